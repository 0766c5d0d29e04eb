/*
 * Login screen that posts a mobile number and password to the site's login.php, reads a session id
 * from the XML reply, stores it through the helper cf and then opens SendSms. On start, saved
 * credentials in the "FullonSms" preferences trigger an automatic login in the background. Both
 * login paths work the same way. Network work runs on a worker thread, which writes a message into
 * result and posts an empty message to handler. handler then dismisses the progress dialog and
 * shows result as a toast on the UI thread. The remember-me box decides whether the typed
 * credentials are stored or cleared.
 */
package com.cylerix.fullonsms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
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

public class FullonSms extends Activity {
	/**
	 * Helper instance created with new rather than started by Android. Every site URL, log tag,
	 * session id, cached list and XML parse in this class goes through it.
	 */
	MainActivity cf = new MainActivity();
	String TAG = cf.getSiteTag();
	EditText userET, passwordET;
	Button loginBT;
	CheckBox rememberMeChk;
	private SharedPreferences myprefs;
	private ProgressDialog progressDialog;
	/**
	 * Written by the worker thread before it posts to handler, and read by handler on the UI
	 * thread. A null value shows no toast.
	 */
	private String result; // Resulting to UI thread

	/**
	 * Move the task to back on back press
	 */
	public void onBackPressed() {
		getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Sends the whole task to the background instead of finishing, so this screen and its
		// state survive a back press.
		moveTaskToBack (true);
	}
	
	/**
	 * When this activity starts for first time
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		try {
			Log.i(TAG, "Full on Sms Start");
			// Two pairs of keys live here: userMob and userPwd trigger auto-login, and userET and
			// passwordET refill the form. getLogin always writes both pairs together.
			myprefs = getSharedPreferences("FullonSms", MODE_PRIVATE);
			String logUser = myprefs.getString("userMob", null);
			String logPwd = myprefs.getString("userPwd", null);
			// Saved credentials: log in again automatically
			if((logUser != null) && (logPwd != null)){
				System.out.println("LogUser " + logUser);
				// Starts a background login with the saved pair while the rest of onCreate still
				// builds the form. On success SendSms opens on top of this screen.
				relogin();
			}	
			super.onCreate(savedInstanceState);
			setContentView(R.layout.login);
			// Clear cached Contact and Group List
			cf.clearContactList();
			cf.clearGroupList();
			// Get username and Password from prefs
			String username = myprefs.getString("userET", null);
			String password = myprefs.getString("passwordET", null);
			userET = (EditText) findViewById(R.id.userText);
			passwordET = (EditText) findViewById(R.id.passwordText);
			loginBT = (Button) findViewById(R.id.loginButton);
			rememberMeChk = (CheckBox)findViewById(R.id.rememberMeChk);
			userET.setText(username);
			passwordET.setText(password);
			
			// Ads Code
			LinearLayout layout = (LinearLayout)findViewById(R.id.linerScroll);
			AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
			RelativeLayout.LayoutParams adWhirlLayoutParams = 
							new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(adWhirlLayout, adWhirlLayoutParams);
			
			loginBT.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						// login shows a dialog and returns at once, while the request runs on its
						// own thread.
						login();
					} catch (Throwable t) {
						t.printStackTrace(System.out);
					}
				} // end onClick
			}); // end setOnClickListener

			// exit loginpage
			Button exitBT = (Button) findViewById(R.id.exitBtn);
			exitBT.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
						moveTaskToBack(true);
					} catch (Throwable t) {
						t.printStackTrace(System.out);
					}
				} // end onClick
			}); // end setOnClickListener
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void relogin(){
		// The dialog is indeterminate and cannot be cancelled. Only handler dismisses it, so every
		// path through the thread must reach sendEmptyMessage.
		progressDialog = ProgressDialog.show(this, "Login", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		final Thread thr = new Thread() {
			public void run() {
					if (reLogin()){
						launchSendSms();
					} else{
						// On success result is left unchanged, so a first launch shows no toast.
						// Only a failure sets the default error.
						FullonSms.this.result = cf.defError;
					}
					handler.sendEmptyMessage(0);
			}
		};
		thr.start();
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread,
	 * where the dialog and toast may be touched. The message code 0 is never read.
	 */
	final private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FullonSms.this.progressDialog.dismiss();
			if (result != null) {
				Toast.makeText(FullonSms.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Log in again with the saved credentials
	 * @return true if a session id was received
	 * @see getLogin()
	 */
	public Boolean reLogin() {
		// This local shadows the field: it is only the return value, and the field result is not
		// touched here.
		Boolean result = false;
		try {
			String url = cf.getSiteUrl() + "login.php";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			String loginMobile = myprefs.getString("userMob", null);
			String loginPwd = myprefs.getString("userPwd", null);
			System.out.println("loginMobile " + loginMobile);

			List<NameValuePair> nameValuePairs = 
				new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("MobileNoLogin",
					loginMobile));
			nameValuePairs.add(new BasicNameValuePair("LoginPassword",
					loginPwd));

			httppost.setEntity(new UrlEncodedFormEntity(
					nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			StringBuilder sbResponse = new StringBuilder();
			DataInputStream inStream = new DataInputStream(response
					.getEntity().getContent());
			String line;
			while ((line = inStream.readLine()) != null) {
				sbResponse.append(line);
			}
			inStream.close();
			String responseText = sbResponse.toString();
			try {
				// Pairs are checked in reply order, and the first Error or sessionid key decides
				// the outcome. Names match without regard to case. A reply with neither key, a
				// parse failure or a network failure all end in false.
				ArrayList<NameValuePair> returnList = cf.getArrayListFromAnXML(responseText);
				for (Iterator<NameValuePair> i = returnList.iterator(); i
						.hasNext();) {
					NameValuePair nameValuePair = i.next();
					String key = nameValuePair.getName();
					String value = nameValuePair.getValue();
					
					if (key.equalsIgnoreCase("Error")) 
					{
						return result;
					}
					else if (key.equalsIgnoreCase("sessionid"))
					{
						Log.i(TAG, "ReLogin Successfully");	
						// Save sessionid
						cf.setSessionId(value);
						result = true;
						return result;
					}
					else
					{
						Log.i(TAG, nameValuePair.getName() + " : "
								+ nameValuePair.getValue());
					}
				}	
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Start the login in a background thread
	 * 
	 * @see getLogin()
	 */
	public void login() {
		progressDialog = ProgressDialog.show(this, "Login", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		final Thread thr = new Thread() {
			public void run() {
					// getLogin sets result before the message is posted, so handler sees its final
					// value.
					getLogin();
					handler.sendEmptyMessage(0);
			}
		};
		thr.start();
	}

	/**
	 * Get Login Details
	 */
	public void getLogin() {
		try {
			String url = cf.getSiteUrl() + "login.php";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			String loginMobile = userET.getText().toString();
			String loginPwd = passwordET.getText().toString();
			// Empty fields are reported without sending any request. The user name is checked
			// first, so when both are empty the user name message is shown.
			if (loginMobile.equals("")) 
			{
				result = "UserName cann't be blank";	
			}
			else if (loginPwd.equals("")) 
			{
				result = "Password cann't be blank";
			}
			else 
			{	
				List<NameValuePair> nameValuePairs = 
					new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("MobileNoLogin",
						loginMobile));
				nameValuePairs.add(new BasicNameValuePair("LoginPassword",
						loginPwd));

				httppost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				StringBuilder sbResponse = new StringBuilder();
				DataInputStream inStream = new DataInputStream(response
						.getEntity().getContent());
				String line;
				while ((line = inStream.readLine()) != null) {
					sbResponse.append(line);
				}
				inStream.close();
				String responseText = sbResponse.toString();
				try {
					// The first Error or sessionid entry ends the method. If neither appears,
					// result keeps whatever it held before.
					ArrayList<NameValuePair> returnList = cf.getArrayListFromAnXML(responseText);
					for (Iterator<NameValuePair> i = returnList.iterator(); i
							.hasNext();) {
						NameValuePair nameValuePair = i.next();
						String key = nameValuePair.getName();
						String value = nameValuePair.getValue();
						
						if (key.equalsIgnoreCase("Error")) 
						{
							result = value;
							return;
						}
						else if (key.equalsIgnoreCase("sessionid"))
						{
							// When ticked, the typed pair is stored under all four keys, which
							// enables auto-login on the next start. When unticked, null values
							// clear all four keys, so the next onCreate neither refills the form
							// nor logs in.
							if(rememberMeChk.isChecked()){
								// Save username and Password to prefs
								SharedPreferences.Editor mEditor = myprefs.edit();
								mEditor.putString("userET", loginMobile);
								mEditor.putString("passwordET", loginPwd);
								mEditor.putString("userMob", loginMobile);
								mEditor.putString("userPwd", loginPwd);
								mEditor.commit();
							}else{
								SharedPreferences.Editor mEditor = myprefs.edit();
								mEditor.putString("userET", null);
								mEditor.putString("passwordET", null);
								mEditor.putString("userMob", null);
								mEditor.putString("userPwd", null);
								mEditor.commit();
							}
							
							// Save sessionid
							cf.setSessionId(value);
							result = "Login Successful";
							// Runs on the login thread, so the contact and group lists load before
							// SendSms starts and before the dialog closes.
							launchSendSms();
							return;
						}
						else
						{
							Log.i(TAG, nameValuePair.getName() + " : "
									+ nameValuePair.getValue());
						}
					}	
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					result = cf.defError;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					result = cf.defError;
				} catch (IOException e) {
					e.printStackTrace();
					result = cf.defError;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = cf.defError;
		}
	}
	
	/**
	 * Launch SendSms Activity
	 */
	public void launchSendSms()
	{
		try 
		{
			// Without a session id nothing opens and result is left as it was.
			String SID = cf.getSessionId();
			if (SID != null) 
			{
				// Both lists are fetched here, on the calling thread, before the SendSms intent is
				// started.
				cf.getContactList();
				cf.getGroupList();
				// Launch SendSms Activity
				Intent i = new Intent(this, SendSms.class);
				startActivity(i);
			}
		} catch (Exception e) {
			e.getStackTrace();
			result = cf.defError;
		}
	}
}
/**********  End of FullonSms.java  **********/
