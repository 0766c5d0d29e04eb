/*
 * Exercises the start screen's login. It covers a typed login with and without the remember box, a
 * saved login reused on opening, list loading that fails after login, and refused input. Each test
 * checks the toast, whether the send screen starts, and what the shared preferences keep.
 */
package com.cylerix.fullonsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void loginOpensTheSendScreenAndRemembersAsTheBoxSays() throws Exception {
		// The unremembered round must come first, since it expects no stored keys and the
		// remembered round would leave them behind.
		for (boolean remember : new boolean[] { false, true }) {
			FullonSms start = open(FullonSms.class);
			type(start, R.id.userText, MOBILE);
			type(start, R.id.passwordText, PASSWORD);
			((CheckBox) start.findViewById(R.id.rememberMeChk)).setChecked(remember);
			click(start, R.id.loginButton);
			waitForWorkers();
			assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
			assertEquals(SendSms.class.getName(), nextStarted(start).getComponent().getClassName());
			// Remembering stores the login under two pairs of keys; not remembering stores neither
			// pair.
			assertEquals(remember ? MOBILE : null, prefs().getString("userET", null));
			assertEquals(remember ? PASSWORD : null, prefs().getString("passwordET", null));
			assertEquals(remember ? MOBILE : null, prefs().getString("userMob", null));
			assertEquals(remember ? PASSWORD : null, prefs().getString("userPwd", null));
		}
	}

	@Test
	public void aSavedLoginLogsInAgainByItself() throws Exception {
		// Stores only userMob and userPwd, the pair the screen uses to log in by itself.
		saveLogin();
		FullonSms start = open(FullonSms.class);
		waitForWorkers();
		assertEquals(SendSms.class.getName(), nextStarted(start).getComponent().getClassName());
		// A session id exists although login() was never called in this test.
		assertTrue(new MainActivity().getPublicSessionId() != null);
	}

	@Test
	public void listsThatFailToLoadAfterTheLoginAreShownAsAnError() throws Exception {
		saveLogin();
		// Makes the site fail the group list request, so the login succeeds but loading the lists
		// after it does not.
		site.down = "GetGroupXml.php";
		FullonSms start = open(FullonSms.class);
		waitForWorkers();
		assertEquals("OOPS Something Went Wrong, Please Try Again!", ShadowToast.getTextOfLatestToast());
		// No send screen starts when a list fails to load.
		assertNull(nextStarted(start));
	}

	@Test
	public void blankFieldsAndAWrongPasswordAreShown() throws Exception {
		FullonSms start = open(FullonSms.class);
		String[][] cases = { { "", PASSWORD, "UserName cann't be blank" }, { MOBILE, "", "Password cann't be blank" },
				{ MOBILE, "wrong", "Invalid Mobile No or Password" } };
		// The cases run one after another on the same screen, each reading the newest toast.
		for (String[] c : cases) {
			type(start, R.id.userText, c[0]);
			type(start, R.id.passwordText, c[1]);
			click(start, R.id.loginButton);
			waitForWorkers();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(nextStarted(start));
		// A refused login leaves no saved login behind.
		assertNull(prefs().getString("userMob", null));
	}
}
