/*
 * Lists the device's contacts whose numbers look like 10-digit mobiles and lets the user tick
 * them, with a select-all box. Each ticked contact is then posted to the site's AddContactXml.php
 * with the stored session id. Loading and importing each run on a worker thread. loadHandler then
 * builds the adapter from data, and handler shows result as a toast. Checked list positions index
 * straight into data, and listView is only set once loading ends. After the import, ViewContact
 * opens and this screen finishes. A "User not logged in" reply hands over to loginIntent instead.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.cylerix.fullonsms.pojo.Item;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class ImportContact extends MainListActivity {
	/**
	 * cf comes from MainListActivity. The tag is fixed when the activity object is built.
	 */
	String TAG = cf.getSiteTag();
	private ProgressDialog progressDialog;
	private String result; // Resulting to UI thread

	/**
	 * Filled by loadingContact on a worker thread. List positions index directly into it, so its
	 * order must match the adapter.
	 */
	private List<Item> data;
	private ItemListAdapter adapter;
	private ListView listView;

	public void loadContact() {
		progressDialog = ProgressDialog.show(this, "Loading Contact", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		final Thread thr = new Thread() {
			public void run() {
				loadingContact();
				loadHandler.sendEmptyMessage(0);
			}
		};
		thr.start();
	}

	/**
	 * Runs on the UI thread after loading. listView is only assigned here, so selection and import
	 * depend on loading having finished.
	 */
	final private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			adapter = new ItemListAdapter(ImportContact.this, data);
			setListAdapter(adapter);
			listView = getListView();
			listView.setItemsCanFocus(false);
		}
	};

	public void loadingContact() {
		// A new list is made on each call. cnt gives each kept number a distinct id from 0 upward,
		// in the order found, before sorting.
		data = new ArrayList<Item>();
		int cnt = 0;
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);

		if (cur.getCount() > 0) {
			cur.move(-1);
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// HAS_PHONE_NUMBER is read as a string and parsed. Contacts without numbers get no
				// phone query.
				if (Integer
						.parseInt(cur
								.getString(cur
										.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

					// get the phone number
					if (Integer
							.parseInt(cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, null);
						while (pCur.moveToNext()) {
							String number = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							number = number.replaceAll("-", "");
							int strLen = number.length();
							int strLen1 = strLen;
							// Keep only the last 10 digits of mobile numbers starting with 9, 8 or 7
							if (strLen >= 10) {
								strLen -= 10;
								char firstChar = number.charAt(strLen);
								if (firstChar == '9' || firstChar == '8'
										|| firstChar == '7') {
									number = number.substring(strLen,
											strLen1);
									// Each qualifying number becomes its own row, so a contact
									// with two mobiles appears twice.
									data.add(new Item(cnt++, name, number));
								}
							}
						}
						pCur.close();
					}
				}
			}
		}
		cur.close();
		// Sorts by name with case-sensitive compareTo, so names starting with a capital letter
		// come before lower-case ones. Ids keep their values from before the sort.
		Collections.sort(data, new Comparator<Item>() {

			@Override
			public int compare(Item x, Item y) {
				return x.getContactName().compareTo(y.getContactName());
			}
		});

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importcontact);

		// Starts loading in the background, while the select-all box is wired right away.
		loadContact();
		
		final CheckBox selectAllCheck = (CheckBox) findViewById(R.id.selectAllCheck);
		selectAllCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectAllCheck.isChecked()) {
					makeSelection();
				} else {
					clearSelection();
				}
			}
		});
	}

	public void onButtonClick(View v) {
		// Only the import button is handled, and other ids do nothing.
		switch (v.getId()) {
		case R.id.viewCheckedIdsButton:
			importContact();
			break;
		}
	}

	public void importContact() {
		progressDialog = ProgressDialog.show(this, "Import Contact", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		final Thread thr = new Thread() {
			public void run() {
					importedContact();
					handler.sendEmptyMessage(0);
			}
		};
		thr.start();
	}

	final private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (result != null) {
				Toast.makeText(ImportContact.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Function for Import Contact
	 */
	private void importedContact() {
		ArrayList<NameValuePair> contactList = new ArrayList<NameValuePair>();
		// Positions come from the list's check state. A null array is reported as no contacts
		// available.
		final SparseBooleanArray checkedItems = listView
				.getCheckedItemPositions();
		if (checkedItems == null) {
			result = "No Contact available";	
		}else {
			int checkedItemsCount = checkedItems.size();
			if (checkedItemsCount < 1) 
			{
				result = "No Contact Selected";
			}
			else 
			{
				// The array can keep false entries for rows that were unticked. Each entry is
				// therefore tested, and the list may still end up empty.
				for (int i = 0; i < checkedItemsCount; i++) {
					int position = checkedItems.keyAt(i);
					boolean isChecked = checkedItems.valueAt(i);
					if (isChecked) {
						String contactName = data.get(position).getContactName();
						String contactNo = data.get(position).getContactNo();
						contactList.add(new BasicNameValuePair(contactName, contactNo));
					}
				}
				if(contactList.isEmpty()){
					result = "No Contact Selected";
				}else{
					importContact(contactList);
				}	
			}
		}

	}

	/**
	 * Basic function to import Contact to website
	 */
	protected void importContact(ArrayList<NameValuePair> contactList) {
		// Calls AddContactXml.php on website
		try 
		{
			// One session id is used for every request in the batch.
			String SID = getSessionId();
			try 
			{
				int cnt = 0;
				StringBuffer error = new StringBuffer("");
				for (Iterator<NameValuePair> i = contactList.iterator(); i
						.hasNext();) {
					NameValuePair contact = i.next();
					String name = contact.getName();
					String mobile = contact.getValue();
					// One POST is sent per contact, carrying the name, the number and the session
					// id.
					List<NameValuePair> nameValuePairs = 
						new ArrayList<NameValuePair>(1);
					String url = cf.getSiteUrl() + "AddContactXml.php";
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(url);
					nameValuePairs.add(new BasicNameValuePair("FullName", name));
					nameValuePairs.add(new BasicNameValuePair("MobileNo", mobile));
					nameValuePairs.add(new BasicNameValuePair("PHPSESSID", SID));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httppost);
					StringBuilder sbResponse = new StringBuilder();
					DataInputStream inStream = new DataInputStream(
							response.getEntity().getContent());
					String line;
					while ((line = inStream.readLine()) != null) {
						sbResponse.append(line);
					}
					inStream.close();
					String responseText = sbResponse.toString();
					Log.i(TAG, "XML Res" + responseText);
					try {
						ArrayList<NameValuePair> returnList = cf.getArrayListFromAnXML(responseText);

						for (Iterator<NameValuePair> j = returnList.iterator(); j
								.hasNext();) {
							NameValuePair nameValuePair = j.next();
							String key = nameValuePair.getName();
							String value = nameValuePair.getValue();
							
							if (key.equalsIgnoreCase("Error")) 
							{
								// Each error text has any escaped br tag removed and ends with a
								// newline.
								error.append(value.replaceAll("&lt;br&gt;", "") + "\n");
								// A logged-out reply stops the batch at once. result is cleared so
								// handler shows no toast, and loginIntent takes over. Contacts
								// after this one are not sent.
								if(value.equals("User not logged in")){
									result = null;
									loginIntent();
									return;
								}
							}
							else if (key.equalsIgnoreCase("Success"))
							{	
								// Increment number of contact imported
								cnt++;
							}
						}	
					} catch (XmlPullParserException e) {
						// A parse failure sets result, but the loop carries on and the summary
						// below overwrites it.
						e.printStackTrace();
						result = "XmlPullParserException: " + e.getMessage();
					} catch (IOException e) {
						e.printStackTrace();
						result = "IOException: " + e.getMessage();
					}
				}
				// Both branches open ViewContact and close this screen. With cnt 2 and one error,
				// the toast shows the count line followed by that error text.
				if(cnt > 0){
					// Newly added contacts make the cached list stale, so it is cleared for
					// ViewContact to reload.
					cf.clearContactList();
					StringBuffer msg = new StringBuffer("");
					msg.append(cnt + " contact(s) imported successfully");
					if(error.length() > 0){
						msg.append("Error : \n" + error);
					}
					result = msg.toString();
					// Launch ViewContact Activity
					Intent i = new Intent(ImportContact.this, ViewContact.class);
					startActivity(i);
					finish();
				}else{
					result = error.toString();
					// Launch ViewContact Activity
					Intent i = new Intent(ImportContact.this, ViewContact.class);
					startActivity(i);
					finish();
				}
			} catch (ClientProtocolException e) {
				// A network failure aborts the rest of the batch. Contacts already posted stay
				// added, and no ViewContact screen opens.
				e.printStackTrace();
				result = cf.defError;
			} catch (IOException e) {
				e.printStackTrace();
				result = cf.defError;
			}

		} catch (Throwable t) {
			t.printStackTrace(System.out);
			result = cf.defError;
		}
	}
	
	private void clearSelection() {
		// Unticks every row index, whether visible or not. It is used when the select-all box is
		// cleared.
		int itemCount = listView.getCount();
		for (int i = 0; i < itemCount; i++) {
			listView.setItemChecked(i, false);
		}
	}

	private void makeSelection() {
		// Ticks every row index, whether visible or not. It is used when the select-all box is
		// checked.
		int itemCount = listView.getCount();
		for (int i = 0; i < itemCount; i++) {
			listView.setItemChecked(i, true);
		}
	}
}

/**********  End of ImportContact.java  **********/
