package com.cylerix.fullonsms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import site.SiteServer;

/**
 * Starts the site stand-in once on a free port of 127.0.0.1, points the app at it through
 * fullonsms.url, gives each test a fresh account and an empty app cache, and waits for the
 * screens' worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Every test logs in with this pair; addAccount sets it up again before each test.
	 */
	static final String MOBILE = "9876543210", PASSWORD = "secret";
	static SiteServer site;
	SiteServer.Account account;

	@Before
	public void startSite() throws Exception {
		// One site serves the whole run, so fullonsms.url is set only once.
		if (site == null) {
			// Port 0 lets the system pick a free port.
			site = new SiteServer(0);
			System.setProperty("fullonsms.url", site.url());
		}
		// A fresh account for each test, so contacts, groups and messages left by another test are
		// gone.
		account = site.addAccount(MOBILE, PASSWORD);
		// Clears a page failure that an earlier test may have set.
		site.down = null;
		MainActivity cf = new MainActivity();
		// These app caches are static and outlive a test; a list loaded in one test would
		// otherwise show up in the next.
		cf.setSessionId(null);
		cf.clearContactList();
		cf.clearGroupList();
		MainActivity.cityList.clear();
	}

	/** Lets the screens' workers end, so that none of them fills the app's cache in the next test. */
	@After
	public void waitForTheScreens() throws Exception {
		waitForWorkers();
	}

	/** Opens a session on the site, as the start screen does, and keeps its id in the app. */
	static String login() {
		String sid = site.login(MOBILE, PASSWORD);
		new MainActivity().setSessionId(sid);
		return sid;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("FullonSms", 0);
	}

	/** Keeps the login that the app uses to log in again by itself. */
	static void saveLogin() {
		prefs().edit().putString("userMob", MOBILE).putString("userPwd", PASSWORD).commit();
	}

	SiteServer.Contact contact(int id, String name, String mobile, int groupId) {
		SiteServer.Contact contact = new SiteServer.Contact();
		contact.name = name;
		contact.mobile = mobile;
		contact.groupId = groupId;
		account.contacts.put(id, contact);
		return contact;
	}

	static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until no worker thread of a screen runs, then runs what they posted to the screen. */
	static void waitForWorkers() throws InterruptedException {
		// Gives up after 10 seconds and fails, so a stuck worker cannot hang the run.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs posted work on each pass, since a worker may wait on it or start another
			// thread.
			ShadowLooper.idleMainLooper();
			boolean busy = false;
			// Screen workers are unnamed threads, which Java names "Thread-N"; named threads such
			// as "busy site" are not waited for.
			for (Thread thread : Thread.getAllStackTraces().keySet())
				busy |= thread.isAlive() && thread.getName().matches("Thread-\\d+");
			if (!busy) {
				// One more pass runs whatever the last worker posted before it ended.
				ShadowLooper.idleMainLooper();
				return;
			}
			Thread.sleep(10);
		}
		fail("a screen's worker thread is still running");
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view, then lets the screen run what the click posted, as between two taps. */
	static void click(Activity activity, int id) {
		// A worker started by the click is not awaited here; callers use waitForWorkers.
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the dialog that the screen shows last. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
