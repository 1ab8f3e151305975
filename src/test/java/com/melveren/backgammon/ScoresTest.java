/*
 * Checks profile registration in Main and the HighScores tabs against a score service started on a
 * local port for each test. The app's HTTP requests keep their own host names and reach the local
 * server through the http.proxy system properties. ask sends queries to the same service directly,
 * to seed or read scores. register, tab, row and ownRow drive dialogs and lists as a user would,
 * waiting for background loads with GameTest.waitUntil.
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
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tavlaservis.ScoreService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoresTest {

	static HttpServer server;

	// The score service stand-in, reached through the proxy settings with the app's URLs unchanged.
	@Before
	public void startScoreService() throws IOException {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = ScoreService.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopScoreService() {
		// Stopping the server and clearing the proxy keep later tests on direct connections.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static String ask(String query) throws IOException {
		URL url = new URL("http://scores.example/tavlaservis/saveuser.php?" + query);
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		// Only the first response line is returned, or null when the reply is empty.
		String line = reader.readLine();
		reader.close();
		return line;
	}

	static Dialog submit(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username)).setText(name);
		dialog.findViewById(R.id.submitButton).performClick();
		return dialog;
	}

	// Registers a name through the menu's scores button, as a new user does.
	static Main register(String name) throws InterruptedException {
		// With the username removed, the scores button asks for a profile. The prompt Main opens
		// on start is dismissed first.
		MenuTest.prefs().edit().remove("username").commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowDialog.getLatestDialog().dismiss();
		MenuTest.click(main, "Skorlar");
		Dialog dialog = submit(name);
		assertFalse(dialog.isShowing());
		// The latest dialog after submit is the progress dialog shown while the name is checked.
		final Dialog progress = ShadowDialog.getLatestDialog();
		GameTest.waitUntil(() -> !progress.isShowing());
		return main;
	}

	@Test
	public void profileDialogRegistersAFreeNameAndRefusesATakenOne() throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.profileCancel).performClick();
		assertFalse(prompt.isShowing());

		MenuTest.click(main, "Skorlar");
		// A name of spaces alone is refused with a message, and the dialog stays open.
		Dialog dialog = submit("  ");
		assertEquals("Lütfen profil ismi giriniz", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		main = register("ali");
		Intent scores = shadowOf(main).getNextStartedActivity();
		assertEquals(HighScores.class.getName(), scores.getComponent().getClassName());
		assertEquals("ali", MenuTest.prefs().getString("username", ""));
		main = register("veli");
		assertEquals("veli", MenuTest.prefs().getString("username", ""));
		assertEquals(HighScores.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main = register("ali");
		// A name already registered is refused: username is stored empty, the profile dialog opens
		// again and HighScores does not start.
		assertEquals("Profil ismi kullanılabilir değil", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.username) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", MenuTest.prefs().getString("username", ""));
		assertNull(shadowOf(main).getNextStartedActivity());

		MenuTest.prefs().edit().putString("username", "veli").commit();
		MenuTest.click(main, "Skorlar");
		// With a username stored, the scores button opens HighScores directly.
		assertEquals(HighScores.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static HighScores highScores() {
		return Robolectric.buildActivity(HighScores.class).setup().get();
	}

	// Taps a tab and waits for the list it loads.
	static ListAdapter tab(HighScores scores, String text) throws InterruptedException {
		final ListView list = scores.pointListView;
		final ListAdapter before = list.getAdapter();
		MenuTest.click(scores, text);
		// A load is complete when the list holds a new adapter object.
		GameTest.waitUntil(() -> list.getAdapter() != before);
		return list.getAdapter();
	}

	static String row(ListAdapter adapter, int position) {
		// getView is called twice, once for each text field, and builds a separate row each time.
		TextView name = (TextView) adapter.getView(position, null, null).findViewById(R.id.usernamepoint);
		TextView point = (TextView) adapter.getView(position, null, null).findViewById(R.id.userpoint);
		return name.getText() + " " + point.getText();
	}

	static String ownRow(HighScores scores) {
		return ((TextView) scores.findViewById(R.id.mainusernamepoint)).getText() + " "
				+ ((TextView) scores.findViewById(R.id.mainuserpoint)).getText();
	}

	@Test
	public void tabsShowProfileAndRankedListsWithTheUsersOwnRow() throws Exception {
		// Seeds veli with 90 general and 5 daily points, and ali with 60 and 20.
		ask("username=veli&gscore=90&dscore=5");
		ask("username=ali&gscore=60&dscore=20");
		MenuTest.prefs().edit().putString("username", "ali").putInt("generalPoint", 60).putInt("todayPoint", 20)
				.putInt("allGame", 3).putInt("allWon", 2).commit();
		HighScores scores = highScores();
		ListAdapter profile = scores.pointListView.getAdapter();
		// The first tab shows seven profile rows built from the stored statistics.
		assertEquals(7, profile.getCount());
		assertEquals("Genel Puanım 60", row(profile, 0));
		assertEquals("Oynadığım Oyun Sayısı 3", row(profile, 2));
		assertEquals("Kazandığım Oyun Sayısı 2", row(profile, 3));

		ListAdapter general = tab(scores, "Genel");
		assertEquals("1. veli 90", row(general, 0));
		assertEquals("2. ali 60", row(general, 1));
		// The user's own row repeats their rank below the list.
		assertEquals("2. ali 60", ownRow(scores));

		tab(scores, "Günlük");
		// The daily list ranks ali first, 20 against veli's 5.
		assertEquals("1. ali 20", ownRow(scores));

		MenuTest.prefs().edit().putString("username", "yeni").commit();
		scores = highScores();
		assertEquals(2, tab(scores, "Genel").getCount());
		// A user the service doesn't know gets a blank rank and 0 points.
		assertEquals("  yeni 0", ownRow(scores));
	}

	@Test
	public void emptyListAndNoConnectionAreTold() throws Exception {
		HighScores scores = highScores();
		// With no scores stored, the list is empty and a message shows.
		assertEquals(0, tab(scores, "Günlük").getCount());
		assertEquals("Sonuç bulunamadı", ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tab shows a message and keeps the old adapter.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ListAdapter before = scores.pointListView.getAdapter();
		MenuTest.click(scores, "Genel");
		GameTest.later(100);
		assertEquals("İnternet bağlantınızı kontrol ediniz", ShadowToast.getTextOfLatestToast());
		assertTrue(before == scores.pointListView.getAdapter());
	}

	@Test
	public void stalledServiceLetsTheListLoadInTime() throws Exception {
		// A service that takes connections and never answers.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		HighScores scores = highScores();
		// The request to a server that never answers must give up in time for an empty list to
		// load within waitUntil's 20 s limit.
		assertEquals(0, tab(scores, "Genel").getCount());
		silent.close();
	}

	@Test
	public void wonGameSendsItsPointsToTheGeneralList() throws Exception {
		MenuTest.prefs().edit().putString("username", "ali").commit();
		GameTest game = new GameTest();
		// A single-player win by the human sends its points to the service in the background.
		game.winLastChecker(0, 2, 3);
		game.stopFlashing();
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s until the service lists ali.
		while (ask("list=1&uname=ali") == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		HighScores scores = highScores();
		// The general list shows ali with the 60 points of a plain win.
		assertEquals("1. ali 60", row(tab(scores, "Genel"), 0));
		assertEquals("1. ali 60", ownRow(scores));
	}
}
