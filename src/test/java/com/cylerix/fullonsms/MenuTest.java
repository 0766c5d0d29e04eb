/*
 * Checks the options menu, the back button and logout on two kinds of screen, the send screen and
 * the group list, so both must offer the same menu. ITEMS and SCREENS are parallel arrays: the
 * menu item at each index must start the screen at that same index.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {
	/**
	 * Must keep the same length and order as SCREENS.
	 */
	private static final int[] ITEMS = { R.id.sendMenu, R.id.laterMenu, R.id.addGroup, R.id.viewGroup,
			R.id.addContact, R.id.viewContact, R.id.importContact };
	private static final Class<?>[] SCREENS = { SendSms.class, SendSmsLater.class, CreateGroup.class,
			ViewGroup.class, Contact.class, ViewContact.class, ImportContact.class };

	@Test
	public void theMenuOpensEachScreenItNamesOnBothKindsOfScreen() throws Exception {
		login();
		for (Activity screen : new Activity[] { open(SendSms.class), open(ViewGroup.class) }) {
			for (int i = 0; i < ITEMS.length; i++) {
				assertTrue(shadowOf(screen).clickMenuItem(ITEMS[i]));
				assertEquals(SCREENS[i].getName(), nextStarted(screen).getComponent().getClassName());
			}
		}
	}

	@Test
	public void backAsksBeforeTheAppCloses() throws Exception {
		login();
		for (Activity screen : new Activity[] { open(SendSms.class), open(ViewGroup.class) }) {
			// Back opens a confirmation instead of closing the screen.
			screen.onBackPressed();
			assertEquals("Do you want to Terminate this App?",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			press(DialogInterface.BUTTON_NEGATIVE);
			// Declining keeps the screen open.
			assertTrue(!screen.isFinishing());
		}
	}

	@Test
	public void logoutForgetsTheSavedLoginAndOpensTheStartScreen() throws Exception {
		// Saved before logging in, so the logout has a saved login to forget.
		saveLogin();
		login();
		for (Activity screen : new Activity[] { open(SendSms.class), open(ViewGroup.class) }) {
			shadowOf(screen).clickMenuItem(R.id.logoutMenu);
			press(DialogInterface.BUTTON_POSITIVE);
			assertNull(prefs().getString("userMob", null));
			assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
			assertEquals(FullonSms.class.getName(), nextStarted(screen).getComponent().getClassName());
			assertTrue(screen.isFinishing());
			// Saved again, so the next screen's logout also has a login to forget.
			saveLogin();
		}
	}
}
