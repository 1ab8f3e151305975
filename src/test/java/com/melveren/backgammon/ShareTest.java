/*
 * Robolectric tests of the share chooser on the high-scores screen, run at a fixed landscape
 * screen size. Each test runs ScoresTest's startScoreService before it and stopScoreService after
 * it. It then stores a first-ranked user, clicks the share button and checks the dialog's list,
 * the intents that picking a row starts, and the toasts. Fake packages installed through the
 * shadow package manager decide which rows follow the Facebook row.
 */
package com.melveren.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest {

	/**
	 * JUnit makes a new test instance per test, so each test uses its own ScoresTest for these
	 * start and stop hooks.
	 */
	final ScoresTest service = new ScoresTest();

	@Before
	public void startScoreService() throws IOException {
		service.startScoreService();
	}

	@After
	public void stopScoreService() {
		service.stopScoreService();
	}

	/**
	 * Expected start of every shared text, with the rank appended by each check; Twitter's text
	 * has one more space before the rank (":  1 ") than mail and SMS (": 1 ").
	 */
	static final String SCORE = "Tavla Genel Puanım : 60 Genel Sıralamam : ";

	/**
	 * Registers a package with Robolectric's package manager; nonLocalizedLabel is the label the
	 * chooser row shows, as read back by name().
	 */
	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	// High scores of a user ranked first with 60 points, once its rank has come back.
	HighScores ranked() throws Exception {
		ScoresTest.ask("username=ali&gscore=60&dscore=20");
		MenuTest.prefs().edit().putString("username", "ali").putInt("generalPoint", 60).commit();
		final HighScores scores = ScoresTest.highScores();
		// The rank arrives asynchronously, so the test polls until the screen's userOrder reaches
		// 1.
		GameTest.waitUntil(() -> scores.userOrder == 1);
		return scores;
	}

	static ListAdapter chooser(HighScores scores) {
		// Each call clicks share again, so a chooser opened after install() lists the newly
		// installed packages.
		scores.findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((ListView) dialog.findViewById(R.id.sharelist)).getAdapter();
	}

	static String name(ListAdapter adapter, int position) {
		// Passing a null convertView makes the adapter build a new row each time, whose appname
		// text is read.
		return ((TextView) adapter.getView(position, null, null).findViewById(R.id.appname)).getText().toString();
	}

	// Taps a row of the chooser and waits for the intent it starts.
	static Intent pick(HighScores scores, ListAdapter adapter, int position) throws InterruptedException {
		adapter.getView(position, null, null).performClick();
		final HighScores activity = scores;
		// peek leaves the intent queued so the wait does not consume it; getNextStartedActivity
		// then removes it, so the next pick does not see this intent.
		GameTest.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(scores).getNextStartedActivity();
	}

	@Test
	public void chooserListsFacebookThenTheInstalledApps() throws Exception {
		HighScores scores = ranked();
		ListAdapter only = chooser(scores);
		// With no matching apps installed, the Facebook row is the only one.
		assertEquals(1, only.getCount());
		assertEquals("Facebook", name(only, 0));

		install("com.android.mms", "Mesajlar");
		install("com.twitter.android", "Twitter");
		install("com.google.android.gm", "Gmail");
		ListAdapter all = chooser(scores);
		// Rows come out as Twitter, Gmail, Mesajlar although they were installed in another order,
		// so the order checked here comes from the app, not from install order.
		assertEquals(4, all.getCount());
		assertEquals("Twitter", name(all, 1));
		assertEquals("Gmail", name(all, 2));
		assertEquals("Mesajlar", name(all, 3));
	}

	@Test
	public void eachAppGetsTheScoreText() throws Exception {
		// Installing before ranked() lets the first chooser already list all three apps.
		install("com.twitter.android", "Twitter");
		install("com.google.android.gm", "Gmail");
		install("com.android.mms", "Mesajlar");
		HighScores scores = ranked();

		// A new chooser is opened for each pick.
		Intent tweet = pick(scores, chooser(scores), 1);
		assertEquals("com.twitter.android.PostActivity", tweet.getComponent().getClassName());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith(SCORE + " 1 "));

		Intent mail = pick(scores, chooser(scores), 2);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Tavla", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(SCORE + "1 "));

		Intent sms = pick(scores, chooser(scores), 3);
		// SMS is sent through a VIEW intent of the mms-sms type, with the text in "sms_body"
		// rather than EXTRA_TEXT.
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith(SCORE + "1 "));
	}

	@Test
	public void facebookFeedIsHandedToTheDialogWhichPostsNothing() throws Exception {
		HighScores scores = ranked();
		// The stub Facebook dialog completes with an empty Bundle and no post_id, so the app is
		// expected to show its failure toast, close its progress dialog and start no activity.
		chooser(scores).getView(0, null, null).performClick();
		GameTest.waitUntil(() -> "Paylaşılamadı".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scores.progressDialog.isShowing());
		assertNull(shadowOf(scores).getNextStartedActivity());
	}

	@Test
	public void noChooserWithoutAConnection() throws Exception {
		HighScores scores = ranked();
		Dialog before = ShadowDialog.getLatestDialog();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		scores.findViewById(R.id.share).performClick();
		assertEquals("İnternet bağlantınızı kontrol ediniz", ShadowToast.getTextOfLatestToast());
		// Comparing references shows that no new dialog was opened after the click.
		assertTrue(before == ShadowDialog.getLatestDialog());
	}
}
