/*
 * An activity that keeps one login session and cached lists of groups, contacts and cities in
 * static fields shared by every instance, and fetches that data from a web server over HTTP. Each
 * fetch sends a GET with the session ID as the PHPSESSID parameter and joins the response lines.
 * getArrayListFromAnXML flattens the XML into ordered tag/text pairs, and the caller folds those
 * pairs into a static list that later calls reuse until it is cleared. A "User not logged in"
 * error opens the login screen; for cities it instead posts the credentials saved in
 * SharedPreferences and stores the new session ID. onCreate checks for a session first, and the
 * options menu and the back and logout dialogs route to the app's other screens.
 */
package com.cylerix.fullonsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends Activity
{
		private static final String TAG="FullonSms";
		/**
		 * Base address read from the "fullonsms.url" system property, with a fallback. Every
		 * request URL is this string followed directly by a script name, so it must end with "/".
		 */
		private static final String defaultUrl = System.getProperty("fullonsms.url", "https://203.0.113.10/msite/");
		/**
		 * Static, so one session serves the whole process and every instance. Null means not
		 * logged in; setSessionId and a successful reLogin replace it.
		 */
		private static String SID=null;								//SessionId
		/**
		 * Each pair holds the group id as its name and the group name as its value. An empty list
		 * means "not fetched yet" to getGroupList.
		 */
		private static ArrayList <NameValuePair> listGroup=new ArrayList <NameValuePair>();
		/**
		 * Each map uses the keys contactId, contactName, cellNo, emailId and grpName, as filled by
		 * getContactList. An empty list triggers a fresh download.
		 */
		public static ArrayList<HashMap<String,String>> contactList=new ArrayList<HashMap<String,String>>();
		/**
		 * Pairs of location id (name) and location name (value), filled by getCityList and
		 * searched by getCityIdByName.
		 */
		public static ArrayList <NameValuePair> cityList=new ArrayList <NameValuePair>();
		private static String sendSmsResp=null;
		private static String groupId=null;
		private static String contactId=null;
		/**
		 * Assigned in onCreate and used by the logout dialog to clear the stored credentials.
		 */
		private SharedPreferences pref;
				
		/**
		 * Messages returned by againLogin for the caller to show: sesExpired when re-login failed,
		 * defError when it worked.
		 */
		String sesExpired="Session Expired";
		String defError="OOPS Something Went Wrong, Please Try Again!";
		
		@Override
		public void onUserLeaveHint()
		{
		    super.onUserLeaveHint();
		}
		@Override
	    public void onBackPressed()
		{
	        // Replaces the default back behaviour, which would finish the activity, with a
	        // confirmation dialog.
	        showAppCloseDialog();
	    }
		protected void showAppCloseDialog()
		{
		    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();         
            alertDialog.setTitle("AppClosed");
            
            alertDialog.setMessage("Do you want to Terminate this App?");
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
            {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					onUserLeaveHint();
				    // Sends the whole task to the background instead of finishing, so the activity
				    // stack and the static session and caches stay in memory.
				    moveTaskToBack(true);
					alertDialog.dismiss();
				}
            });
            alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	alertDialog.dismiss();
                }
            });
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.show();
		}
		public void onCreate(Bundle savedInstanceState)
		{
			try
			{
				// The preferences are loaded before the session check. Any exception here is only
				// printed, so the activity then stays open without the login redirect.
				pref = getSharedPreferences("FullonSms", MODE_PRIVATE);
				super.onCreate(savedInstanceState);
				// When no session exists, this shows a toast, opens Login and finishes this
				// activity.
				getSessionId();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		public String getSiteUrl()
		{
			return defaultUrl;
		}
		public String getSiteTag()
		{
			return TAG;
		}
	//Get/Set ContachId
		public String getContactId()
		{
			return contactId;
		}
		public void setContactId(String id)
		{
			try
			{
				
				// A null id is refused: the stack trace is printed and the previous contactId
				// stays in place.
				if(id==null)
					throw new Exception("Contact Id Cannot be Null");
				contactId=id;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	//Get/Set GroupId
		public static void setGroupId(String id)
		{
			try
			{
				// As in setContactId, a null id only prints a stack trace and leaves groupId
				// unchanged.
				if(id==null)
					throw new Exception("Contact Id Cannot be Null");
				groupId=id;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		public static String getGroupId()
		{
			return groupId;
		}
	//Re-Login After Session Expired
		public String againLogin()
		{
			// When reLogin fails, the app is restarted and the expiry message is returned. When it
			// succeeds, the request that met the expired session is not repeated here, so the
			// caller gets the generic try-again text.
			if(!reLogin())
			{
				reStartApp();
				return sesExpired;
			}
			return defError;
		}
		public void reStartApp()
		{
			Intent i=new Intent(this,FullonSms.class);
			// With CLEAR_TOP, if FullonSms is already in the back stack, the activities above it
			// are closed and it comes to the front.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		public void loginIntent()
		{
			Intent i=new Intent(this,Login.class);
			startActivityForResult(i, 1);
			// Finishing removes this screen from the back stack, so pressing back in Login does
			// not return here.
			finish();
		}
	//Get/Set_SessionId
		public String getSessionId() throws Exception
		{
			try
			{
				// The login redirect is only started. SID is still returned, null when no session
				// exists, so callers still have to check it. If showing the toast or starting
				// Login throws, the app is restarted instead.
				if(SID==null)
				{
					Toast.makeText(this,sesExpired,Toast.LENGTH_SHORT).show();
					loginIntent();
				}
			}
			catch(Exception e)
			{
				reStartApp();
			}
			return SID;
		}
		/**
		 * Returns the session without the toast and login redirect that getSessionId triggers when
		 * it is null.
		 */
		public String getPublicSessionId()
		{
			return SID;
		}
		
		public void setSessionId(String sessionId)
		{
			SID = sessionId;
		}
	//SendSmsResponse
		public String getSendSmsResp()throws Exception
		{
			try
			{
				// A null response is only printed, and null is returned to the caller.
				if(sendSmsResp==null)
					throw new Exception("sendSmsResp is Null");
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
			return sendSmsResp;
		}
		public void setSendSmsResp(String smsResp)
		{
			try
			{
				// A null value is printed but still stored, which clears any earlier response.
				if(smsResp==null)
					throw new Exception("sendSmsResp is Null");
			}
			catch(Exception e)
			{
				e.printStackTrace(System.out);
			}
			sendSmsResp=smsResp;
			
		}
		//Group Fn
		public String getGroupIdByName(String grpName)
		{
			// Does a linear search of the cached groups for an exact, case-sensitive name match
			// and returns the first matching id. It never fetches: it returns null if the list is
			// not loaded yet or no name matches.
			if(getListGroup().isEmpty()==false)
			{
				Iterator <NameValuePair> iterator = getListGroup().iterator();
				while (iterator.hasNext())
				{
				        NameValuePair element = iterator.next();
				        String id=element.getName();
				        String val=element.getValue();
				        if(val.equals(grpName))
				        	return id;
				}
			}
			return null;
		}
		public ArrayList <NameValuePair> getGroupList() throws Exception
		{
			// Fetches only when the cache is empty. An empty server reply leaves it empty, so the
			// next call asks the server again.
			if(getListGroup().isEmpty()==true)
			{
				// Reads SID directly rather than through getSessionId, so there is no login
				// redirect. A null session is sent as the text "PHPSESSID=null".
				String url=defaultUrl+"GetGroupXml.php?PHPSESSID="+SID; 
				HttpClient httpclient;
				HttpGet httpget;
				HttpResponse response;
				httpclient = new DefaultHttpClient();
				httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				StringBuilder sbResponse = new StringBuilder();
				DataInputStream inStream = new DataInputStream(response.getEntity().getContent());
				String line = "";
				// readLine drops line endings, so lines are joined with no separator.
				// getArrayListFromAnXML then collapses the remaining whitespace.
				while((line = inStream.readLine()) != null)
				{
					sbResponse.append(line);
				}
				inStream.close();
				String responseText = sbResponse.toString();
				ArrayList <NameValuePair> listXmlContent;
					try
					{
						listXmlContent = getArrayListFromAnXML(responseText);
						Iterator <NameValuePair> iterator = listXmlContent.iterator();
						// Relies on document order: each groupvalue is paired with the latest
						// groupid. For example, groupid 5 followed by groupvalue "Friends" stores
						// ("5", "Friends"), and a groupvalue before any groupid gets id "0".
						String id="0";
						while (iterator.hasNext())
						{
						        NameValuePair element = iterator.next();
						        String key=element.getName();
						        String val=element.getValue();
						        if(key.equalsIgnoreCase("Error"))
						        {
			        				// loginIntent only starts Login and finishes the activity. The
			        				// loop keeps going, and whatever groups were already added are
			        				// returned.
			        				if(val.equals("User not logged in"))
			        					loginIntent();
						        }
						        else if(key.equalsIgnoreCase("groupid"))
						        {
						        	id=val;
						        }
						        else if(key.equalsIgnoreCase("groupvalue"))
						        {
						        	getListGroup().add(new BasicNameValuePair(id, val));
						        }
						}
					} 
					catch(XmlPullParserException e)
					{
						e.printStackTrace();
					} 
					catch(IOException e) 
					{
						e.printStackTrace();
					}
			}
			return getListGroup();
		}
		public static void setListGroup(ArrayList <NameValuePair> listGroup)
		{
			// Replaces the shared list object itself, so every instance sees the new list.
			MainActivity.listGroup = listGroup;
		}

		public static ArrayList <NameValuePair> getListGroup()
		{
			return listGroup;
		}
		/**
		 * Flattens an XML string into (tag name, text) pairs in document order. Attributes are
		 * ignored, and text is linked only to the innermost open tag. Callers depend on this order
		 * to pair ids with names.
		 */
		public ArrayList <NameValuePair> getArrayListFromAnXML(String xmlString) throws XmlPullParserException, IOException,Exception
		{
			ArrayList <NameValuePair> xmlArray=new ArrayList <NameValuePair>();
			try
			{
				// Every run of whitespace, newlines included, becomes one space. For example,
				// "<name>\n  A\tB</name>" yields the text " A B", and that leading space is kept
				// in the stored value.
				xmlString = xmlString.replaceAll("\\s+"," ");
				xmlString=xmlString.trim();
				String key = null;
			    XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
			    factory.setNamespaceAware(true);
		        XmlPullParser xpp;
				xpp = factory.newPullParser();
				// Every "&" is escaped before parsing, so a bare ampersand in server text does not
				// stop the parser. For example, "A&B" comes back as "A&B".
				xpp.setInput(new StringReader(xmlString.replaceAll("&", "&amp;")));
		        int eventType = xpp.next();
		        while (eventType != XmlPullParser.END_DOCUMENT)
		        {
		             if(eventType == XmlPullParser.START_DOCUMENT)
		            {
		             }
		            else if(eventType == XmlPullParser.START_TAG)
		            {
		                // Text is linked to the most recent start tag. A closing tag clears the
		                // key, so in "<a><b>x</b>y</a>" only ("b","x") is kept and "y" is dropped.
		                key=xpp.getName();               
		             }
		            else if(eventType == XmlPullParser.END_TAG)
		            {
		            	key=null;
		            }
		            else if(eventType == XmlPullParser.TEXT)
		            {
		            	if(key!=null)
		            	{
		            		// Whitespace-only text between tags is skipped. Other text is stored
		            		// untrimmed.
		            		if(xpp.getText()!=null && xpp.getText().trim().length()>0)
		            		{
				            	xmlArray.add(new BasicNameValuePair(key, xpp.getText()));
		            		}
		            	}
		            }
		            eventType = xpp.next();
		        }
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	        return xmlArray; 
		}
		public void clearGroupList()
		{
			// Empties the shared group cache, so the next getGroupList call downloads again.
			listGroup.clear();
		}
		/**
		 * Appends each cached group name, in list order, to the adapter without removing what it
		 * already holds. A failed fetch is printed and leaves the adapter as it was.
		 */
		public void getGroupDropDown(ArrayAdapter <String> mAdapter) throws Exception
		{
			try
			{
				ArrayList <NameValuePair> list=getGroupList();
				Iterator <NameValuePair> it=list.iterator();
				while (it.hasNext()) 
				{
				        NameValuePair element = it.next();
				        String val=element.getValue();
						mAdapter.add(val);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
	//Contact Fn
		public ArrayList<HashMap<String,String>> getContactList()
		{
			// Downloads only while the shared list is empty. clearContactList forces a refresh.
			if(contactList.isEmpty())
			{
				try
				{
					HttpClient httpclient;
					HttpGet httpget;
					HttpResponse response;
					// getSessionId may open Login when no session exists, but the request is still
					// sent with whatever SID holds.
					String url=getSiteUrl()+"contactsXml.php?PHPSESSID="+getSessionId();
					httpclient = new DefaultHttpClient();
					httpget = new HttpGet(url);
					response = httpclient.execute(httpget);
					StringBuilder sbResponse = new StringBuilder();
					// Unlike the other fetches, this one decodes the response explicitly as UTF-8.
					BufferedReader inStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
					String line = "";
					while ((line = inStream.readLine()) != null)
					{
						sbResponse.append(line);
					}
					inStream.close();
					String responseText = sbResponse.toString();
					ArrayList <NameValuePair> listXmlContent;
					try
					{
						listXmlContent = getArrayListFromAnXML(responseText);
						Iterator <NameValuePair> iterator = listXmlContent.iterator();
						// Builds one map per contact. A contactid element starts a new map, and
						// the previous map is stored first. For example, contactid 1, contactname,
						// contactid 2, contactname gives two maps, and the second is added after
						// the loop. Each field element must come after a contactid, because temp
						// is null until then.
						HashMap<String, String> temp = null;
						int cnt=0;
						while (iterator.hasNext())
						{
							NameValuePair element = iterator.next();
							String key=element.getName();
							String val=element.getValue();
							if(key.equalsIgnoreCase("Error"))
	        				{
								Log.e(TAG,"Error :"+val);
		        				if(val.equals("User not logged in"))
		        				{
		        					loginIntent();
		        					// Returns at once with the contacts collected so far, which
		        					// leaves the partly read response unprocessed.
		        					return contactList;
		        				}
	        				}
							else
							{
								// Tag names are matched case-sensitively here and renamed to the
								// map keys that the rest of the app reads. Unknown tags are
								// ignored.
								if(key.equals("contactid"))
								{
									if(cnt!=0)
										contactList.add(temp);				//add ContactDetails to List on Change of contactid
									temp=new HashMap<String, String>();
									temp.put("contactId",val);
									cnt++;
								}
								else if(key.equals("contactname"))
									temp.put("contactName", val);
								else if(key.equals("mobileno"))
									temp.put("cellNo", val);
								else if(key.equals("email"))
									temp.put("emailId", val);
								else if(key.equals("groupname"))
									temp.put("grpName", val);
							}
						}
						// Stores the last contact, which no later contactid element flushes.
						if(cnt!=0)
							contactList.add(temp);
					}
					catch(XmlPullParserException e)
					{
						e.printStackTrace();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			return contactList;
		}
		public void clearContactList()
		{
			contactList.clear();
		}
		/**
		 * Fetches one contact's details on every call, with no caching. It returns an empty map
		 * when the request or parsing fails.
		 */
		public Map <String,String> getContactDetails(String contactId)
		{
			Map <String,String> result=new HashMap<String,String>();
			try
			{
				HttpClient httpclient;
				HttpGet httpget;
				HttpResponse response;
				// contactId is inserted into the query string exactly as given.
				String url=defaultUrl+"ContactDetailsXml.php?ContactId="+contactId+"&PHPSESSID="+SID;
				httpclient = new DefaultHttpClient();
				httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				StringBuilder sbResponse = new StringBuilder();
				DataInputStream inStream = new DataInputStream(response.getEntity().getContent());
				String line = "";
				while ((line = inStream.readLine()) != null)
				{
					sbResponse.append(line);
				}
				inStream.close();
				String responseText = sbResponse.toString();
				ArrayList <NameValuePair> listXmlContent;
				try 
				{
					listXmlContent = getArrayListFromAnXML(responseText);
					Iterator <NameValuePair> iterator = listXmlContent.iterator();
					while (iterator.hasNext())
					{
				        NameValuePair element = iterator.next();
				        String key=element.getName();
				        String val=element.getValue();
				        if(key.equalsIgnoreCase("Error"))
				        {
				        	Log.e(TAG,"Error :"+val);
	        				if(val.equals("User not logged in"))
	        					loginIntent();
				        }
				       else
				        	result.put(key, val);
					}
				}
				catch(XmlPullParserException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
		/**
		 * Loads contacts if needed, then appends one "name-number" entry per contact to the
		 * adapter.
		 */
		public void getMobileAutoCompleteList(ArrayAdapter <String> mAdapter) throws Exception
		{
			Iterator <HashMap<String,String>> it=getContactList().iterator();
			while (it.hasNext()) 
			{
				HashMap<String,String> map=it.next();
				// For example, contactName "Home" and cellNo "12345" give "Home-12345". A missing
				// key appears as "null" through string concatenation.
				String val=map.get("contactName")+"-"+map.get("cellNo");
				mAdapter.add(val);
			}
		}
	//Location Fn
		public String getCityIdByName(String cityName)
		{
			// Same lookup rules as getGroupIdByName, applied to the city cache: exact match, first
			// hit, no fetch.
			if(cityList.isEmpty()==false)
			{
				Iterator <NameValuePair> iterator = cityList.iterator();
				while (iterator.hasNext())
				{
			        NameValuePair element = iterator.next();
			        String id=element.getName();
			        String val=element.getValue();
			        if(val.equals(cityName))
			        	return id;
				}
			}
			return null;
		}
		public ArrayList <NameValuePair> getCityList() throws Exception
		{
			if(cityList.isEmpty()==true)
			{
				// Goes through getSessionId, so a missing session also opens Login before the
				// request is sent.
				String url=defaultUrl+"LocationsXml.php?PHPSESSID="+getSessionId();
				HttpClient httpclient;
				HttpGet httpget;
				HttpResponse response;
				httpclient = new DefaultHttpClient();
				httpget = new HttpGet(url);
				response = httpclient.execute(httpget);
				StringBuilder sbResponse = new StringBuilder();
				DataInputStream inStream = new DataInputStream(response.getEntity().getContent());
				String line = "";
				while ((line = inStream.readLine()) != null)
				{
					sbResponse.append(line);
				}
				inStream.close();
				String responseText = sbResponse.toString();
				ArrayList <NameValuePair> listXmlContent;
				try 
				{
					listXmlContent = getArrayListFromAnXML(responseText);
					Iterator <NameValuePair> iterator = listXmlContent.iterator();
					// Each locationname is paired with the latest locationid, and a name before
					// any id gets "0".
					String id="0";
					while (iterator.hasNext())
					{
						NameValuePair element = iterator.next();
						String key=element.getName();
						String val=element.getValue();
						if(key.equalsIgnoreCase("Error"))
						{
							Log.e(TAG,"Error :"+val);
	        				if(val.equals("User not logged in"))
	        					againLogin();
						}
						else if(key.equalsIgnoreCase("locationid"))
						{
							id=val;
						}
						else if(key.equalsIgnoreCase("locationname"))
						{
							cityList.add(new BasicNameValuePair(id, val));
						}
					}
				}
				catch(XmlPullParserException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return cityList;
		}
		/**
		 * Unlike getGroupDropDown, this method does not catch failures from getCityList, so they
		 * reach the caller.
		 */
		public void getCityDropDown(ArrayAdapter <String> mAdapter) throws Exception
		{
			ArrayList <NameValuePair> list=getCityList();
			Iterator <NameValuePair> it=list.iterator();
			while (it.hasNext()) 
			{
					NameValuePair element = it.next();
			        String val=element.getValue();
					mAdapter.add(val);
			}
		}
		
		
		/**
		 * Posts the mobile number and password saved in preferences to login.php. It returns true
		 * only after a sessionid element has been stored through setSessionId.
		 */
		public Boolean reLogin() 
		{
			Boolean result=false;
			try
			{
				String url=getSiteUrl()+"login.php";
				HttpClient httpclient;
				HttpPost httppost;
				HttpResponse response;
					httpclient = new DefaultHttpClient();
					httppost=new HttpPost(url);
					
					//Getting the Login Details From SharedPreference
						SharedPreferences pref=getSharedPreferences("FullonSms", MODE_PRIVATE);
						// After logout these keys are removed, so both values are null and are
						// posted as such.
						String loginMobile=pref.getString("userMob", null);
						String loginPwd=pref.getString("userPwd",null);
					System.out.println("loginMobile "+loginMobile);
					
					List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>(1);
					nameValuePairs.add(new BasicNameValuePair("MobileNoLogin", loginMobile));
					nameValuePairs.add(new BasicNameValuePair("LoginPassword", loginPwd));
					
					// Sends the two pairs as a form-encoded body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					response = httpclient.execute(httppost);
					
					StringBuilder sbResponse = new StringBuilder();
					DataInputStream inStream = new DataInputStream(response.getEntity().getContent());
					String line = "";
					while ((line = inStream.readLine()) != null) 
					{
						sbResponse.append(line);
					}
					inStream.close();
					String responseText = sbResponse.toString();
					
					ArrayList <NameValuePair> listXmlContent;
					try 
					{
						listXmlContent = getArrayListFromAnXML(responseText);
						Iterator <NameValuePair> iterator = listXmlContent.iterator();
						while (iterator.hasNext())
						{
					        NameValuePair element = iterator.next();
					        String key=element.getName();
					        String val=element.getValue();
					        // The first decisive element wins: an Error before any sessionid means
					        // failure, and the rest of the response is not read.
					        if(key.equalsIgnoreCase("Error"))
					        {
					            return result;
				            }
					       else if(key.equalsIgnoreCase("sessionid"))
					       {
					    	   Log.i(TAG,"ReLogin Successfully SesId :"+val);
					    	   setSessionId(val);
					    	   return true;
					       }
					       else
					       {
					    	   Log.i(TAG,element.getName()+" : "+element.getValue());
					       }   
						}
					} 
					catch(XmlPullParserException e)
					{
						e.printStackTrace();
					} 
					catch (ClientProtocolException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
				
				}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Also false when the reply holds neither an Error nor a sessionid element, or when
			// any exception occurred.
			return result;
	}
		/** To Create Option Menu**/
		@Override
	    public boolean onCreateOptionsMenu(Menu menu)
		{
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.main_menu, menu);
	        return true;
	    }
		@Override
		public boolean onOptionsItemSelected(MenuItem item)
		{
	        boolean result;
			// Each screen item starts its activity and consumes the event. Unknown ids go to the
			// superclass.
			switch (item.getItemId())
			{
			case R.id.sendMenu:
				System.out.println("Send Menu Selected");
				Intent i=new Intent(this,SendSms.class);
				startActivity(i);
				result=true;
				break;
			case R.id.laterMenu:
			System.out.println("Later Menu Selected");
			Intent k=new Intent(this,SendSmsLater.class);
			startActivity(k);
			result=true;
			break;
	        // The group and contact items consume the selection without starting anything.
	        case R.id.groupMenu:
	           	System.out.println("Group Menu Selected");
	           	result=true;
	           	break;
	        case R.id.addGroup:
	        	System.out.println("Add Group Selected");
	           	Intent j=new Intent(this,CreateGroup.class);
	           	startActivity(j);
	           	result=true;
	           	break;
	        case R.id.viewGroup:
	        	System.out.println("View Group Selected");
	           	Intent l=new Intent(this,ViewGroup.class);
	           	startActivity(l);
	           	result=true;
	           	break;
	        case R.id.contactMenu:
	        	System.out.println("Contact Menu Selected");
	        	result=true;
	        	break;
	        case R.id.addContact:
	        	System.out.println("Add Contact Selected");
	           	Intent m=new Intent(this,Contact.class);
	           	startActivity(m);
	           	result=true;
	           	break;
	        case R.id.viewContact:
	        	System.out.println("View Contact Selected");
	           	Intent n=new Intent(this,ViewContact.class);
	           	startActivity(n);
	           	result=true;
	           	break;
	        case R.id.importContact:
	        	System.out.println("importContact Selected");
	           	Intent o=new Intent(this,ImportContact.class);
	           	startActivity(o);
	           	result=true;
	           	break;
	        case R.id.logoutMenu:
	           	System.out.println("Logout Selected");
	           	showLogoutDialog();
	           	result=true;
	           	break;
	         default:
	            result=super.onOptionsItemSelected(item);
	        }
	    return result;
		}
		protected void showLogoutDialog()
		{
		    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();         
            alertDialog.setTitle("Logout");
            
            alertDialog.setMessage("Do you want to Logout?");
            alertDialog.setButton("Ok", new DialogInterface.OnClickListener()
            {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Passing null to putString removes the key, so reLogin later reads null
					// credentials. Setting appStatus to 0 is stored alongside.
					SharedPreferences.Editor mEditor = pref.edit();
					mEditor.putString("userMob",null);
					mEditor.putString("userPwd", null);
					mEditor.putInt("appStatus", 0);
					// commit writes synchronously, so the cleared values are saved before
					// FullonSms starts.
					mEditor.commit();
					// CLEAR_TOP closes the screens above FullonSms if it is in the back stack, and
					// finish closes this one.
					Intent i=new Intent(getApplicationContext(),FullonSms.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					Toast.makeText(getApplicationContext(), "Logout Successfully", Toast.LENGTH_SHORT).show();
					finish();
				    dialog.dismiss();
				}
            });
            alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	dialog.dismiss();
                }
            });
            alertDialog.setIcon(R.drawable.logo);
            alertDialog.show();
		}
}
