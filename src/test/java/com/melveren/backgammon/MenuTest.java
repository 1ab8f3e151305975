/*
 * Starts the Splash and Main activities under Robolectric and checks the menu as a user meets it:
 * the timed splash, the sound toggle, help, feedback mail, the game buttons and the daily point
 * reset. Settings live in the ttnettavla preferences file, which prefs opens and GameTest and
 * ScoresTest also use. menu stores a username before building Main, and click finds a view by the
 * text it shows.
 */
package com.melveren.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ttnettavla", Context.MODE_PRIVATE);
	}

	// Clicks the view that shows the given text, as a user taps it.
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The first view with that text is clicked; if none is found, an IndexOutOfBoundsException
		// is thrown.
		found.get(0).performClick();
	}

	static Main menu() {
		// Without a stored username Main opens a profile prompt, as the splash test shows.
		prefs().edit().putString("username", "ali").commit();
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	@Test
	public void splashOpensMenuAfterTwoSecondsAndBackLeaves() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash starts nothing before 2 s, then starts Main and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The menu opens and, with no profile yet, asks for one.
		Robolectric.buildActivity(Main.class, next).setup();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertTrue(prompt.findViewById(R.id.username) != null);

		Splash left = Robolectric.buildActivity(Splash.class).setup().get();
		// Leaving with back cancels the timed start, so nothing opens even after 3 s.
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void soundButtonTogglesSettingIconAndSound() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Robolectric's media player needs media info for each source it prepares. Each sound
		// resource gets a 100 ms length and no preparation delay.
		for (int raw : new int[] { R.raw.dbldice, R.raw.checkermove, R.raw.apls2pnt, R.raw.board, R.raw.buzz }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + raw),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		Main main = menu();
		View sound = main.findViewById(R.id.soundbutton);
		assertEquals(R.drawable.soundopen, shadowOf(sound.getBackground()).getCreatedFromResId());

		sound.performClick();
		// A sound value of 1 means muted: the closed icon shows and die sounds do not play.
		assertEquals(1, prefs().getInt("sound", 0));
		assertEquals(R.drawable.soundclosed, shadowOf(sound.getBackground()).getCreatedFromResId());
		GammonMediaPlayer player = new GammonMediaPlayer(main);
		player.die(GammonMediaPlayer.DIE_PLAY);
		assertFalse(player.die.isPlaying());

		sound.performClick();
		assertEquals(0, prefs().getInt("sound", 1));
		assertEquals(R.drawable.soundopen, shadowOf(sound.getBackground()).getCreatedFromResId());
		// With sound on again, BUZZ plays the buzz player and leaves the die player silent.
		player.die(GammonMediaPlayer.BUZZ);
		assertTrue(player.buzz.isPlaying());
		assertFalse(player.die.isPlaying());
	}

	@Test
	public void helpShowsPanelAndBackReturnsThenCloses() {
		Main main = menu();
		click(main, "Yardım");
		assertEquals(View.VISIBLE, main.findViewById(R.id.helplayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.buttonsMenu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.soundbutton).getVisibility());

		// The first back leaves help for the menu buttons; the second finishes the activity.
		main.onBackPressed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonsMenu).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.helplayout).getVisibility());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedbackOffersMailChooserToSupport() {
		Main main = menu();
		click(main, "Geri Bildirim");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser wraps a SEND intent; its first address is trimmed before the comparison.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("appsupport@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].trim());
		assertEquals("Mobil Tavla", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void gameButtonsStartPlayerInTheirMode() {
		Main main = menu();
		click(main, "Tek Oyuncu");
		Intent single = shadowOf(main).getNextStartedActivity();
		assertEquals(Player.class.getName(), single.getComponent().getClassName());
		// "Tek Oyuncu" sends mode 0 and "İki Oyuncu" sends mode 1.
		assertEquals(0, single.getIntExtra("player", -1));

		click(main, "İki Oyuncu");
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("player", -1));
	}

	@Test
	public void dailyPointsResetOnANewDayOnly() {
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		// A stored date of today keeps todayPoint. A past date resets it to 0 and stores today's
		// date in dd.MM.yyyy form.
		prefs().edit().putString("date", today).putInt("todayPoint", 40).commit();
		menu();
		assertEquals(40, prefs().getInt("todayPoint", -1));

		prefs().edit().putString("date", "01.01.2000").commit();
		menu();
		assertEquals(0, prefs().getInt("todayPoint", -1));
		assertEquals(today, prefs().getString("date", ""));
	}
}
