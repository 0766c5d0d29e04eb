/*
 * Posts a message with a due date and time by reusing the immediate-send screen. The constructor
 * sets the later layout and its send button before any lifecycle call. onCreate wires a date
 * picker that writes into the shared Calendar and refreshes the date label. addSendValues then
 * appends the label's date and the time spinner's text to the values posted.
 */
package com.cylerix.fullonsms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends a message at a chosen date and time: SendSms's form on the sendlater layout, which posts
 * the date and the time with it.
 */
public class SendSmsLater extends SendSms {
	/**
	 * Starts at the current moment. The picker changes only its year, month and day, and only
	 * those are shown.
	 */
	private final Calendar date = Calendar.getInstance();
	private TextView dateTxt;
	private Spinner timeSpinner;

	public SendSmsLater() {
		layoutId = R.layout.sendlater;
		sendButtonId = R.id.sendLaterBt;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs first, so the parent's setup is done before this screen's own views are looked up.
		super.onCreate(savedInstanceState);
		try {
			dateTxt = (TextView) findViewById(R.id.dateTxt);
			timeSpinner = (Spinner) findViewById(R.id.timeSpinner);
			// Shows today's date at once, so the Date field has a value even when no date is
			// picked.
			showDate();
			Button selectDateBt = (Button) findViewById(R.id.selectDateBt);
			selectDateBt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new DatePickerDialog(SendSmsLater.this, new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year, int month, int day) {
							// The picker's month is zero-based, like Calendar's, so it passes
							// straight through. For example, 2027, 0, 15 shows as 2027-01-15.
							date.set(year, month, day);
							showDate();
						}
					}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDate() {
		dateTxt.setText(new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
	}

	@Override
	protected void addSendValues(List<NameValuePair> nameValuePairs) {
		// The date is read back from the label rather than from the Calendar, so it is posted in
		// the yyyy-MM-dd shape that showDate writes. The time is the selected spinner item's text.
		nameValuePairs.add(new BasicNameValuePair("Date", dateTxt.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("Time", timeSpinner.getSelectedItem().toString()));
	}
}
