/*
 * Serves as a list-style home screen that checks for a session id when created and sends the user
 * back to FullonSms when none is found. Its options menu opens the send, send-later, group and
 * contact screens. The private "FullonSms" preferences are opened in onCreate and cleared by the
 * logout dialog. Both back and logout ask for confirmation first. Confirming close only moves the
 * task to the background, while confirming logout wipes the stored login and restarts at
 * FullonSms.
 */
package com.cylerix.fullonsms;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

public class MainListActivity extends ListActivity {
      
	private SharedPreferences pref;
	/**
	 * Made with new, not started through an Intent; this class reads only the session id and
	 * defError from it.
	 */
	MainActivity cf = new MainActivity();
	
	public MainListActivity() { }
	
	/**
	 * Calls getPublicSessionId a second time to build the result. A null id shows defError in a
	 * toast, and both null and any exception go to againLogin and return null, so callers must
	 * handle null.
	 */
	public String getSessionId() throws Exception{
		try {
			if(cf.getPublicSessionId() == null) {
				Toast.makeText(this, cf.defError, Toast.LENGTH_SHORT ).show();
				againLogin();
				return null;
			}
		}catch (Exception e) {
			againLogin();
			return null;
		}
		return cf.getPublicSessionId();
	}
					
	/**
	 * Opens FullonSms with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; againLogin takes
	 * exactly the same steps.
	 */
	public void reStartApp() {
		Intent i = new Intent(this, FullonSms.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
	
	public void againLogin() {
		Intent i = new Intent(this, FullonSms.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();		
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        }
	
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	//Ask before closing the App on Backbutton Pressed	
	public void onBackPressed() {
		showAppCloseDialog();
	}
	
	/**
	 * Opens the login screen for a result with request code 1.
	 */
	public void loginIntent() {
		Intent i = new Intent(this, Login.class);
		startActivityForResult(i, 1); 
	}
	
	/**
	 * Ok calls onUserLeaveHint and then moveTaskToBack(true), which hides the whole task without
	 * finishing this activity. Cancel only closes the dialog.
	 */
	protected void showAppCloseDialog() {
		 
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("AppClosed");
        alertDialog.setMessage("Do you want to Terminate this App?");        
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				onUserLeaveHint();
				moveTaskToBack(true);
				alertDialog.dismiss();
			}
		});       
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				alertDialog.dismiss();
			}
		});   
        alertDialog.setIcon(R.drawable.logo);
        alertDialog.show();
	}
			     
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    
    	// pref is set before super.onCreate, so it is assigned even if later steps throw. No
    	// content view is set, and getSessionId's null result is ignored because it has already
    	// redirected.
    	try {
    		pref = getSharedPreferences("FullonSms", MODE_PRIVATE);
	    	super.onCreate(savedInstanceState);			
    		getSessionId();	
    	}catch (Exception e) {
    		e.printStackTrace();	
    	} 
    }
    
    //Set Option Menu
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater(); 
        inflater.inflate(R.menu.main_menu, menu);   
    	return true;  
    }
   
    //Get Option Menu Selected Items
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Each branch logs the choice and returns true to mark it handled. groupMenu and
    	// contactMenu start no screen, and unknown ids fall through to the superclass.
    	switch (item.getItemId()) {
        case R.id.sendMenu:
        	System.out.println("Send Menu Selected");
    		Intent i = new Intent(this, SendSms.class);
    		startActivity(i);    		
        	return true;        
        case R.id.laterMenu:
        	System.out.println("Later Menu Selected"); 
    		Intent j = new Intent(this, SendSmsLater.class);
    		startActivity(j);
        	return true;
        case R.id.groupMenu:
        	System.out.println("Group Menu Selected"); 
        	return true;
        case R.id.addGroup:
        	System.out.println("Add Group Selected");
    		Intent l = new Intent(this, CreateGroup.class);
    		startActivity(l);  
        	return true;
        case R.id.viewGroup:
        	System.out.println("View Group Selected");
        	Intent m = new Intent(this, ViewGroup.class);
    		startActivity(m);
        	return true;
        case R.id.contactMenu:
        	System.out.println("Contact Menu Selected"); 
        	return true;        	
        case R.id.addContact:
        	System.out.println("Add Contact Selected");  
    		Intent n = new Intent(this, Contact.class);
    		startActivity(n); 
        	return true;
        case R.id.viewContact:
        	System.out.println("View Contact Selected");
    		Intent o = new Intent(this, ViewContact.class);
    		startActivity(o); 
        	return true;
        case R.id.importContact:
        	System.out.println("importContact Selected");
    		Intent p = new Intent(this, ImportContact.class);
    		startActivity(p); 
        	return true;
        case R.id.logoutMenu:
        	System.out.println("Logout Selected");
        	showLogoutDialog();
        	return true;
        }
    	return super.onOptionsItemSelected(item);
    }
    
    protected void showLogoutDialog() {
    	
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Logout");
        alertDialog.setMessage("Do you want to Logout?");        
        alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears userMob and userPwd to null and appStatus to 0 with a synchronous commit
				// before leaving, so FullonSms reads the logged-out values. pref must already have
				// been set by onCreate.
				SharedPreferences.Editor mEditor = pref.edit();				
		    	mEditor.putString("userMob",null);
		    	mEditor.putString("userPwd",null);
		    	mEditor.putInt("appStatus",0);
		        mEditor.commit();

				Intent i = new Intent(getApplicationContext(), FullonSms.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				Toast.makeText(getApplicationContext(), "Logout Successfully", Toast.LENGTH_SHORT).show();
				finish();
				dialog.dismiss();
			}
		});       
		alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				dialog.dismiss();
			}
		});
        alertDialog.setIcon(R.drawable.logo);
        alertDialog.show();
	}
}
