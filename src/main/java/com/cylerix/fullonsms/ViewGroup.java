/*
 * Shows the user's groups as a list and, on a tap, offers a dialog to edit that group or to list
 * its contacts. onCreate starts a worker thread that calls getGroupList, drops the placeholder
 * entries and hands the names to the list adapter on the UI thread. getGroupList reads and parses
 * the group XML from the site only while the shared group list held by MainActivity is empty, so
 * later visits reuse it. A tap stores the chosen name in the static selGroup and its id in
 * MainActivity before the dialog opens, so that state is set before either dialog button starts
 * another activity.
 */
package com.cylerix.fullonsms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

public class ViewGroup extends MainListActivity {
 private String[] GROUPS;
String TAG = cf.getSiteTag();
String SID = null;

/**
 * Static, so the last tapped group name outlives this activity and is shared by every instance.
 */
private static String selGroup = null;

public static void setSelGroup(String sel) {
	selGroup = sel;
}
public static String getSelGroup() {
	return selGroup;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_group);
		// The group list may need the site, so it is read on a worker thread and the rows are set
		// on the UI thread.
		new Thread() {
			@Override
			public void run() {
				Vector<String> v = new Vector<String>();
				ArrayList<NameValuePair> groupList = new ArrayList<NameValuePair>();
				try {
					// If fetching throws, the login screen is started and groupList stays the
					// empty list made above, so the list gets no rows.
					groupList = getGroupList();
				} catch (Exception e) {
					e.printStackTrace();
					loginIntent();
				}
				for (NameValuePair nameValuePair : groupList) {
					String value = nameValuePair.getValue();
					// The two placeholder values are dropped so that only real group names become
					// rows.
					if(!(value.equals("Select Group") || value.equals("No Groups Found")))
						v.add(value);
				}
				// GROUPS is filled before the UI runnable is posted, so the adapter gets the
				// complete array.
				GROUPS=v.toArray(new String[v.size()]);
				runOnUiThread(new Runnable() {
					public void run() {
						setListAdapter(new ArrayAdapter<String>(ViewGroup.this, R.layout.custom_row_group, GROUPS));
					}
				});
			}
		}.start();
		ListView lv = getListView();
		// Typing while the list has focus filters the rows by their text.
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The cast requires the root of the custom_row_group row to be a TextView; its
				// text is the group name.
				setSelGroup((((TextView) view).getText().toString()));
				// The id is looked up from the name and stored in MainActivity, because the
				// dialog's buttons start activities without passing it.
				MainActivity.setGroupId(cf.getGroupIdByName(getSelGroup()));
				showDialog(MainActivity.getGroupId(), getSelGroup());
			}
		});
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public  ArrayList<NameValuePair> getGroupList() throws Exception {
	
	
	// The network is used only while the shared list is empty; a response that adds no groupvalue
	// entries leaves it empty, so the next call fetches again.
	if (MainActivity.getListGroup().isEmpty()) {
		String url = cf.getSiteUrl() + "GetGroupXml.php?PHPSESSID=" + getSessionId();
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = httpclient.execute(httpget);
		String line;
		StringBuilder sbResponse = new StringBuilder();
		DataInputStream inStream = new DataInputStream(response.getEntity()
				.getContent());
		// readLine drops line breaks, so the lines are joined without separators before parsing.
		while ((line = inStream.readLine()) != null) {
			sbResponse.append(line);
		}
		inStream.close();
		String responseText = sbResponse.toString();
		try {

			ArrayList<NameValuePair> listXmlContent = cf
					.getArrayListFromAnXML(responseText);
			// The parsed entries form a flat key/value sequence; each groupid sets id and the
			// following groupvalue is stored under it, e.g. groupid=7 then groupvalue=Friends adds
			// the pair (7, Friends). A groupvalue before any groupid gets id "0".
			String id = "0";
			for (NameValuePair nameValuePair : listXmlContent) {
				String key = nameValuePair.getName();
				String value = nameValuePair.getValue();

				if (key.equalsIgnoreCase("Error")) {
					// On this error the login screen opens, the activity finishes and parsing
					// stops; groups added before it stay in the shared list.
					if (value.equals("User not logged in")) {
						loginIntent();
						finish();
						break;
					}
				} else if (key.equalsIgnoreCase("groupid")) {
					id = value;
				} else if (key.equalsIgnoreCase("groupvalue")) {
					MainActivity.getListGroup().add(
							new BasicNameValuePair(id, value));
				}
			}

		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	// Returns the shared list object itself, so callers iterate MainActivity's cache directly.
	return MainActivity.getListGroup();
}
protected void showDialog(String groupId, String grpName) {
	if(groupId==null)
		try {
			throw new Exception("groupId Cannot be Null");
		} catch (Exception e) {
			e.printStackTrace();
		}
	final AlertDialog alertDialog = new AlertDialog.Builder(
			ViewGroup.this).create();
	alertDialog.setTitle(grpName);
	// The three setButton variants fill the dialog's three button slots.
	alertDialog.setButton("Edit", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// No extras are passed; the chosen group is reachable only through the static state
			// set on the tap.
			Intent i = new Intent(getApplicationContext(), EditGroup.class);
			startActivity(i);

		}
	});
	alertDialog.setButton2("Show Contacts",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(getApplicationContext(), ViewGroupContact.class);
					startActivity(i);
				}
			});
	alertDialog.setButton3("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	});
	alertDialog.setIcon(R.drawable.icon_group);
	alertDialog.show();
}
}
