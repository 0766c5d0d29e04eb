/*
 * Renames a group. The field starts with the name from ViewGroup.getSelGroup(), and the button
 * sends the new name, the session id and MainActivity.getGroupId() to CreateGroupXml.php on a
 * worker thread. The XML reply's first Error or Success pair sets result, and handler then shows
 * it as a short toast on the UI thread. A blank name is rejected without any request. On success
 * the group list is replaced with an empty one and the activity finishes.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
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

public class EditGroup extends MainActivity {
	String TAG = getSiteTag();
	private String result;
	/**
	 * Static, so all EditGroup instances share it. It is overwritten with getSessionId() before
	 * each request.
	 */
	static String SID = null;
	private EditText grpNameEditTxt;
	private Button editGroupBtn, backBtn;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.editgroup);
			grpNameEditTxt = (EditText) findViewById(R.id.grpNameEditTxt);
			editGroupBtn = (Button) findViewById(R.id.editGroupBtn);
			grpNameEditTxt.setText(ViewGroup.getSelGroup());
			editGroupBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					editGroup();
				}
			});
			backBtn = (Button) findViewById(R.id.backBtn);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			LinearLayout layout = (LinearLayout) findViewById(R.id.linerScroll);
			AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
			RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The ad view is appended after the views already in linerScroll.
			layout.addView(adWhirlLayout, adWhirlLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void editGroup() {
		progressDialog = ProgressDialog.show(EditGroup.this, "Edit Group", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		new Thread() {
			public void run() {
				editOldGroup();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Created during construction, so it runs on the UI thread. It dismisses the dialog and shows
	 * result after every attempt, including a blank-name rejection.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Toast.makeText(EditGroup.this, result, Toast.LENGTH_SHORT).show();
		}
	};

	protected void editOldGroup() {
		String GName = grpNameEditTxt.getText().toString();
		// Only an exactly empty name is rejected. A name of spaces is still sent.
		if (GName.equals("")) {
			result = "Group Name cnn't be blank";
		} else {
			try {
				SID = getSessionId();
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					String url = getSiteUrl() + "CreateGroupXml.php";
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url);

					nameValuePairs.add(new BasicNameValuePair("GName", GName));
					nameValuePairs.add(new BasicNameValuePair("PHPSESSID", SID));
					// The group id comes from MainActivity's static state, not from this screen.
					nameValuePairs.add(new BasicNameValuePair("Gid", MainActivity
							.getGroupId()));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					StringBuilder sb = new StringBuilder();
					DataInputStream in = new DataInputStream(response.getEntity().getContent());
					String line;
					// Lines are joined without separators before parsing.
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					in.close();
					String responseText = sb.toString();
					Log.i(TAG, "XML Res" + responseText);
					try {
						// Only the first Error or Success pair decides the outcome. Other pairs
						// before it are logged. If neither appears, result keeps its earlier
						// value.
						for (NameValuePair pair : getArrayListFromAnXML(responseText)) {
							String vName = pair.getName();
							String vValue = pair.getValue();
							if (vName.equalsIgnoreCase("Error")) {
								result = vValue;
								if (vValue.equals("User not logged in")) {
									// A "User not logged in" error is replaced by the text
									// returned from againLogin.
									result = againLogin();
								}
								break;
							} else if (vName.equalsIgnoreCase("Success")) {
								// The group list is replaced with an empty one before finish() on
								// success.
								setListGroup(new ArrayList<>());
								result = vValue;
								finish();
								break;
							} else {
								Log.i(TAG, pair.getName() + " : " + pair.getValue());
							}
						}
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						// Parse, protocol, I/O and any other failure all set the generic defError
						// message.
						result = defError;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					result = defError;
				} catch (IOException e) {
					e.printStackTrace();
					result = defError;
				}
			} catch (Exception error) {
				error.printStackTrace();
				result = defError;
			}
		}
	}
}
