/*
 * Screen that collects a contact's name, mobile number, email, gender, city and group, posts them
 * as a form to the site's AddContactXml.php endpoint and reports the server's reply in a toast.
 * Pressing the add button shows a modal progress dialog and starts a worker thread that runs
 * addNewContact. That method writes its outcome into the shared result field, and the thread then
 * signals the handler, which dismisses the dialog and shows result. On a Success reply
 * clearContactList is called and the ViewContact screen is opened.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;

import java.io.DataInputStream;
import java.io.IOException;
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

public class Contact extends MainActivity {
	/**
	 * Created in addContact and dismissed in the handler, so the handler must only be signalled
	 * after addContact has shown it.
	 */
	private ProgressDialog progressDialog;
	private EditText nameEditTxt,emailEditTxt,mobileEditTxt;
	private Button addContactBtn;
	private Spinner genderSpinner,citySpinner,groupSpinner;
	/**
	 * result is written on the worker thread and read by the handler once the worker's message
	 * arrives.
	 */
	private String result,selGroup;
	private String TAG = getSiteTag();
	private String SID = null;
	
	/**
     * handles contact add finish
     */
    private final Handler handler = new Handler() {
	    // Runs on the thread that built the activity, so dismissing the dialog and showing the
	    // toast from here is allowed.
	    public void handleMessage(Message msg) {
		    progressDialog.dismiss();
		    Toast.makeText(Contact.this, result, Toast.LENGTH_LONG).show();
	    }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is only printed, so the screen can still open with later
		// widgets unwired.
		try{
		 Log.i(TAG, "Contact Activity Start");
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.addcontact);
         
         LinearLayout layout =  (LinearLayout)findViewById(R.id.linerScroll); 
		 // The ad view is inserted at index 0, so it sits above the form's other children.
		 AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_SDK_KEY");
		 layout.addView(adWhirlLayout,0);
		 
		 nameEditTxt = (EditText)findViewById(R.id.nameEditTxt);
		 mobileEditTxt = (EditText)findViewById(R.id.mobileEditTxt);
		 emailEditTxt = (EditText)findViewById(R.id.emailEditTxt);
		 addContactBtn = (Button)findViewById(R.id.addContactBtn);
		 
		//gender spinner
		 genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
		 ArrayAdapter<CharSequence> adapterGender = ArrayAdapter.createFromResource(this, R.array.gender_array, android.R.layout.simple_spinner_item);
		 adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 genderSpinner.setAdapter(adapterGender);
		 
		 
		//city spinner
		 citySpinner = (Spinner) findViewById(R.id.citySpinner);
		 // Only the selected position is sent as Location, not the city text, so reordering
		 // city_array changes the value sent for the same city.
		 ArrayAdapter<CharSequence> adapterCity = ArrayAdapter.createFromResource(this, R.array.city_array, android.R.layout.simple_spinner_item);
		 adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 citySpinner.setAdapter(adapterCity);
		 
		//group spinner
		 groupSpinner = (Spinner) findViewById(R.id.groupSpinner);
		 // The group adapter starts empty and getGroupDropDown fills it before it is attached; the
		 // chosen name is later mapped back to an id with getGroupIdByName.
		 ArrayAdapter<String> adaptorGroup = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		 adaptorGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 getGroupDropDown(adaptorGroup);
		 groupSpinner.setAdapter(adaptorGroup);
		 
		 addContactBtn.setOnClickListener(new View.OnClickListener(){
	         @Override
	         public void onClick(View arg0) { 
	             addContact();
	         }
	    }); 
		
		 Button backBtn = (Button) findViewById(R.id.backBtn);
		 backBtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View arg0) {
				 Contact.this.finish();
			 }
		 });
		 
		}catch(Exception e){
			e.printStackTrace();	
		}
	}
	

	public void addContact(){
		  // Indeterminate and not cancelable, so the user waits until the handler dismisses it.
		  progressDialog = ProgressDialog.show(this, "Add Contact",
		     "Please wait..", true,false);
		  progressDialog.setIcon(R.drawable.logo);

		  new Thread() {
		    public void run() {
		     addNewContact();
		     // Sent after addNewContact returns, whichever branch it took, so the dialog is
		     // dismissed on both success and error.
		     handler.sendEmptyMessage(0);
		    }
		   }.start();
	}
	
	protected void addNewContact(){
		String name = nameEditTxt.getText().toString();
		String email= emailEditTxt.getText().toString();
		String mobile = mobileEditTxt.getText().toString();
		
		// Mobile is checked before name, so with both fields blank only the mobile message is
		// shown.
		if( mobile.equals("") || mobile==null){
			result= "To Mobile No cann't be blank";
		}else if(name.equals("")){ 
			result= "Name cann't be blank";
		}else{
		  try{
			// A failure while fetching the session id falls through to the outer catch and yields
			// defError.
			SID= getSessionId();
		  try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			String url=getSiteUrl()+"AddContactXml.php";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			
			String gender = genderSpinner.getSelectedItem().toString();
			selGroup = groupSpinner.getSelectedItem().toString();
			// The zero-based position is sent, for example the first city gives Location "0".
			Integer cityId = citySpinner.getSelectedItemPosition();
			
			 nameValuePairs.add(new BasicNameValuePair("Gender",gender));
			 nameValuePairs.add(new BasicNameValuePair("FullName",name));
			 nameValuePairs.add(new BasicNameValuePair("MobileNo",mobile));
			 nameValuePairs.add(new BasicNameValuePair("GroupId",getGroupIdByName(selGroup)));
		     nameValuePairs.add(new BasicNameValuePair("Email",email));
		     nameValuePairs.add(new BasicNameValuePair("Location",cityId.toString()));
		     // The session id travels as an ordinary form field named PHPSESSID.
		     nameValuePairs.add(new BasicNameValuePair("PHPSESSID",SID));
		    
		     httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		     HttpResponse response = httpclient.execute(httppost);
		     
		     StringBuilder sbResponse = new StringBuilder();
			 String line = "";
			 DataInputStream inStream = new DataInputStream(response.getEntity().getContent());
			
			//Read in the response
		    while ((line = inStream.readLine()) != null){
				 sbResponse.append(line);
		    }
		    inStream.close();
			
			String responseText = sbResponse.toString();
			Log.i(TAG,"XML Res"+responseText);
			
			//Xml response parse
			try {
				ArrayList<NameValuePair> resToken = getArrayListFromAnXML(responseText);
				// Pairs are scanned in order; the first Error or Success pair ends the loop, and
				// any other pair is only logged.
				for(NameValuePair nlp: resToken){
					String key=nlp.getName();
					String value =nlp.getValue();
				 
					if (key.equalsIgnoreCase("Error")){
						// Strips the escaped line-break markup the server may leave in error text
						// before it is shown.
						value= value.replaceAll("&lt;br&gt;", "");   
						result=value;
						
						if(value.equals("User not logged in")){
							// When the server reports no login, the message shown is whatever
							// againLogin returns.
							result = againLogin();
						}
						break;
					}else if(key.equalsIgnoreCase("Success")){
						clearContactList();
						result= value;
						// Opened from the worker thread after a Success reply; this activity stays
						// underneath it.
						Intent i1 = new Intent(this,ViewContact.class);
	            		startActivity(i1);
						break;
					}else{
						Log.i(TAG,nlp.getName()+" : "+nlp.getValue());
					}     
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				result= defError;
			}
			     
		   }catch (ClientProtocolException e) {
			e.printStackTrace();
			result= defError;
		   }catch (IOException e){
			e.printStackTrace();
			result= defError;
		   }   
		  }catch(Exception e){
			 e.printStackTrace();
			 result= defError;
		  }
		}
	}


}
