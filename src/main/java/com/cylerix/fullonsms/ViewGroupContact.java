/*
 * Lists the contacts of the group whose id is held in MainActivity and lets the user pick one to
 * edit. onCreate calls loadContact, which shows a progress dialog and runs populateContactList on
 * a worker thread. That thread then messages handler, which, on the UI thread, dismisses the
 * dialog, shows any error held in result and binds contactList to the rows. contactList and result
 * are written by the worker and read by handler only after the message arrives, so the message
 * orders the two threads. Tapping a row records its contactId and asks whether to open
 * EditContact.
 */
package com.cylerix.fullonsms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class ViewGroupContact extends MainListActivity {
static String[] CONTACTS;
public String contactId;
private ProgressDialog progressDialog;

String TAG = cf.getSiteTag();
String SID = null;

/**
 * Each map is one row with the keys contactId, contactName, cellNo, emailId and grpName; the
 * adapter shows all of them except emailId.
 */
protected ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
/**
 * Stays null on success and on the login redirect, so no toast is shown then.
 */
private String result = null;

/**
 * Created with no looper argument while the activity is constructed, so it binds to the main
 * looper and handleMessage runs on the UI thread.
 */
private final Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// progressDialog is assigned in loadContact before the worker starts, so it is set by the
		// time the message arrives.
		progressDialog.dismiss();
		// result is set when the contacts could not be loaded, and is shown here.
		if (null != result)
			Toast.makeText(ViewGroupContact.this, result, Toast.LENGTH_SHORT).show();
		SimpleAdapter adapter = new SimpleAdapter(ViewGroupContact.this,
				contactList, R.layout.custom_row_contact, new String[] {
						"contactName", "cellNo", "grpName", "contactId" },
				new int[] { R.id.contactName, R.id.cellNo, R.id.grpName,
						R.id.contactId });
		setListAdapter(adapter);
	}
};

public void loadContact() {
	// Indeterminate and not cancelable, so the user cannot close it before the load ends.
	progressDialog = ProgressDialog.show(ViewGroupContact.this,
			"Loading Contact", "Please wait..", true, false);
	progressDialog.setIcon(R.drawable.logo);
	new Thread() {
		@Override
		public void run() {
			try {
				populateContactList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent after an exception as well, so the progress dialog closes and whatever rows
			// were parsed are shown.
			handler.sendEmptyMessage(0);
		}
	}.start();
}
@Override
public void onCreate(Bundle savedInstanceState) {
	try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_contact);
		// Must follow setContentView, because the handler later sets the list adapter on this
		// layout.
		loadContact();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

protected void populateContactList() throws Exception {
	try {
		String url = cf.getSiteUrl() + "contactsXml.php?PHPSESSID="
				+ cf.getSessionId();
		// The group id is the one ViewGroup stored when a group was tapped.
		url += "&Gid=" + MainActivity.getGroupId();
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpget);
		String line;
		StringBuilder sbResponse = new StringBuilder();
		// Decoded as UTF-8 so that non-ASCII names come through; readLine drops line breaks, so
		// the lines are joined without separators.
		BufferedReader inStream = new BufferedReader(new InputStreamReader(response.getEntity()
				.getContent(), "UTF-8"));
		while ((line = inStream.readLine()) != null) {
			sbResponse.append(line);
		}
		inStream.close();
		String responseText = sbResponse.toString();
		Log.i(TAG, "Contact responseText" + responseText);
		try {
			ArrayList<NameValuePair> listXmlContent = cf
					.getArrayListFromAnXML(responseText);
			// temp stays null until the first contactid; a contactname, mobileno, email or
			// groupname before it would throw a NullPointerException, which the outer catch reports.
			HashMap<String, String> temp = null;
			int cnt = 0;
			for (NameValuePair nameValuePair : listXmlContent) {
				String key = nameValuePair.getName();
				String value = nameValuePair.getValue();
				// Every Error entry is logged, but only "User not logged in" stops parsing; other
				// errors are skipped and parsing goes on.
				if (key.equalsIgnoreCase("Error")) {
					Log.e(TAG, "Error :" + value);
					if (value.equals("User not logged in")) {
						result = null;
						loginIntent();
						finish();
						break;
					}
				} else {
					// each contactid starts a new contact; the previous one is stored first
					if (key.equals("contactid")) {
						// cnt counts contacts started, e.g. contactid=1, contactname=A,
						// contactid=2, contactname=B adds {1, A} when the second id arrives and
						// {2, B} after the loop.
						if (cnt != 0) {
							contactList.add(temp);
						}
						temp = new HashMap<String, String>();
						temp.put("contactId", value);
						++cnt;

					} else if (key.equals("contactname")) {

						temp.put("contactName", value);
					} else if (key.equals("mobileno")) {
						temp.put("cellNo", value);
					} else if (key.equals("email")) {
						temp.put("emailId", value);
					} else if (key.equals("groupname")) {
						temp.put("grpName", value);
					}
				}
			}
			// The last contact has no following contactid to trigger its add, so it is stored
			// here.
			if (cnt != 0)
				contactList.add(temp);
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	} catch (Exception e) {
		e.printStackTrace();
		// Any failure, including the NullPointerException case, sets result so handler shows the
		// message; rows added before the failure are still shown.
		result = cf.defError;
	}

}

@Override
protected void onListItemClick(ListView l, View v, int position, long id) {
	super.onListItemClick(l, v, position, id);
	// The adapter item is the HashMap row from contactList.
	Object o = this.getListAdapter().getItem(position);
	showEditContactDialog(o);
}

protected void showEditContactDialog(Object o) {
	@SuppressWarnings("unchecked")
	HashMap<String, Object> fullObject = (HashMap<String, Object>) o;
	String contactName = fullObject.get("contactName").toString();
	// contactId is kept in this field and passed to cf.setContactId before the dialog, since
	// EditContact is started without extras.
	contactId = fullObject.get("contactId").toString();
	cf.setContactId(contactId);
	final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

	alertDialog.setTitle(contactName);
	alertDialog.setMessage("Do you want to Edit?");
	alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is closed before EditContact starts.
			dialog.dismiss();
			Intent i = new Intent(ViewGroupContact.this, EditContact.class);
			startActivity(i);
		}
	});
	alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	});
	alertDialog.setIcon(R.drawable.icon_contact);

	alertDialog.show();
}

}
