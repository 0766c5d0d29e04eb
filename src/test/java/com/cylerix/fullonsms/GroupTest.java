/*
 * Exercises the group screens against the test site: listing, creating, renaming, refusing bad
 * names, acting on a tapped group, and listing a group's contacts. The rows helper waits for the
 * list's worker and flattens the adapter into one semicolon-joined string, so a whole list is
 * checked in a single assertion. One test holds the site's lock from another thread to show that
 * the list screen opens before the site answers.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupTest extends AppTestBase {

	/** The rows of a group list, once its worker has read them. */
	private static String rows(ViewGroup screen) throws Exception {
		// Waits first, because the adapter is set only once the worker has the rows and is null
		// before then.
		waitForWorkers();
		ListAdapter adapter = screen.getListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.append(adapter.getItem(i)).append(';');
		return rows.toString();
	}

	/**
	 * The create and edit screens share the name field and the button id, so one helper saves on
	 * either.
	 */
	private String save(android.app.Activity screen, String name) throws Exception {
		type(screen, R.id.grpNameEditTxt, name);
		click(screen, R.id.editGroupBtn);
		waitForWorkers();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void createAGroupThenTheGroupListHoldsIt() throws Exception {
		login();
		account.groups.put(100, "Family");
		assertEquals("Family;", rows(open(ViewGroup.class)));
		CreateGroup screen = open(CreateGroup.class);
		// The shared form labels its button Add when it creates a group.
		assertEquals("Add", text(screen, R.id.editGroupBtn));
		assertEquals("Group Office created", save(screen, "Office"));
		// A created group leads to the group list, which reads the site again and shows both
		// groups.
		ViewGroup list = open(ViewGroup.class, nextStarted(screen));
		assertEquals("Family;Office;", rows(list));
	}

	@Test
	public void theGroupListOpensWhileTheSiteIsStillAnswering() throws Exception {
		login();
		account.groups.put(100, "Family");
		// The stand-in answers under its own lock: holding it keeps the site busy until released.
		CountDownLatch busy = new CountDownLatch(1), release = new CountDownLatch(1);
		// The thread's name is outside the Thread-N pattern that waitForWorkers counts, so this
		// lock holder is never taken for a screen's worker.
		new Thread(() -> {
			synchronized (site) {
				busy.countDown();
				try {
					release.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
		}, "busy site").start();
		// The screen opens only once the site is locked, so its request has to wait.
		busy.await();
		ViewGroup screen = open(ViewGroup.class);
		// No adapter yet shows that opening the screen did not wait on the site's answer.
		assertNull(screen.getListAdapter());
		// Frees the site; rows then waits for the worker to fill the list.
		release.countDown();
		assertEquals("Family;", rows(screen));
	}

	@Test
	public void aTappedGroupOffersEditAndShowContacts() throws Exception {
		login();
		account.groups.put(100, "Family");
		account.groups.put(101, "Office");
		ViewGroup screen = open(ViewGroup.class);
		waitForWorkers();
		ListView list = screen.getListView();
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			// Taps the second row each round. The tap alone records group id 101, before either
			// button is pressed.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals("Office", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals("101", MainActivity.getGroupId());
			press(button);
			// Positive leads to editing the group, negative to listing its contacts.
			Class<?> next = button == DialogInterface.BUTTON_POSITIVE ? EditGroup.class : ViewGroupContact.class;
			assertEquals(next.getName(), nextStarted(screen).getComponent().getClassName());
		}
	}

	@Test
	public void renameAGroupThenViewGroupShowsTheNewName() throws Exception {
		login();
		account.groups.put(100, "Family");
		assertEquals("Family;", rows(open(ViewGroup.class)));
		// The edit screen takes the name and id set here, as a tapped row would set them.
		ViewGroup.setSelGroup("Family");
		MainActivity.setGroupId("100");
		EditGroup screen = open(EditGroup.class);
		assertEquals("Family", text(screen, R.id.grpNameEditTxt));
		assertEquals("Group renamed to Relatives", save(screen, "Relatives"));
		// A successful rename closes the edit screen.
		assertTrue(screen.isFinishing());
		assertEquals("Relatives;", rows(open(ViewGroup.class)));
	}

	@Test
	public void aGroupsContactsAreListed() throws Exception {
		login();
		account.groups.put(100, "Family");
		contact(1, "Asha", "9876500001", 100);
		contact(2, "Bala", "9876500002", 0);
		// Contacts 1 and 3 are in group 100 and contact 2 is not, so two rows are expected, with
		// Chitra second.
		contact(3, "Chitra", "9876500003", 100);
		MainActivity.setGroupId("100");
		ViewGroupContact screen = open(ViewGroupContact.class);
		waitForWorkers();
		ListAdapter rows = screen.getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("Chitra", ((Map<?, ?>) rows.getItem(1)).get("contactName"));
		assertEquals("Family", ((Map<?, ?>) rows.getItem(1)).get("grpName"));
	}

	@Test
	public void aBlankOrTakenNameIsRefused() throws Exception {
		login();
		account.groups.put(100, "Family");
		CreateGroup screen = open(CreateGroup.class);
		assertEquals("Group Name cnn't be blank", save(screen, ""));
		// The name clash ignores case: family is refused because Family exists.
		assertEquals("Group family already exists", save(screen, "family"));
		assertEquals(1, account.groups.size());
		// The edit screen refuses a blank name with the same message.
		assertEquals("Group Name cnn't be blank", save(open(EditGroup.class), ""));
	}
}
