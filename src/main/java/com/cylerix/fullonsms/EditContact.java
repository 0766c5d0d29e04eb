/*
 * Loads one contact's details into the sel* fields on a worker thread, then copies them into the
 * text fields and into three spinners, where each value is matched against the spinner's item
 * text. Saving reads the form, posts it with the session id and contact id to AddContactXml.php on
 * a second worker thread, and turns the first Error or Success pair of the XML reply into the
 * message in result. The sel* fields and result are written by worker threads and read by the
 * handlers only after the matching message is sent. The save and back listeners are attached
 * inside loadHandler, so neither button responds before loading ends.
 */
package com.cylerix.fullonsms;

import android.app.ProgressDialog;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen for editing one contact. Details are fetched on a worker thread, then loadHandler fills the
 * fields and spinners on the UI thread. The save button posts the edited values back to the
 * server.
 */
public class EditContact extends MainActivity {
	String TAG = getSiteTag();
	private String selName, selMobile, selEmail;
	/**
	 * Defaults used when the server's details leave out gender, location or group. Name, mobile
	 * and email stay null in that case.
	 */
	private String selGender = "M";
	private String selCity = "0";
	private String selGroup = "0";
	private String SID = null;
	/**
	 * Message for handler's toast, set only by editOldContact. It keeps its earlier value (null at
	 * first) when the reply holds neither Error nor Success.
	 */
	private String result;
	private ArrayAdapter<String> adaptorGroup;
	private ArrayAdapter<CharSequence> adapterGender, adapterCity;
	private EditText nameEditTxt, mobileEditTxt, emailEditTxt;
	private Spinner genderSpinner, citySpinner, groupSpinner;
	private Button addContactBtn, backBtn;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		try {
			Log.i(TAG, "Edit Contact Activity Start");
			super.onCreate(savedInstanceState);
			setContentView(R.layout.editcontact);
			LinearLayout layout = (LinearLayout) findViewById(R.id.linerScroll);
			AdWhirlLayout adWhirlLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
			layout.addView(adWhirlLayout, 0);
			nameEditTxt = (EditText) findViewById(R.id.nameEditTxt);
			mobileEditTxt = (EditText) findViewById(R.id.mobileEditTxt);
			emailEditTxt = (EditText) findViewById(R.id.emailEditTxt);
			addContactBtn = (Button) findViewById(R.id.addContactBtn);
			// Called last because loadHandler writes to the views found above. An exception before
			// this point means no contact is loaded.
			loadEditContact();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is not cancelable, so it stays until loadHandler dismisses it. loadHandler runs even if
	 * loading failed, and then fills the fields with nulls and the defaults.
	 */
	public void loadEditContact() {
		progressDialog = ProgressDialog.show(EditContact.this,
				"Loading Contact", "Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		try {
			new Thread() {
				public void run() {
					loadingEditContact();
					loadHandler.sendEmptyMessage(0);
				}
			}.start();
		} catch (Exception e) {
		}
	}

	public void closeContact() {
		finish();
	}

	/**
	 * Runs on the worker thread. Only the keys name, mobileno, email, gender, location and group
	 * are used, and other keys are ignored. Any exception, including a null map from
	 * getContactDetails, goes to loginIntent.
	 */
	public void loadingEditContact() {
		try {
			String vCId = getContactId();
			Map<String, String> rsDetails = getContactDetails(vCId);
			if (!rsDetails.isEmpty()) {
				Iterator<Map.Entry<String, String>> iterator = rsDetails.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> pairs = iterator.next();
					String vValue = pairs.getValue();
					String vKey = pairs.getKey();
					if (vKey.equals("name")) {
						selName = vValue;
					} else if (vKey.equals("mobileno")) {
						selMobile = vValue;
					} else if (vKey.equals("email")) {
						selEmail = vValue;
					} else if (vKey.equals("gender")) {
						selGender = vValue;
					} else if (vKey.equals("location")) {
						selCity = vValue;
					} else if (vKey.equals("group")) {
						selGroup = vValue;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginIntent();
		}
	}

	/**
	 * Built while the activity is constructed, so handleMessage runs on the UI thread and may
	 * touch views. The dialog is dismissed first, so a later exception here cannot leave it
	 * showing.
	 */
	private final Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			try {
				nameEditTxt.setText(selName);
				mobileEditTxt.setText(selMobile);
				emailEditTxt.setText(selEmail);
				genderSpinner = (Spinner) findViewById(R.id.genderSpinner);
				adapterGender = ArrayAdapter.createFromResource(EditContact.this, R.array.gender_array, android.R.layout.simple_spinner_item);
				adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				genderSpinner.setAdapter(adapterGender);
				// "Male" must match exactly, while "female" matches in any case. Any other value,
				// such as an existing "M", passes through unchanged and must equal an item of
				// gender_array to be selected.
				if (selGender.equals("Male"))
					selGender = "M";
				else if (selGender.equalsIgnoreCase("FeMale"))
					selGender = "F";
				setSpinnerSel(genderSpinner, selGender);

				citySpinner = (Spinner) findViewById(R.id.citySpinner);
				adapterCity = ArrayAdapter.createFromResource(EditContact.this, R.array.city_array, android.R.layout.simple_spinner_item);
				adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				citySpinner.setAdapter(adapterCity);
				// All whitespace is removed first and then " & " is put back around "&amp;". For
				// example, "Navi &amp; Mumbai" becomes "Navi & Mumbai". A city name that keeps
				// inner spaces in city_array will not match afterwards.
				selCity = selCity.replaceAll("\\s+", "");
				selCity = selCity.replaceAll("&amp;", " & ");
				setSpinnerSel(citySpinner, selCity);

				groupSpinner = (Spinner) findViewById(R.id.groupSpinner);
				adaptorGroup = new ArrayAdapter<String>(EditContact.this, android.R.layout.simple_spinner_item);
				adaptorGroup.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The adapter is filled before setSpinnerSel runs, because getPosition searches
				// only items already present. selGroup is matched as a group name, so the default
				// "0" selects nothing unless a group has that name.
				getGroupDropDown(adaptorGroup);
				groupSpinner.setAdapter(adaptorGroup);
				setSpinnerSel(groupSpinner, selGroup);

				// Registered only after all spinners have adapters, since editOldContact reads
				// their selected items.
				addContactBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						editContact();
					}

				});
				backBtn = (Button) findViewById(R.id.backBtn);
				backBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						closeContact();
					}
				});
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
	};

	/**
	 * ArrayAdapter.getPosition compares by equals and returns -1 when no item matches. A null
	 * value leaves the spinner's current selection as it is.
	 */
	public void setSpinnerSel(Spinner spinnerName, String selValue) {
		if (selValue != null) {
			ArrayAdapter myAdap = (ArrayAdapter) spinnerName.getAdapter();
			int spinnerPosition = myAdap.getPosition(selValue);
			spinnerName.setSelection(spinnerPosition);
		}
	}

	/**
	 * The dialog cannot be cancelled. handler always runs after editOldContact returns, whether
	 * the save worked or not.
	 */
	public void editContact() {
		progressDialog = ProgressDialog.show(EditContact.this, "Edit Contact",
				"Please wait..", true, false);
		progressDialog.setIcon(R.drawable.logo);
		new Thread() {
			public void run() {
				editOldContact();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// On success the activity has already had finish() called from the worker, but the
			// toast still shows result.
			Toast.makeText(EditContact.this, result, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Runs on the worker thread and reads the text fields and spinners directly.
	 */
	protected void editOldContact() {
		String oName = nameEditTxt.getText().toString();
		String oEmail = emailEditTxt.getText().toString();
		String oMob = mobileEditTxt.getText().toString();
		try {
			SID = getSessionId();
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				String url = getSiteUrl() + "AddContactXml.php";
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				// The group spinner holds names, so selGroup is replaced by the chosen name and
				// mapped to an id by getGroupIdByName below.
				selGroup = groupSpinner.getSelectedItem().toString();
				Integer citySelId = citySpinner.getSelectedItemPosition();
				System.out.println("Sel City Id :" + citySelId);

				nameValuePairs.add(new BasicNameValuePair("Gender", genderSpinner.getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("FullName", oName));
				nameValuePairs.add(new BasicNameValuePair("MobileNo", oMob));
				nameValuePairs.add(new BasicNameValuePair("GroupId", getGroupIdByName(selGroup)));
				nameValuePairs.add(new BasicNameValuePair("Email", oEmail));
				// The city is sent as the spinner's position, not its text. For example, the third
				// entry is sent as "2".
				nameValuePairs.add(new BasicNameValuePair("Location", citySelId.toString()));
				nameValuePairs.add(new BasicNameValuePair("PHPSESSID", SID));
				nameValuePairs.add(new BasicNameValuePair("ContactId", getContactId()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				StringBuilder sb = new StringBuilder();
				DataInputStream in = new DataInputStream(response.getEntity().getContent());
				String line;
				// readLine drops line endings, so the reply is joined into one string with no
				// separators.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				in.close();
				String responseText = sb.toString();
				Log.i(TAG, "XML Res" + responseText);
				try {
					// The loop stops at the first Error or Success pair. Any pairs before it are
					// only logged.
					for (NameValuePair pair : getArrayListFromAnXML(responseText)) {
						String vName = pair.getName();
						String vValue = pair.getValue();
						if (vName.equalsIgnoreCase("Error")) {
							// Strips the escaped br markup from the server's error text before it
							// is shown.
							vValue = vValue.replaceAll("&lt;br&gt;", "");
							result = vValue;
							if (vValue.equals("User not logged in")) {
								// An expired session is handled by againLogin, and its return
								// value becomes the toast text instead of the raw error.
								result = againLogin();
							}
							break;
						} else if (vName.equalsIgnoreCase("Success")) {
							// clearContactList is called before finish() on success, and the
							// server's success text becomes the toast.
							clearContactList();
							result = vValue;
							finish();
							break;
						} else {
							Log.i(TAG, pair.getName() + " : "
									+ pair.getValue());
						}
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					// A reply that is not valid XML produces the generic defError message, as do
					// the network and other failures below.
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
