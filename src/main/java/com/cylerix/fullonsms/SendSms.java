/*
 * Builds a send screen whose form takes either typed numbers or a saved group, plus the message
 * text, and posts it to the site's home.php. onCreate wires the views: a numbers field with
 * auto-complete, a live character count, a group spinner that disables the numbers field when a
 * real group is chosen, and a send button. funSendSms shows a blocking progress dialog and runs
 * sendSms on a worker thread. It then signals handler, which closes the dialog and toasts the
 * shared result field that sendSms filled. Subclasses can change the layout, the button and the
 * extra posted fields through layoutId, sendButtonId and addSendValues.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class SendSms extends MainActivity {

    private Button mSendButton;
    private EditText mMessageEditText;
    private CustomAutoComplete mToNumbersEditText;
    private TextView wordCnt;
    private Spinner groupSpinner;
    /**
     * Set while the object is constructed, before onCreate has run.
     */
    String TAG = getSiteTag();
    private ProgressDialog progressDialog;
	private String result, selGroup = null;
	/**
	 * A subclass can assign other values in its own field initializers, which run before onCreate
	 * reads these two.
	 */
	protected int layoutId = R.layout.sendsms;
	protected int sendButtonId = R.id.SendButton;

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	try {
    	super.onCreate(savedInstanceState);
        setContentView(layoutId);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.linerScroll);
        AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
        // Index 0 puts the ad view above the existing children of linerScroll.
        layout.addView(adWhirlLayout, 0);
       
        mToNumbersEditText = (CustomAutoComplete) findViewById(R.id.toNumbersMultiAutoComplete);
        // get the auto suggestion list initially here
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line);
        getMobileAutoCompleteList(adapter);
        mToNumbersEditText.setAdapter(adapter);
       
        
        mMessageEditText = (EditText) findViewById(R.id.messageEditText); 
        wordCnt = (TextView) findViewById(R.id.wordCnt);
        mMessageEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts characters, not words: "Hi there" shows 8.
				int cnt = mMessageEditText.getText().toString().length();
				wordCnt.setText(Integer.toString(cnt));			
			}
			public void beforeTextChanged(CharSequence s,  int start, int count, int after) { }
			public void afterTextChanged(Editable s) { }
		});
        
		mSendButton = (Button)findViewById(sendButtonId);
        
        //fill the Group Names here
        groupSpinner = (Spinner)findViewById(R.id.spinner);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
        getGroupDropDown(mAdapter);
		groupSpinner.setAdapter(mAdapter);		
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemSelected, int pos, long selected) {
				selGroup = parent.getItemAtPosition(pos).toString(); 
				// The placeholder check ignores case. Choosing a real group disables the numbers
				// field, because sendSms then posts the group instead.
				if(selGroup.equalsIgnoreCase("Select Group") || selGroup.equalsIgnoreCase("No Groups Found")) {
					mToNumbersEditText.setEnabled(true);
				}else {
					mToNumbersEditText.setEnabled(false);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
        });
		
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				funSendSms();					
			}
		});
    	}catch (Exception e) {
    		// A failure while wiring views is only printed, so the screen can be left without some
    		// of its listeners.
    		e.printStackTrace();    		
    	}
    }
    
    /**
     * Built with the activity on the main thread, so handleMessage runs there and may dismiss the
     * dialog and show a toast. It reads result, which the worker set before sending the message.
     */
    private final Handler handler = new Handler() {
    	public void handleMessage( Message msg ) {
    		progressDialog.dismiss();
			Toast.makeText(SendSms.this,result, Toast.LENGTH_SHORT ).show();
    	}
    };
    
    public void funSendSms() { 
		// The dialog is indeterminate and not cancelable, so it stays open until handler dismisses
		// it after sendSms returns.
		progressDialog = ProgressDialog.show(SendSms.this,"Sending Sms", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		Thread thread = new Thread() {
    		@Override public void run() {
    			sendSms();
    			handler.sendEmptyMessage(0);
    		}
    	};	
    	thread.start();		
	 }
    		
    protected void sendSms() {	
    	try {	    	
	    	String toNumbers = mToNumbersEditText.getText().toString();
	    	// Spaces are stripped, so "98 76, 12" becomes "9876,12".
	    	toNumbers = toNumbers.replace(" ", "");
	    	String message = mMessageEditText.getText().toString();
	    	String selGrpId = null;
	    	selGroup = groupSpinner.getSelectedItem().toString();
		    if(!selGroup.equalsIgnoreCase("Select Group") && !selGroup.equalsIgnoreCase("No Groups Found")) {
		    	selGrpId = getGroupIdByName(selGroup);
		    } 
		    
		  //validate Fields
	    	if(toNumbers.equals("") && selGrpId == null) {
	    		result = "To Numbers cann't be blank";
	    	} else if(message.equals("")){
	    		result = "Message cann't be blank";
	    	}else {
		    	try {
		    		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		    		String url = getSiteUrl() + "home.php";
		    		// A group id wins: only SelGroup is posted, and any typed numbers are dropped.
		    		if(selGrpId != null) {
		    			nameValuePairs.add(new BasicNameValuePair("SelGroup", selGrpId));
			        } else {
			        	nameValuePairs.add(new BasicNameValuePair("MobileNos", toNumbers));	    
			        }
		    		
		    		HttpClient httpclient = new DefaultHttpClient();
		    		HttpPost httppost = new HttpPost(url);
		    		nameValuePairs.add(new BasicNameValuePair("Message", message));
		    		nameValuePairs.add(new BasicNameValuePair("PHPSESSID", getSessionId()));
		    		// Runs after Message and PHPSESSID are added, so hook fields come last in the
		    		// form body.
		    		addSendValues(nameValuePairs);
		    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		    		HttpResponse response = httpclient.execute(httppost);
		    			    		
		    		StringBuilder sbResponse = new StringBuilder();
					BufferedReader inStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					String line = "";
					// Lines are joined without their line breaks before XML parsing.
					while((line = inStream.readLine()) != null) {
						   sbResponse.append(line);   
					}  
					inStream.close();	
					String responseText = sbResponse.toString();
					try{
						List<NameValuePair> resp = getArrayListFromAnXML(responseText);
						
						// An Error of "User not logged in" stops the loop and stores againLogin's
						// return value. Any other Error keeps scanning, so a later entry can
						// override it. Success stores its text, passes it to setSendSmsResp, opens
						// SmsSent with sendMoreBtnVal "Send More", and stops. Entries that end the
						// loop are not logged. If neither key appears, result keeps its previous
						// value.
						for(NameValuePair nameValuePair: resp) {
					    	   String key = nameValuePair.getName();
					    	   String value = nameValuePair.getValue();
							   if(key.equalsIgnoreCase("Error")) {
								   result = value;
								   if(value.equals("User not logged in")) {
									   result =againLogin();
									   break;
								   } 
					    	   } else if(key.equalsIgnoreCase("Success")) {
					    		   result = value;
					    		   setSendSmsResp(value);	
					    		   					    			   
									Intent i = new Intent(SendSms.this, SmsSent.class);
									i.putExtra("sendMoreBtnVal", "Send More");
						    		startActivity(i);		
					    		   break; 
					    	   }
							Log.i(TAG, nameValuePair.getName() + " : "	+ nameValuePair.getValue());
						}
						
					}catch (XmlPullParserException e) {							
						e.printStackTrace();
						// Parse, protocol and I/O failures all become defError, so the toast never
						// shows the exception text.
						result=defError;
					} 					
		    	}catch (ClientProtocolException e) {
		    		e.printStackTrace();
		    		result=defError;
		    	}catch (IOException e) {
		    		e.printStackTrace();
		    		result=defError;
		    	}
	    }
    	}catch (Exception e) {
    		e.printStackTrace();
    		result=defError;
    	}
    }

    /**
     * Adds what a send screen posts beyond the numbers, the message and the session; SendSms adds
     * nothing.
     */
    protected void addSendValues(List<NameValuePair> nameValuePairs) { }
}
