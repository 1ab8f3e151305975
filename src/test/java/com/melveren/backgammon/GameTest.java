/*
 * Drives the Player activity under Robolectric on an 800 by 480 landscape screen, acting as a user
 * would. Games start in mode 0 against the computer or mode 1 for two people; tests rewrite the
 * columns and dice directly and tap columns and buttons at their screen coordinates. Main-thread
 * work runs by idling the main looper for set spans, while the game's own threads run in real
 * time, so waitUntil mixes sleeps with idles. Turns, hits, bar entry, bearing off, resigning,
 * results, replay and saved statistics are checked through the game's fields and dialogs.
 */
package com.melveren.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest {

	Player player;
	Player.GameView game;
	final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));

	/**
	 * Clears runThread after each test and before each launch, so the thread loop that reads it
	 * can stop.
	 */
	@After
	public void stopFlashing() {
		if (player != null) {
			player.runThread = false;
		}
	}

	Player launch(int mode) {
		stopFlashing();
		// The player extra picks the mode: 0 plays against the computer and 1 is two people, the
		// same values MenuTest sees the menu buttons send.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player.class).putExtra("player", mode);
		player = Robolectric.buildActivity(Player.class, intent).setup().get();
		game = player.gameView;
		return player;
	}

	// Starts a game whose start dialog hands the first turn to the given side.
	void start(int mode, int turn) {
		launch(mode);
		player.playerSelectDialog.start(turn);
		// 2100 ms of idle time lets the dialog close on its timer and hand over the turn, the same
		// span the start-dialog test waits before TURN is set.
		later(2100);
	}

	static void later(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 20 s of wall time and fails with "timed out". Each pass sleeps 5 ms so
		// background threads run, then idles the looper 10 ms so what they posted to the main
		// thread runs too.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			later(10);
		}
	}

	// One frame of the board, as the screen draws it.
	void frame() {
		later(0);
		game.draw(canvas);
	}

	void tap(float x, float y) {
		frame();
		// A tap is a single ACTION_DOWN with zero times and meta state; no UP event follows.
		game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		later(0);
	}

	void tap(Column column) {
		// Touches 20 pixels right of and below the column's locX and locY corner.
		tap(column.locX + 20, column.locY + 20);
	}

	void tapTurnButton() {
		tap(player.columnLocation.dieButtonX + 40, player.columnLocation.dieButtonY + 20);
	}

	void tapEndButton() {
		tap(player.columnLocation.endX + 30, player.columnLocation.endY + 40);
	}

	Column column(int number) {
		return game.columnList.get(number);
	}

	void clearBoard() {
		for (Column column : game.columnList) {
			column.checkerList.clear();
		}
		game.brokenCheckerList.clear();
	}

	void put(int number, int type, int count) {
		for (int i = 0; i < count; i++) {
			Checker checker = new Checker();
			checker.checkerType = type;
			checker.checkerColumn = number;
			checker.locX = column(number).locX;
			column(number).checkerList.add(checker);
		}
	}

	void putOnBar(int type) {
		Checker checker = new Checker();
		checker.checkerType = type;
		game.brokenCheckerList.add(checker);
	}

	void dice(int... values) {
		game.dieList.clear();
		for (int value : values) {
			game.dieList.add(new Die(value));
		}
	}

	// The dice of a turn, handed to the game as the turn button hands on a roll.
	void roll(int... values) {
		dice(values);
		// The 350 ms idle matches the wait after tapTurnButton in the human-turn test, before the
		// movable checkers are checked.
		game.diePressed();
		later(350);
	}

	// Taps a checker, then its target, and waits until the game has gone on after the move.
	void move(Checker checker, Column to) throws InterruptedException {
		tap(column(checker.checkerColumn));
		// Fails before the second tap if the target is not among the highlighted columns.
		assertTrue(game.moveableColumnList.contains(to));
		// The die this target would use is read before the move, because the wait below watches
		// that same die become unusable.
		final Die die = checker.columnHash.get(to);
		tap(to);
		waitUntil(() -> !die.isUsable && !game.show_column);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		later(0);
	}

	Checker top(int number) {
		ArrayList<Checker> list = column(number).checkerList;
		// The last entry is the top of the stack; an empty column throws.
		return list.get(list.size() - 1);
	}

	int resultImage(int id) {
		// Reads which drawable resource the result dialog's view got as its background.
		return shadowOf(game.resultDialog.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void startDialogPicksTheHigherDieAndATieRollsAgain() {
		launch(1);
		PlayerSelectDialog dialog = player.playerSelectDialog;
		dialog.dieValue1 = 3;
		dialog.dieValue2 = 3;
		// Equal dice of 3 make decidePlayer show the drawn button instead of choosing a side.
		dialog.decidePlayer(0);
		later(0);
		View draw = dialog.findViewById(R.id.drawnbutton);
		assertEquals(View.VISIBLE, draw.getVisibility());
		draw.performClick();
		// Pressing the drawn button resets the dice to -1 and shows the roll buttons again.
		assertEquals(-1, dialog.dieValue1);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.but_player1).getVisibility());

		// Both sides roll, then 1600 ms let the dice settle. A tie is cleared with the drawn
		// button, which sets dieValue1 back to -1 and runs the loop again.
		do {
			dialog.findViewById(R.id.but_player1).performClick();
			dialog.findViewById(R.id.but_player2).performClick();
			later(1600);
			if (dialog.dieValue1 == dialog.dieValue2) {
				dialog.findViewById(R.id.drawnbutton).performClick();
			}
		} while (dialog.dieValue1 == -1);
		// The side with the higher die must be the one TURN names once the dialog has closed.
		int starter = dialog.dieValue1 > dialog.dieValue2 ? 1 : 2;
		later(2100);
		assertEquals(starter, player.TURN);
		assertFalse(dialog.isShowing());
		assertTrue(game.touch_die);
	}

	@Test
	public void againstTheComputerOnlyTheHumanTaps() {
		launch(0);
		PlayerSelectDialog dialog = player.playerSelectDialog;
		// In mode 0 player 1's button is hidden. The computer's die is still -1 600 ms after the
		// human's press and gets set within the next 1000 ms with no tap.
		assertEquals(View.GONE, dialog.findViewById(R.id.but_player1).getVisibility());
		dialog.findViewById(R.id.but_player2).performClick();
		later(600);
		assertTrue(dialog.dieValue2 >= 0);
		assertEquals(-1, dialog.dieValue1);
		later(1000);
		assertTrue(dialog.dieValue1 >= 0);
	}

	@Test
	public void humanTurnRollsShowsMovableCheckersAndMoves() throws InterruptedException {
		start(1, 2);
		tapTurnButton();
		later(350);
		assertTrue(game.touch_checker);
		assertTrue(game.show_flash_checker);
		int dice = game.dieList.size();
		// Two dice, or four equal ones for a double.
		assertTrue(dice == 2 || (dice == 4 && game.dieList.get(0).dieValue == game.dieList.get(3).dieValue));

		Checker checker = game.moveableCheckerList.get(0);
		int from = checker.checkerColumn;
		Column to = checker.columnHash.keySet().iterator().next();
		Die die = checker.columnHash.get(to);
		move(checker, to);
		// Side 2 moves from high numbers to low, so the die equals the columns travelled: from 12
		// with a 3 the target is 9.
		assertEquals(die.dieValue, from - to.numberOfColumn);
		assertFalse(die.isUsable);
		assertEquals(to.numberOfColumn, checker.checkerColumn);
	}

	@Test
	public void hitCheckerGoesToTheBarAndMustEnterFirst() throws InterruptedException {
		start(1, 2);
		clearBoard();
		put(10, 2, 1);
		put(7, 1, 1);
		put(0, 1, 14);
		put(23, 2, 14);
		// Side 2 on 10 with a 3 reaches 7, where side 1 has a single checker.
		roll(3);
		Checker hit = column(7).checkerList.get(0);
		move(top(10), column(7));
		assertTrue(game.brokenCheckerList.contains(hit));
		// The only die is spent, and after 1100 ms the turn passes to side 1.
		later(1100);
		assertEquals(1, player.TURN);

		roll(2);
		// Side 1 has a checker on the bar, so that checker alone may move.
		assertEquals(1, game.moveableCheckerList.size());
		assertEquals(hit, game.moveableCheckerList.get(0));
		frame();
		// Side 1 enters on the die minus one: a 2 lands on column 1.
		move(hit, column(1));
		assertTrue(game.brokenCheckerList.isEmpty());
		assertEquals(hit, column(1).checkerList.get(0));
	}

	@Test
	public void targetsAreOnlyLegalMovesAndBearOffWaitsForAllHome() {
		start(1, 1);
		clearBoard();
		put(3, 1, 1);
		put(6, 2, 2);
		put(7, 2, 1);
		put(23, 1, 14);
		roll(3, 4);
		// From 3, a 4 reaches 7, a lone opposing checker, while a 3 reaches 6, held by two; only 7
		// is a target.
		assertTrue(top(3).columnHash.containsKey(column(7)));
		assertFalse(top(3).columnHash.containsKey(column(6)));
		// The checker on 3 is not home, so nothing on 23 may bear off yet.
		assertFalse(top(23).columnHash.containsKey(game.player1Column));

		clearBoard();
		put(18, 1, 1);
		put(20, 1, 14);
		put(0, 2, 15);
		roll(5);
		// A 5 moves 18 to 23 but bears neither checker off: 18 needs a 6, and 20 may not overshoot
		// while 18 stands behind it.
		assertTrue(top(18).columnHash.containsKey(column(23)));
		assertFalse(top(18).columnHash.containsKey(game.player1Column));
		assertFalse(top(20).columnHash.containsKey(game.player1Column));
		roll(6);
		assertTrue(top(18).columnHash.containsKey(game.player1Column));
	}

	@Test
	public void sideThatCannotPlayIsToldAndTheTurnPasses() {
		start(1, 2);
		clearBoard();
		for (int number = 18; number < 24; number++) {
			put(number, 1, 2);
		}
		put(0, 1, 3);
		putOnBar(2);
		put(5, 2, 14);
		// Side 2 enters with a 3 on 21 and with a 5 on 19, and both hold two side-1 checkers, so
		// the turn is given up with a message.
		roll(3, 5);
		assertEquals("Üzgünüz oynayamıyorsunuz", ShadowToast.getTextOfLatestToast());
		later(1100);
		assertEquals(1, player.TURN);
		assertTrue(game.touch_die);
	}

	@Test
	public void computerPlaysItsDiceAndHandsTheTurnBack() throws InterruptedException {
		start(0, 1);
		frame();
		// In mode 0 the start dialog's side 1 is the computer, which plays as TURN 0.
		assertEquals(0, player.TURN);
		int dice = 0;
		for (Die die : game.dieList) {
			dice += die.dieValue;
		}
		// The computer moves on its own thread; the wait lasts until it has handed TURN to the
		// human and stopped.
		waitUntil(() -> player.TURN == 2 && !game.isThreadRunning);
		later(0);
		int pips = 0, checkers = 0;
		for (Column column : game.columnList) {
			for (Checker checker : column.checkerList) {
				if (checker.checkerType == 1) {
					pips += column.numberOfColumn;
					checkers++;
				}
			}
		}
		assertEquals(15, checkers);
		// Side 1 starts with 2 checkers on 0, 5 on 11, 3 on 16 and 5 on 18, a column sum of 193.
		// Each pip moved adds one, so a 3 and a 5 must leave 201; a double's four dice all count.
		assertEquals(2 * 0 + 5 * 11 + 3 * 16 + 5 * 18 + dice, pips);
		assertTrue(game.touch_die);
	}

	@Test
	public void frameDrawnWhileTheComputerMovesSeesAWholeBoard() throws InterruptedException {
		start(0, 2);
		clearBoard();
		put(0, 1, 15);
		put(12, 2, 15);
		dice(1, 2);
		// TURN 0 with dice set by hand makes playComputer move side 1 on this board.
		player.TURN = 0;
		game.playComputer();
		final Bitmap white = game.checkerBitmapList.get(0);
		// The frame stops at column 0's first checker for longer than the computer waits before its move.
		game.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			boolean paused;

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (bitmap == white && !paused) {
					paused = true;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				super.drawBitmap(bitmap, left, top, paint);
			}
		});
		// The draw above runs on the test thread while the computer's thread moves. It must finish
		// without error, and the move must still land, leaving column 0 with fewer than 15
		// checkers.
		waitUntil(() -> player.TURN == 2 && !game.isThreadRunning);
		assertTrue(column(0).checkerList.size() < 15);
	}

	@Test
	public void computerThatCannotPlayPassesAndTheHumanMayResign() {
		start(0, 1);
		clearBoard();
		putOnBar(1);
		put(23, 1, 14);
		// Side 1's bar checker would enter on columns 0 to 5, all held by two side-2 checkers.
		for (int number = 0; number < 6; number++) {
			put(number, 2, 2);
		}
		put(12, 2, 3);
		frame();
		// After 1100 ms the computer has given up: a message, the turn back to the human and no
		// running thread.
		later(1100);
		assertEquals("Bilgisayar oynayamıyor", ShadowToast.getTextOfLatestToast());
		assertEquals(2, player.TURN);
		assertFalse(game.isThreadRunning);

		// The human may still open the resign dialog.
		tapEndButton();
		assertTrue(game.endDialog.isShowing());
	}

	// Far behind: the human has all left checkers home and eight more borne off.
	void farBehind() {
		start(0, 2);
		clearBoard();
		put(16, 1, 15);
		for (int number = 0; number < 5; number++) {
			put(number, 2, 1);
		}
		// player2Column counts side 2's borne-off checkers, which belong to the human in mode 0.
		game.player2Column.numberOfChecker = 10;
		// Hands the turn to the computer, which offers to resign within 1000 ms.
		game.changeTurn();
		later(1000);
	}

	@Test
	public void computerOffersToResignWhenFarBehind() throws InterruptedException {
		farBehind();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bilgisayar Pes etti!", shadowOf(offer).getMessage());
		// Refusing leaves cEnd false, and the computer plays on and returns the turn.
		press(offer, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.cEnd);
		waitUntil(() -> player.TURN == 2 && !game.isThreadRunning);
		later(0);
		assertTrue(game.touch_die);
		assertFalse(game.isFinished);

		farBehind();
		// Accepting ends the game as a gammon for the human, because the computer has borne
		// nothing off.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinished);
		assertEquals(R.drawable.yougammon, resultImage(R.id.wonmessage2));
	}

	@Test
	public void resigningAsksAndYesEndsTheGame() {
		start(1, 2);
		// The end button opens the confirm dialog; "no" closes it and the game goes on.
		tapEndButton();
		assertTrue(game.endDialog.isShowing());
		game.endDialog.findViewById(R.id.no).performClick();
		assertFalse(game.endDialog.isShowing());
		assertFalse(game.isFinished);

		tapEndButton();
		// Side 2 resigns on its turn, so side 1 wins and the whitewon image shows.
		game.endDialog.findViewById(R.id.yes).performClick();
		later(0);
		assertTrue(game.isFinished);
		assertEquals(R.drawable.whitewon, resultImage(R.id.whowonimage));
	}

	// Bears off the last checker of the side whose turn it is.
	void winLastChecker(int mode, int turn, int loserBorneOff) throws InterruptedException {
		start(mode, turn);
		clearBoard();
		// home and other are the borne-off columns of the mover and of the loser.
		Column home = turn == 1 ? game.player1Column : game.player2Column;
		Column other = turn == 1 ? game.player2Column : game.player1Column;
		home.numberOfChecker = 14;
		other.numberOfChecker = loserBorneOff;
		// Side 1 bears off from 23 and side 2 from 0, each with a 1.
		int last = turn == 1 ? 23 : 0;
		put(last, turn, 1);
		// The loser's unborne checkers sit on the far end. With loserBorneOff 0 the loss is a
		// gammon.
		put(turn == 1 ? 0 : 23, 3 - turn, 15 - loserBorneOff);
		roll(1);
		move(top(last), home);
		later(0);
		assertTrue(game.isFinished);
		assertTrue(game.resultDialog.isShowing());
	}

	@Test
	public void winAndGammonShowTheirResultInEachMode() throws InterruptedException {
		// Three loser checkers off give a plain win and none gives a gammon; mode 0 shows the
		// human's own images.
		winLastChecker(1, 1, 3);
		assertEquals(R.drawable.whitewon, resultImage(R.id.whowonimage));
		assertEquals(R.drawable.wwon, resultImage(R.id.wonmessage2));
		winLastChecker(1, 2, 0);
		assertEquals(R.drawable.bgammon, resultImage(R.id.wonmessage2));
		winLastChecker(0, 2, 3);
		assertEquals(R.drawable.youwon, resultImage(R.id.wonmessage2));
		winLastChecker(0, 2, 0);
		assertEquals(R.drawable.yougammon, resultImage(R.id.wonmessage2));
	}

	@Test
	public void replayStartsAFreshBoardAndExitCloses() throws InterruptedException {
		winLastChecker(1, 1, 3);
		Player.GameView old = game;
		game.resultDialog.findViewById(R.id.b_replay).performClick();
		later(0);
		// Replay builds a new GameView with the opening board: 2 checkers on column 0, none borne
		// off, and the start dialog shown.
		assertNotSame(old, player.gameView);
		game = player.gameView;
		assertEquals(2, column(0).checkerList.size());
		assertEquals(0, game.player1Column.numberOfChecker);
		assertTrue(player.playerSelectDialog.isShowing());

		winLastChecker(1, 2, 3);
		game.resultDialog.findViewById(R.id.b_exit).performClick();
		// Exit finishes the activity, and its thread ends within 2 s.
		assertTrue(player.isFinishing());
		player.thread.join(2000);
		assertFalse(player.thread.isAlive());
	}

	@Test
	public void endOfASinglePlayerGameUpdatesTheStatistics() throws InterruptedException {
		SharedPreferences prefs = MenuTest.prefs();
		prefs.edit().putString("username", "ali").putInt("generalPoint", 100).putInt("todayPoint", 20).commit();
		winLastChecker(1, 1, 3);
		// Two-player games leave the statistics alone.
		assertEquals(0, prefs.getInt("allGame", 0));

		winLastChecker(0, 2, 3);
		// A single-player win adds 60 to both totals: 100 becomes 160 and 20 becomes 80.
		assertEquals(160, prefs.getInt("generalPoint", 0));
		assertEquals(80, prefs.getInt("todayPoint", 0));
		assertEquals(1, prefs.getInt("allWon", 0));
		assertEquals(1, prefs.getInt("allGame", 0));

		// savePoint(2) adds 150, taking 160 to 310, and counts a gammon. savePoint(1) and
		// savePoint(0) add no points but between them raise callWon and callGammon. Each call
		// counts one game, giving 4.
		game.savePoint(2);
		assertEquals(310, prefs.getInt("generalPoint", 0));
		assertEquals(1, prefs.getInt("allGammon", 0));
		game.savePoint(1);
		game.savePoint(0);
		assertEquals(1, prefs.getInt("callWon", 0));
		assertEquals(1, prefs.getInt("callGammon", 0));
		assertEquals(4, prefs.getInt("allGame", 0));
		assertEquals(310, prefs.getInt("generalPoint", 0));
	}

	@Test
	public void backAsksBeforeLeaving() {
		start(1, 1);
		player.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Çıkmak istiyor musunuz?", shadowOf(ask).getMessage());
		// "No" keeps the activity open; "yes" finishes it.
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(player.isFinishing());
		player.onBackPressed();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(player.isFinishing());
	}
}
