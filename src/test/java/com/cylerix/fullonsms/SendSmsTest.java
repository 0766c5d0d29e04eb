/*
 * Exercises sending against the test site: to typed numbers, to a chosen group, at a later date
 * and time, with bad input, and through a contact suggestion. The send helper fills the To and
 * message fields, taps the given button, waits for the worker and returns the latest toast. Its
 * button argument lets one helper drive both the immediate and the later screen. Results are
 * checked in the account's stored messages and in the screen started next.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SendSmsTest extends AppTestBase {

	private String send(SendSms screen, String to, String message, int button) throws Exception {
		type(screen, R.id.toNumbersMultiAutoComplete, to);
		type(screen, R.id.messageEditText, message);
		click(screen, button);
		waitForWorkers();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendToTypedNumbersShowsTheSiteAnswerAndLeadsBack() throws Exception {
		login();
		SendSms screen = open(SendSms.class);
		// Two comma-separated numbers give two stored messages, the second one to 9876500003.
		assertEquals("Message sent to 2 number(s)", send(screen, "98765 00002, 9876500003", "Hi there", R.id.SendButton));
		// wordCnt counts characters: Hi there is eight.
		assertEquals("8", text(screen, R.id.wordCnt));
		assertEquals(2, account.messages.size());
		assertEquals("9876500003", account.messages.get(1).number);
		assertEquals("Hi there", account.messages.get(1).text);

		Intent next = nextStarted(screen);
		// The started intent carries the Send More label that SmsSent puts on its button.
		SmsSent sent = open(SmsSent.class, next);
		assertEquals("Message sent to 2 number(s)", text(sent, R.id.smsSentText));
		assertEquals("Send More", text(sent, R.id.smsSentButton));
		click(sent, R.id.smsSentButton);
		assertTrue(sent.isFinishing());
	}

	@Test
	public void aChosenGroupWinsOverTypedNumbers() throws Exception {
		login();
		account.groups.put(100, "Family");
		contact(1, "Ravi", "9876500001", 100);
		contact(2, "Sita", "9876500002", 0);
		SendSms screen = open(SendSms.class);
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
		// Runs the selection handling posted to the main looper, which disables the To field.
		ShadowLooper.idleMainLooper();
		assertFalse(screen.findViewById(R.id.toNumbersMultiAutoComplete).isEnabled());
		// The typed number is ignored, and only Ravi, the group's one contact, gets the message.
		assertEquals("Message sent to 1 number(s)", send(screen, "9876500003", "To the family", R.id.SendButton));
		assertEquals("9876500001", account.messages.get(0).number);
		assertEquals(SmsSent.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void sendLaterPostsTheChosenDateAndTime() throws Exception {
		login();
		SendSmsLater screen = open(SendSmsLater.class);
		click(screen, R.id.selectDateBt);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, as in Calendar.
		picker.updateDate(2027, 0, 15);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2027-01-15", text(screen, R.id.dateTxt));
		((Spinner) screen.findViewById(R.id.timeSpinner)).setSelection(19);
		assertEquals("Message to 1 number(s) is due on 2027-01-15 09:30",
				send(screen, "9876500004", "Happy birthday", R.id.sendLaterBt));
		// The site joins the posted date and time into the message's due value.
		assertEquals("2027-01-15 09:30", account.messages.get(0).due);
		assertEquals(SmsSent.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void blankFieldsAndSiteErrorsAreShownAndLabelsCountAsNoGroup() throws Exception {
		login();
		SendSms screen = open(SendSms.class);
		assertEquals("To Numbers cann't be blank", send(screen, "", "Hello", R.id.SendButton));
		assertEquals("Message cann't be blank", send(screen, "9876500001", "", R.id.SendButton));
		assertEquals("Invalid Mobile No 12345", send(screen, "12345", "Hello", R.id.SendButton));
		// With no groups the spinner holds only the two labels: "No Groups Found" is no group.
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
		ShadowLooper.idleMainLooper();
		// The field stays enabled, because the label selects no group.
		assertTrue(screen.findViewById(R.id.toNumbersMultiAutoComplete).isEnabled());
		assertEquals("Message sent to 1 number(s)", send(screen, "9876500001", "Hello", R.id.SendButton));
		assertTrue(account.messages.size() == 1 && account.messages.get(0).number.equals("9876500001"));
	}

	@Test
	public void aSuggestionPutsOnlyTheNumberInTheField() throws Exception {
		login();
		// A name with its own hyphen checks that the suggestion is split at its last hyphen.
		contact(1, "Ravi-Kumar", "9876500001", 0);
		SendSms screen = open(SendSms.class);
		CustomAutoComplete to = (CustomAutoComplete) screen.findViewById(R.id.toNumbersMultiAutoComplete);
		assertEquals("Ravi-Kumar-9876500001", to.getAdapter().getItem(0));
		to.showDropDown();
		// The drop-down is a list popup, and its first row is clicked directly.
		ListView suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
		suggestions.performItemClick(null, 0, 0);
		// The comma tokenizer ends the chosen number with a comma and a space, ready for the next
		// number.
		assertEquals("9876500001, ", to.getText().toString());
	}
}
