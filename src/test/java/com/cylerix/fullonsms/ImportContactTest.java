/*
 * Exercises importing phone contacts into the site account. A content provider registered under
 * the contacts authority serves four fixed contacts. It answers the contacts query with every row,
 * and the phone query with the number of the contact whose id is the first selection argument.
 * Each test opens the screen after login and waits for its worker. The tests then check which
 * contacts are listed, how their numbers are reduced, and what selecting and importing sends to
 * the site.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.cylerix.fullonsms.pojo.Item;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import site.SiteServer;

public class ImportContactTest extends AppTestBase {

	/** The phone's contact store, a device part: id, name, has a number, number. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Dev has no number, and Office has one but is not expected in the list, so only Bala and
		 * Asha are listed.
		 */
		static final String[][] CONTACTS = { { "1", "Dev", "0", null }, { "2", "Bala", "1", "080-1234-5678" },
				{ "3", "Asha", "1", "+91 98765-00011" }, { "4", "Office", "1", "022-2345678" } };

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The phone query is recognised by its URI prefix; any other URI is answered as the
			// contacts query.
			boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] { Phone.NUMBER }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.HAS_PHONE_NUMBER });
			for (String[] contact : CONTACTS) {
				// The contacts query returns all four rows, Dev included. The phone query returns
				// a row only for the requested id, and only when that contact has a number.
				if (!phones)
					cursor.addRow(new Object[] { contact[0], contact[1], contact[2] });
				else if (contact[0].equals(args[0]) && contact[3] != null)
					cursor.addRow(new Object[] { contact[3] });
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private ImportContact screen;

	@Before
	public void openTheImport() throws Exception {
		login();
		// Registered before the screen opens, so the screen's first read finds these contacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		screen = open(ImportContact.class);
		waitForWorkers();
	}

	@Test
	public void importTheSelectedPhoneContacts() throws Exception {
		ListView list = screen.getListView();
		// Tapping the first row checks it through CheckableRow, which reports its checkbox's
		// state.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(((CheckableRow) list.getChildAt(0)).isChecked());
		// Select all then marks every listed row, so both contacts are imported.
		click(screen, R.id.selectAllCheck);
		click(screen, R.id.viewCheckedIdsButton);
		waitForWorkers();
		assertEquals("2 contact(s) imported successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(ViewContact.class.getName(), nextStarted(screen).getComponent().getClassName());
		// Expected in list order: Asha first, then Bala with the number cut to its last ten
		// digits.
		SiteServer.Contact[] imported = account.contacts.values().toArray(new SiteServer.Contact[0]);
		assertEquals("Asha", imported[0].name);
		assertEquals("9876500011", imported[0].mobile);
		assertEquals("8012345678", imported[1].mobile);
	}

	@Test
	public void onlyMobileNumbersAreListedByTheirLastTenDigits() {
		ListView list = screen.getListView();
		// Two of the four contacts are listed, with Asha ahead of Bala although the provider
		// returns Bala first.
		assertEquals(2, list.getAdapter().getCount());
		Item first = (Item) list.getAdapter().getItem(0);
		Item second = (Item) list.getAdapter().getItem(1);
		// Spaces, dashes and the country code are gone, leaving the last ten digits.
		assertEquals("Asha 9876500011", first.getContactName() + " " + first.getContactNo());
		assertEquals("Bala 8012345678", second.getContactName() + " " + second.getContactNo());
	}

	@Test
	public void nothingSelectedImportsNothing() throws Exception {
		// With no row checked, the import sends nothing to the site.
		click(screen, R.id.viewCheckedIdsButton);
		waitForWorkers();
		assertEquals("No Contact Selected", ShadowToast.getTextOfLatestToast());
		assertTrue(account.contacts.isEmpty());
	}
}
