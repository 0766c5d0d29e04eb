/*
 * Checks how the app's screens react when the site no longer knows their session. Each test starts
 * from a logged-in app whose site sessions were then forgotten, with group 100 named Family
 * selected. The tests differ in whether a login was saved, which leads to a re-login with a
 * try-again toast, a single Login screen, or the FullonSms start screen.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppTestBase {
	private static final String TRY_AGAIN = "OOPS Something Went Wrong, Please Try Again!";

	private String expired;

	@Before
	public void expireTheSession() {
		account.groups.put(100, "Family");
		ViewGroup.setSelGroup("Family");
		MainActivity.setGroupId("100");
		// The session id from this login is kept so the tests can prove that a later re-login
		// replaced it.
		expired = login();
		site.expireSessions();
	}

	private EditGroup rename() throws Exception {
		EditGroup screen = open(EditGroup.class);
		type(screen, R.id.grpNameEditTxt, "Relatives");
		click(screen, R.id.editGroupBtn);
		waitForWorkers();
		return screen;
	}

	@Test
	public void anExpiredSessionLogsInAgainAndAsksToTryAgain() throws Exception {
		saveLogin();
		rename();
		assertEquals(TRY_AGAIN, ShadowToast.getTextOfLatestToast());
		String renewed = new MainActivity().getPublicSessionId();
		assertNotEquals(expired, renewed);
		// The group keeps its old name: the failed rename is not retried after the re-login.
		assertEquals("Family", account.groups.get(100));

		site.expireSessions();
		ViewGroup groups = open(ViewGroup.class);
		waitForWorkers();
		Intent loginScreen = nextStarted(groups);
		assertEquals(Login.class.getName(), loginScreen.getComponent().getClassName());
		// A null second intent shows that the expired session started the Login screen only once.
		assertNull(nextStarted(groups));
		Login login = open(Login.class, loginScreen);
		assertEquals(TRY_AGAIN, ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		assertNotEquals(renewed, new MainActivity().getPublicSessionId());
	}

	@Test
	public void withNoSessionAScreenOpensTheLoginOnce() throws Exception {
		new MainActivity().setSessionId(null);
		CreateGroup screen = open(CreateGroup.class);
		assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertNull(nextStarted(screen));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withNoSavedLoginTheStartScreenOpens() throws Exception {
		EditGroup screen = rename();
		assertEquals("Session Expired", ShadowToast.getTextOfLatestToast());
		assertEquals(FullonSms.class.getName(), nextStarted(screen).getComponent().getClassName());
	}
}
