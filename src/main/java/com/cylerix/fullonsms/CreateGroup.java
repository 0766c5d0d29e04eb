/*
 * Screen for entering a group name, which it posts with the session id to the site's
 * CreateGroupXml.php endpoint before showing the reply. It reuses the editgroup layout and
 * relabels that layout's button as Add. A click shows a progress dialog and starts a worker thread
 * running createGroup, which stores its message in result. The handler then dismisses the dialog
 * and toasts that message. On Success the shared group list in MainActivity is replaced with an
 * empty one and the ViewGroup screen opens.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class CreateGroup extends MainActivity {

	private ProgressDialog progressDialog;
	private Button editGroupBtn,backBtn;
	private EditText grpNameEditTxt;
	private String result;
	String TAG = getSiteTag();
	/**
	 * Static, so every instance of this screen shares one session id, and each createGroup call
	 * overwrites it.
	 */
	static String SID = null;
	
	private final Handler handler = new Handler() {
	    // Runs on the activity's own thread after the worker finishes, so UI calls here are
	    // allowed.
	    public void handleMessage(Message msg) {
	        progressDialog.dismiss();
	        Toast.makeText(CreateGroup.this, result, Toast.LENGTH_SHORT).show();
	    }
    };
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
            Log.i(TAG, "Crate Group Activity Start");
             
            super.onCreate(savedInstanceState);
            setContentView(R.layout.editgroup);
            
            grpNameEditTxt = (EditText)findViewById(R.id.grpNameEditTxt);
            editGroupBtn = (Button)findViewById(R.id.editGroupBtn);
            // The label is set in code because the layout itself is shared with group editing.
            editGroupBtn.setText("Add");
            editGroupBtn.setOnClickListener(new View.OnClickListener(){
		         @Override
		         public void onClick(View arg0) { 
		             addGroup();
		         }
		    });
            
            backBtn = (Button)findViewById(R.id.backBtn);
            backBtn.setOnClickListener(new View.OnClickListener(){
		         @Override
		         public void onClick(View arg0) { 
		        	 CreateGroup.this.finish();
		         }
		    });
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.linerScroll);
			AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_SDK_KEY");    
			// The ad is appended after the layout's existing children, spanning the full width and
			// wrapping its height.
			android.widget.RelativeLayout.LayoutParams adWhirlLayoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			// add the ad to the main layout
			layout.addView(adWhirlLayout, adWhirlLayoutParams);

				    
			
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
     
   public void addGroup(){
	    // Indeterminate and not cancelable; only the handler closes it.
	    progressDialog = ProgressDialog.show(CreateGroup.this, "Sending Sms",
	        "Please wait..", true,false);
	    progressDialog.setIcon(R.drawable.logo);
	
	    new Thread() {
	        public void run() {
	         createGroup();
	         // Sent after createGroup returns on every branch, so the dialog is dismissed on
	         // success and on error alike.
	         handler.sendEmptyMessage(0);
	        }
	    }.start();	
    } 
   
   protected void createGroup(){
		
	  String name = grpNameEditTxt.getText().toString();
	  // Only an exactly empty name is rejected; a name of spaces is still sent.
	  if(name.equals("")){
		  result= "Group Name cnn't be blank";
	  }else{
		  try{
			// A failure here skips the request and reports defError through the outer catch.
			SID= getSessionId();
			try{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				String url=getSiteUrl()+"CreateGroupXml.php";
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				
				 nameValuePairs.add(new BasicNameValuePair("GName",name));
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
					// The first Error or Success pair decides the message and stops the scan;
					// other pairs are only logged.
					for(NameValuePair nlp: resToken){
						String key=nlp.getName();
						String value =nlp.getValue();
					 
						if (key.equalsIgnoreCase("Error")){
							result=value;
							
							if(value.equals("User not logged in")){
								// Unlike Contact, the message shown is the fixed sesExpired text,
								// and againLogin's return value is not used.
								result = sesExpired;
								againLogin();
							}
							break;	
						}else if(key.equalsIgnoreCase("Success")){
							result=value;
							// The cached group list is emptied before ViewGroup opens, so that
							// screen does not get the pre-creation list from it.
							MainActivity.setListGroup(new ArrayList<NameValuePair>());
							Intent i1 = new Intent(this,ViewGroup.class);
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
