/*
 * Exercises the contact screens against the test site: adding through the form, listing and
 * opening one to edit, editing a prefilled contact, refusing bad input, and filling the app's
 * contact cache. Each test logs in and seeds the site account's groups and contacts directly. It
 * then opens a screen, waits for its worker threads, and checks both the screen and the account's
 * stored records. The last test checks the XML reader alone, without any screen.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

public class ContactTest extends AppTestBase {

	/**
	 * Reads what a spinner currently shows, so the prefilled edit form can be compared with the
	 * seeded contact.
	 */
	private static Object selected(Activity screen, int spinner) {
		return ((Spinner) screen.findViewById(spinner)).getSelectedItem();
	}

	private static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
	}

	/**
	 * Fills name and mobile, taps save, waits for the worker and returns the latest toast. It
	 * serves both the add and the edit screen, since they share these view ids.
	 */
	private String save(Activity screen, String name, String mobile) throws Exception {
		type(screen, R.id.nameEditTxt, name);
		type(screen, R.id.mobileEditTxt, mobile);
		click(screen, R.id.addContactBtn);
		waitForWorkers();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addAContactThenTheContactListHoldsIt() throws Exception {
		login();
		account.groups.put(100, "Family");
		Contact screen = open(Contact.class);
		type(screen, R.id.emailEditTxt, "asha@example.com");
		// Gender position 1 is stored as F, and city position 3 as the location asserted below.
		// Group position 1 is the seeded group, after the spinner's label entry.
		select(screen, R.id.genderSpinner, 1);
		select(screen, R.id.citySpinner, 3);
		select(screen, R.id.groupSpinner, 1);
		assertEquals("Contact Asha added", save(screen, "Asha", "9876500001"));
		// The account held no contacts before this save, so the first value is the one just added.
		SiteServer.Contact added = account.contacts.values().iterator().next();
		assertEquals("F", added.gender);
		assertEquals("Daman & Diu", SiteServer.LOCATIONS[added.location]);
		assertEquals(100, added.groupId);
		assertEquals("asha@example.com", added.email);

		// Saving starts the contact list. Opening that intent shows the list reading the new
		// contact back from the site.
		ViewContact list = open(ViewContact.class, nextStarted(screen));
		waitForWorkers();
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Asha", ((Map<?, ?>) list.getListAdapter().getItem(0)).get("contactName"));
	}

	@Test
	public void viewTheContactsAndOpenOneToEdit() throws Exception {
		login();
		contact(1, "Asha", "9876500001", 0);
		contact(2, "Bala", "9876500002", 0);
		ViewContact screen = open(ViewContact.class);
		waitForWorkers();
		ListView list = screen.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// Taps the second row, the contact with id 2. Confirming the dialog keeps that id in the
		// app for the edit screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to Edit?", shadowOf(dialog).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(EditContact.class.getName(), nextStarted(screen).getComponent().getClassName());
		// Read through a new MainActivity, since the id must outlive the list screen.
		assertEquals("2", new MainActivity().getContactId());
	}

	@Test
	public void editAContactFromItsFilledForm() throws Exception {
		login();
		account.groups.put(100, "Family");
		// Seeded with id 5 and every field set, so the form's prefill can be checked field by
		// field.
		SiteServer.Contact contact = contact(5, "Asha", "9876500001", 100);
		contact.gender = "F";
		contact.location = 3;
		contact.email = "asha@example.com";
		new MainActivity().setContactId("5");
		EditContact screen = open(EditContact.class);
		waitForWorkers();
		assertEquals("Asha", text(screen, R.id.nameEditTxt));
		assertEquals("9876500001", text(screen, R.id.mobileEditTxt));
		assertEquals("asha@example.com", text(screen, R.id.emailEditTxt));
		assertEquals("F", selected(screen, R.id.genderSpinner));
		assertEquals("Daman & Diu", selected(screen, R.id.citySpinner));
		assertEquals("Family", selected(screen, R.id.groupSpinner));
		// Only name and mobile change, so the location and group checked below must survive the
		// save unchanged.
		assertEquals("Contact Asha Rao updated", save(screen, "Asha Rao", "9876500009"));
		assertEquals("Asha Rao", contact.name);
		assertEquals("9876500009", contact.mobile);
		assertEquals(3, contact.location);
		assertEquals(100, contact.groupId);
		// A successful edit closes the screen instead of leading elsewhere.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void editMapsMaleAndAPlainLocation() throws Exception {
		login();
		SiteServer.Contact contact = contact(5, "Ravi", "9876500001", 0);
		contact.gender = "M";
		// Location 7 is expected to show as Mumbai, and group id 0 as the group spinner's label
		// entry.
		contact.location = 7;
		new MainActivity().setContactId("5");
		EditContact screen = open(EditContact.class);
		waitForWorkers();
		assertEquals("M", selected(screen, R.id.genderSpinner));
		assertEquals("Mumbai", selected(screen, R.id.citySpinner));
		assertEquals("Select Group", selected(screen, R.id.groupSpinner));
	}

	@Test
	public void blankFieldsAndTheSiteErrorsWithoutTheirBreaksAreShown() throws Exception {
		login();
		account.groups.put(100, "Family");
		Contact screen = open(Contact.class);
		// Each case leaves one field blank, so each toast carries a single message.
		assertEquals("To Mobile No cann't be blank", save(screen, "Asha", ""));
		assertEquals("Name cann't be blank", save(screen, "", "9876500001"));
		select(screen, R.id.groupSpinner, 1);
		// Removing the group after it was selected makes the site refuse it too. Both site errors
		// then arrive in one toast, joined with no separator.
		account.groups.remove(100);
		assertEquals("Mobile No must be 10 digitsGroup not found", save(screen, "Asha", "123"));
		// Every save failed, so nothing is stored and no next screen starts.
		assertTrue(account.contacts.isEmpty());
		assertNull(nextStarted(screen));
	}

	@Test
	public void theContactCacheStartsAContactAtEachContactid() throws Exception {
		login();
		account.groups.put(100, "Family");
		contact(1, "Asha", "9876500001", 100).email = "asha@example.com";
		contact(2, "Bala", "9876500002", 0);
		// Reading the cache builds it from the site's contacts, with contact 1 first.
		ArrayList<HashMap<String, String>> cache = new MainActivity().getContactList();
		assertEquals(2, cache.size());
		assertEquals("1", cache.get(0).get("contactId"));
		assertEquals("asha@example.com", cache.get(0).get("emailId"));
		assertEquals("Family", cache.get(0).get("grpName"));
		assertEquals("9876500002", cache.get(1).get("cellNo"));
		// Contact 2 has group 0, which names no group, so no group name is stored for it.
		assertNull(cache.get(1).get("grpName"));
	}

	@Test
	public void theXmlReaderKeepsLeavesInOrderAndDropsEmptyOnes() throws Exception {
		// Only leaf elements holding text come back as name and value pairs. The whitespace-only b
		// is dropped, and escaped text is returned still escaped.
		ArrayList<NameValuePair> leaves = new MainActivity()
				.getArrayListFromAnXML("<r>\n<Error>A &lt;br&gt; B &amp; C</Error><b> </b><c>1</c></r>");
		assertEquals(2, leaves.size());
		assertEquals("Error", leaves.get(0).getName());
		assertEquals("A &lt;br&gt; B &amp; C", leaves.get(0).getValue());
		assertEquals("c", leaves.get(1).getName());
	}
}
