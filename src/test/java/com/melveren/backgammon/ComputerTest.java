/*
 * Checks the computer player's move search on boards built straight from Column and Checker
 * objects, with no screen involved. The constructor lays out play columns 0 to 23, a 25th list
 * entry numbered 25, and a finish column numbered 24. Each test fills columns with put and builds
 * a Computer with chosen dice. It then inspects the one node getNode picks, or the nodes play
 * returns for a single die.
 */
package com.melveren.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

// The computer moves type 1 from low to high columns; the board is laid out as GameView lays it.
public class ComputerTest {

	final ArrayList<Column> columns = new ArrayList<Column>();
	final ArrayList<Checker> bar = new ArrayList<Checker>();
	final Column finish = new Column();

	public ComputerTest() {
		for (int i = 0; i < 25; i++) {
			Column column = new Column();
			// The last list entry takes number 25, so no play column shares number 24 with finish,
			// where bear-off moves end.
			column.numberOfColumn = i < 24 ? i : 25;
			columns.add(column);
		}
		finish.numberOfColumn = 24;
	}

	/**
	 * Stacks count checkers of one type on a column and returns the last one made, or null when
	 * count is 0.
	 */
	Checker put(int number, int type, int count) {
		Checker checker = null;
		for (int i = 0; i < count; i++) {
			checker = new Checker();
			checker.checkerType = type;
			checker.checkerColumn = number;
			columns.get(number).checkerList.add(checker);
		}
		return checker;
	}

	Computer computer(int... dice) {
		ArrayList<Die> dieList = new ArrayList<Die>();
		for (int value : dice) {
			dieList.add(new Die(value));
		}
		return new Computer(columns, bar, finish, new Column(), dieList, 1);
	}

	static boolean moved(Computer.Node node, int from, int to) {
		for (ColumnMove move : node.moveList) {
			if (move.firstColumn == from && move.secondColumn == to) {
				return true;
			}
		}
		return false;
	}

	static boolean anyMoved(ArrayList<Computer.Node> nodes, int from, int to) {
		for (Computer.Node node : nodes) {
			if (moved(node, from, to)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void barCheckerEntersFirstAndHitsALoneChecker() {
		Checker entering = new Checker();
		entering.checkerType = 1;
		bar.add(entering);
		Checker lone = put(2, 2, 1);
		put(4, 2, 2);
		put(10, 1, 14);
		// From the bar, a 3 lands on column 2 and hits the lone checker, while a 5 would land on
		// column 4, which holds two; the first move starts at -2, the bar.
		Computer.Node node = computer(3, 5).getNode();

		assertEquals(-2, node.moveList.get(0).firstColumn);
		assertEquals(2, node.moveList.get(0).secondColumn);
		assertEquals(1, node.brokenList.size());
		assertEquals(2, node.brokenList.get(0).checkerType);
		// The candidates are copies: the board the game shows is untouched.
		assertTrue(columns.get(2).checkerList.contains(lone));
		assertTrue(bar.contains(entering));
	}

	@Test
	public void noNodeWhenEveryEntryIsBlocked() {
		Checker entering = new Checker();
		entering.checkerType = 1;
		bar.add(entering);
		for (int number = 0; number < 6; number++) {
			put(number, 2, 2);
		}
		put(12, 1, 14);
		// Columns 0 to 5 each hold two opposing checkers, so neither a 6 nor a 1 brings the bar
		// checker in.
		assertNull(computer(6, 1).getNode());
	}

	@Test
	public void movesHitSinglesAndStopAtBlocks() {
		put(10, 1, 1);
		put(13, 2, 1);
		put(14, 2, 2);
		put(0, 1, 14);
		Computer computer = computer(3, 4);

		ArrayList<Computer.Node> threes = computer.play(computer.parentNode, new Die(3));
		assertTrue(anyMoved(threes, 10, 13));
		for (Computer.Node node : threes) {
			if (moved(node, 10, 13)) {
				assertEquals(2, node.brokenList.get(0).checkerType);
			}
		}
		// 10 plus 4 is 14, which holds two opposing checkers, so no move list reaches it.
		assertFalse(anyMoved(computer.play(computer.parentNode, new Die(4)), 10, 14));
	}

	@Test
	public void bearsOffOnlyWithAllHomeAndFromTheHighestWithALargerDie() {
		put(18, 1, 1);
		put(20, 1, 14);
		Computer computer = computer(4, 5);
		assertTrue(anyMoved(computer.play(computer.parentNode, new Die(4)), 20, 24));
		// A 5 would bear off from 19, which is empty, and 18 still stands behind it.
		assertFalse(anyMoved(computer.play(computer.parentNode, new Die(5)), 20, 24));
		// 18 plus 6 is exactly 24.
		assertTrue(anyMoved(computer.play(computer.parentNode, new Die(6)), 18, 24));

		columns.get(18).checkerList.clear();
		// With 18 empty, 20 is the rearmost checker, so a 6 bears it off even though 20 plus 6
		// passes 24.
		assertTrue(anyMoved(computer.play(computer.parentNode, new Die(6)), 20, 24));

		put(17, 1, 1);
		// A checker on 17 stands outside home, so even an exact 4 may not bear off.
		assertFalse(anyMoved(computer.play(computer.parentNode, new Die(4)), 20, 24));
	}
}
