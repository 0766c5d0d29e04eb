package com.cylerix.fullonsms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown after the site accepts a message: the site's answer, and a button back to send another.
 */
public class SmsSent extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.smssent);
			TextView smsSentText = (TextView) findViewById(R.id.smsSentText);
			smsSentText.setText(getSendSmsResp());
			Button smsSentButton = (Button) findViewById(R.id.smsSentButton);
			// The label comes from the "sendMoreBtnVal" extra; an intent without it leaves the
			// button with no label.
			smsSentButton.setText(getIntent().getStringExtra("sendMoreBtnVal"));
			smsSentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Closing this screen returns to the send form beneath it.
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
