/*
 * Logs in again through the inherited againLogin as soon as it is created, toasts the returned
 * message, returns RESULT_OK with the starting intent and finishes without showing a layout.
 */
package com.cylerix.fullonsms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Intent based login class
 * @see Login
 */
public class Login extends MainActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String result = againLogin();
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, intent);
		finish();
	}
}
/**********  End of Login.java  **********/
