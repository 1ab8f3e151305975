/*
 * Picks a move for checker type 1 by searching every two-die play on copied board states. getNode
 * plays the first die from parentNode and then the second die on each result, in both die orders,
 * and collects the leaf Nodes in nodeList. calculate then scores each leaf with one of two
 * heuristics, and getNode returns the highest-scoring leaf with its moveList, or null when no die
 * can be played. Each attempted move works on a deep copy made by clone, so the columns and
 * checkers held by parentNode are not changed.
 */
package com.melveren.backgammon;

import java.util.ArrayList;

public class Computer
{
	Node parentNode;
	/**
	 * Holds the leaf candidates gathered across both die orders. It is shared by playInnerNode,
	 * calculate and getNode, and getNode empties it before returning a move.
	 */
	ArrayList<Node> nodeList = new ArrayList<Computer.Node>();
	/**
	 * This is the checker type the engine moves and scores for; the heuristics treat type 2 as the
	 * opponent.
	 */
	int TURN = 1;

	public Computer(ArrayList<Column> columnList, ArrayList<Checker> brokenList, Column player1Column, Column player2Column, ArrayList<Die> dieList, int turn)
	{
		parentNode = new Node();
		parentNode.columnList = columnList;
		parentNode.brokenList = brokenList;
		parentNode.dieList = dieList;
		parentNode.player1Column = player1Column;
		parentNode.player2Column = player2Column;
		parentNode.turn = turn;
	}

	/**
	 * Deep-copies the columns, bar checkers, moves so far and both bear-off columns, so a
	 * candidate can be changed without touching its source. dieList, turn and point are not copied
	 * and start fresh from the Node constructor.
	 */
	public Node clone(Node cnode)
	{
		Node node = new Node();


		for (Column column : cnode.columnList)
		{

			node.columnList.add(cloneColumn(column));

		}


		for (Checker checker : cnode.brokenList)
		{

			node.brokenList.add(cloneChecker(checker));

		}



		for (ColumnMove move : cnode.moveList)
		{

			node.moveList.add(new ColumnMove(move.firstColumn, move.secondColumn));

		}


		node.player1Column = cloneColumn(cnode.player1Column);
		node.player2Column = cloneColumn(cnode.player2Column);

		return node;
	}

	public Column cloneColumn(Column col)
	{
		Column column = new Column();
		column.numberOfChecker = col.numberOfChecker;
		column.numberOfColumn = col.numberOfColumn;
		column.locX = col.locX;
		column.locY = col.locY;

		for (Checker checker : col.checkerList)
		{

			column.checkerList.add(cloneChecker(checker));

		}

		return column;
	}


	public Checker cloneChecker(Checker check)
	{

		Checker checker = new Checker();

		checker.checkerColumn = check.checkerColumn;
		checker.checkerType = check.checkerType;
		checker.locX = check.locX;
		checker.locY = check.locY;

		return checker;
	}


	/**
	 * Only the first two dice in dieList are used, so the list must hold at least two. Because the
	 * comparison uses >=, the last leaf with the top score wins any tie.
	 */
	public Node getNode()
	{
		Die die1 = parentNode.dieList.get(0);
		Die die2 = parentNode.dieList.get(1);

		playInnerNode(die1, die2);
		playInnerNode(die2, die1);

		calculate();

		if (nodeList.size() != 0)
		{

			Node arg = nodeList.get(0);
			int p = arg.point;

			for (Node node : nodeList)
			{
				if (node.point >= p)
				{
					arg = node;
					p = node.point;
				}
			}
			nodeList.removeAll(nodeList);
			return arg;

		}

		else
		{
			return null;
		}

	}


	/**
	 * When the second die has no legal move from a first-die result, that result is kept as a
	 * leaf, so a turn where only one die can be played still yields candidates. If the first die
	 * has no move, this order adds nothing.
	 */
	public void playInnerNode(Die die1, Die die2)
	{
		ArrayList<Node> nodeArray = play(parentNode, die1);
		for (Node node : nodeArray)
		{
			ArrayList<Node> nodeArray2 = play(node, die2);
			if (nodeArray2.size() != 0)
			{
				for (Node node2 : nodeArray2)
				{
					nodeList.add(node2);
				}
			}
			else
			{
				nodeList.add(node);
			}
		}
	}

	public void calculate()
	{
		for (Node node : nodeList)
		{
			int heuristic = detectHeuristic(node);
			if (heuristic == 0)
			{
				firstHeuristic(node);
			}
			else
			{
				secondHeuristic(node);
			}
		}
	}

	/**
	 * Returns 0, which selects firstHeuristic, while any type 2 checker is on the bar or while a
	 * type 2 checker stands at or beyond this side's lowest-numbered checker; otherwise it returns
	 * 1. Only the first column led by a TURN checker is examined, because the loop returns there.
	 * If no TURN checker is left on points 0–23, the result is 1.
	 */
	public int detectHeuristic(Node node)
	{
		ArrayList<Column> columnList = node.columnList;

		if (!isBrokenCheckerExist(node, 2))
		{

			for (int i = 0; i < 24; i++)
			{

				Column column = columnList.get(i);
				ArrayList<Checker> checkerList = column.checkerList;
				if (checkerList.size() == 0)
				{
					continue;
				}
				Checker checker = checkerList.get(0);
				if (checker.checkerType == TURN)
				{

					boolean control = isCheckerExist(node, i, 24, 2);

					if (control)
					{

						return 0;

					}
					else
					{
						return 1;
					}

				}
			}
			return 1;
		}
		return 0;

	}

	/**
	 * Each empty point from 18 to 23 costs 289. A lone TURN checker gains k plus its gap when the
	 * nearest type 2 checker ahead is more than 6 away; otherwise it loses k*k*countOp, and on
	 * 18–23 it loses a further 324. For example, a lone checker on index 4 (k=5) with an opponent
	 * 3 ahead and countOp 2 scores -50. A stack of two or more gains 2*k*k, with k capped at 17.
	 * Each opposing checker on the bar adds points, and each checker in player1Column adds 289.
	 */
	public void firstHeuristic(Node node)
	{
		int point = 0;
		ArrayList<Column> columnList = node.columnList;
		ArrayList<Checker> brokenList = node.brokenList;
		// countOp counts type 2 stacks of two or more on points 0–5, and countMe counts type 1
		// stacks on points 18–23.
		int countOp = checkCount(node, 0, 6, 2);
		int countMe = checkCount(node, 18, 24, 1);

		for (int i = 0; i < columnList.size(); i++)
		{
			Column column = columnList.get(i);
			ArrayList<Checker> checkerList = column.checkerList;
			int size = checkerList.size();
			if (size == 0)
			{
				if (i > 17)
				{
					point -= 289;
				}
			}
			else if (size == 1)
			{
				Checker checker = checkerList.get(0);
				if (checker.checkerType == TURN)
				{
					int k = i + 1;
					int count = nextChecker(node, i);
					if (count > 6)
					{
						point += k + count;
					}
					else
					{
						point -= k * k * countOp;
					}
					if (i > 17)
					{
						point -= 324;
					}
				}
			}
			else if (size > 1)
			{
				Checker checker = checkerList.get(0);
				if (checker.checkerType == TURN)
				{
					int k = i + 1;
					if (i > 16)
					{
						k = 17;
					}
					point += k * 2 * k;
				}
			}
		}

		for (Checker checker : brokenList)
		{
			if (checker.checkerType != TURN)
			{

				if (countMe < 3)
				{
					point += (24 - checker.checkerColumn) * 24;
				}
				else
				{
					point += checker.checkerColumn + 24 * 24;
				}
			}
		}
		point += node.player1Column.numberOfChecker * 17 * 17;

		node.point = point;
	}

	/**
	 * Counts the columns in [start, end) that hold two or more checkers whose bottom checker has
	 * the given type.
	 */
	public int checkCount(Node node, int start, int end, int turn)
	{

		ArrayList<Column> columnList = node.columnList;

		int count = 0;

		for (int i = start; i < end; i++)
		{
			Column column = columnList.get(i);
			ArrayList<Checker> checkerList = column.checkerList;

			if (checkerList.size() > 1)
			{
				Checker checker = checkerList.get(0);

				if (checker.checkerType == turn)
				{
					count++;
				}
			}
		}

		return count;

	}

	/**
	 * Returns the distance from num to the first column at or after it that is led by a type 2
	 * checker; for a checker on 10 with the nearest one on 14, that is 4. If none is found, it
	 * returns 0 when a type 2 checker is on the bar and num is above 17, and 24 otherwise.
	 */
	public int nextChecker(Node node, int num)
	{
		ArrayList<Column> columnList = node.columnList;

		for (int i = num; i < 24; i++)
		{
			Column column = columnList.get(i);
			ArrayList<Checker> checkerList = column.checkerList;

			if (checkerList.size() > 0)
			{
				Checker checker = checkerList.get(0);
				if (checker.checkerType == 2)
				{
					return i - num;
				}
			}
		}

		if (isBrokenCheckerExist(node, 2) && num > 17)
		{
			return 0;
		}

		else
		{
			return 24;
		}

	}

	/**
	 * Each TURN stack scores its size times (index+1) squared; for example, three checkers on
	 * index 9 add 300. Every checker on 18–23 is worth a flat 576, and each checker in
	 * player1Column adds 900.
	 */
	public void secondHeuristic(Node node)
	{
		ArrayList<Column> columnList = node.columnList;
		int point = 0;
		for (int i = 0; i < columnList.size(); i++)
		{
			Column column = columnList.get(i);
			ArrayList<Checker> checkerList = column.checkerList;
			int size = checkerList.size();
			if (size > 0)
			{
				Checker checker = checkerList.get(0);
				if (checker.checkerType == TURN)
				{
					int k = i + 1;
					if (i < 18)
					{
						point += size * k * k;

					}
					else
					{
						point += size * 24 * 24;
					}
				}
			}
		}

		point += node.player1Column.numberOfChecker * 30 * 30;

		node.point = point;
	}

	/**
	 * Returns true when any column in [checkNum, limit) has a bottom checker of the given type.
	 */
	public boolean isCheckerExist(Node node, int checkNum, int limit, int turn)
	{

		for (int i = checkNum; i < limit; i++)
		{
			Column column = node.columnList.get(i);
			if (column.checkerList.size() != 0)
			{
				if (column.checkerList.get(0).checkerType == turn)
					return true;
			}
		}

		return false;
	}

	/**
	 * With no TURN checker on the bar, it tries the top checker of each of the 24 points on its
	 * own copy, and once no TURN checker remains on 0–17 it also tries one bear-off move. With a
	 * TURN checker on the bar, entering it is the only candidate. An empty result means this die
	 * cannot be played from node.
	 */
	public ArrayList<Node> play(Node node, Die die)
	{
		ArrayList<Node> arraylist = new ArrayList<Computer.Node>();

		if (!isBrokenCheckerExist(node, TURN))
		{
			for (int i = 0; i < 24; i++)
			{
				Node cnode = clone(node);
				boolean control = playNode(cnode, die, i);
				if (control)
				{
					arraylist.add(cnode);
				}

			}

			Node dnode = clone(node);
			boolean isCheckerFinished = isCheckerFinished(dnode, 0, 18);
			if (isCheckerFinished)
			{

				boolean control = playNodeFinish(dnode, die);
				if (control)
				{
					arraylist.add(dnode);
				}
			}



			return arraylist;

		}
		else
		{
			Node bnode = clone(node);
			boolean control = brokenCheckerControl(bnode, die);
			if (control)
			{
				arraylist.add(bnode);
			}

			return arraylist;
		}

	}

	/**
	 * Starts at the point exactly the die's value from the end; for example, a 4 looks at index
	 * 20. If that point's top checker is a TURN checker, it is removed and counted in
	 * player1Column. Otherwise, as long as no TURN checker lies below lookTo, it steps up one
	 * point at a time through index 23, so a larger die can clear a nearer point. It returns false
	 * when it stops without moving a checker.
	 */
	public boolean playNodeFinish(Node node, Die die)
	{
		int lookTo = 24 - die.dieValue;
		boolean moved = false;
		boolean stop = false;


		while (true)
		{
			Column column = node.columnList.get(lookTo);
			ArrayList<Checker> checkerList = column.checkerList;
			int size = checkerList.size();


			if (size != 0)
			{

				Checker checker = checkerList.get(size - 1);

				if (checker.checkerType == TURN)
				{
					checkerList.remove(checker);
					node.moveList.add(new ColumnMove(checker.checkerColumn, node.player1Column.numberOfColumn));

					checker.locX = node.player1Column.locX;
					node.player1Column.numberOfChecker++;
					moved = true;


					break;
				}

				else
				{
					boolean isCheckerFinished = isCheckerFinished(node, 0, lookTo);

					if (isCheckerFinished)
					{

						if (lookTo + 1 <= 23)
						{
							lookTo++;
							stop = false;
						}
						else
						{
							stop = true;

						}

					}
					else
					{
						stop = true;
					}

				}
			}

			else
			{
				boolean isCheckerFinished = isCheckerFinished(node, 0, lookTo);

				if (isCheckerFinished)
				{
					if (lookTo + 1 <= 23)
					{
						lookTo++;
						stop = false;
					}
					else
					{
						stop = true;
					}

				}
				else
				{
					stop = true;
				}


			}

			if (stop)
			{
				break;
			}

		}

		return moved;
	}

	/**
	 * Returns true when no column in [checkNum, limit) is led by a TURN checker; play passes 0–18
	 * as the bear-off precondition.
	 */
	public boolean isCheckerFinished(Node node, int checkNum, int limit)
	{

		for (int i = checkNum; i < limit; i++)
		{
			Column column = node.columnList.get(i);
			if (column.checkerList.size() != 0)
			{
				if (column.checkerList.get(0).checkerType == TURN)
					return false;
			}
		}

		return true;
	}

	/**
	 * Moves only the top checker, and only if it is a TURN checker and columnControl accepts the
	 * landing point. The checker is removed before playChecker runs, so it is no longer counted at
	 * its origin.
	 */
	public boolean playNode(Node node, Die die, int colnum)
	{
		Column column = node.columnList.get(colnum);
		ArrayList<Checker> checkerList = column.checkerList;

		int size = checkerList.size();

		if (size > 0)
		{
			Checker checker = checkerList.get(size - 1);
			if (checker.checkerType == TURN)
			{
				boolean control = columnControl(node, colnum, die);
				if (control)
				{
					checkerList.remove(checker);

					playChecker(node, colnum, die, checker);
					return true;
				}
				return false;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

	}

	/**
	 * Enters the first TURN checker from the bar onto index die-1; for example, a 3 enters on
	 * index 2. play calls this only after finding a TURN checker on the bar, so mchecker is set
	 * whenever control is true.
	 */
	public boolean brokenCheckerControl(Node node, Die die)
	{
		boolean control = columnControl(node, die);
		Checker mchecker = null;

		for (Checker check : node.brokenList)
		{
			if (check.checkerType == TURN)
			{


				mchecker = check;
				break;

			}
		}


		if (control)
		{
			node.brokenList.remove(mchecker);
			playChecker(node, mchecker, die);
		}

		return control;
	}

	public void playChecker(Node node, Checker mchecker, Die die)
	{
		Column column = node.columnList.get(die.dieValue - 1);

		// The move below records -2 as its source, which marks an entry from the bar; after that
		// the checker takes the target's column number.
		mchecker.checkerColumn = -2;

		node.moveList.add(new ColumnMove(mchecker.checkerColumn, column.numberOfColumn));


		mchecker.locX = column.locX;

		mchecker.checkerColumn = column.numberOfColumn;

		ArrayList<Checker> checkerList = column.checkerList;

		// Landing on a single opposing checker hits it and moves it to brokenList, while a single
		// own checker forms a stack.
		if (checkerList.size() == 1)
		{
			Checker checker = checkerList.get(0);
			if (checker.checkerType == TURN)
			{
				checkerList.add(mchecker);

			}
			else
			{
				checkerList.remove(checker);
				node.brokenList.add(checker);
				checkerList.add(mchecker);

			}

		}
		else
		{
			checkerList.add(mchecker);
		}
	}

	/**
	 * An entry point is blocked only when it holds two or more checkers led by a non-TURN type;
	 * empty points and single checkers are open.
	 */
	public boolean columnControl(Node node, Die die)
	{
		Column column = node.columnList.get(die.dieValue - 1);

		ArrayList<Checker> checkerList = column.checkerList;

		boolean result = true;

		int size = checkerList.size();

		if (size > 1)
		{
			Checker checker = checkerList.get(0);

			if (checker.checkerType != TURN)
			{

				result = false;

			}
		}

		return result;
	}

	public boolean isBrokenCheckerExist(Node node, int turn)
	{

		for (Checker checker : node.brokenList)
		{
			if (checker.checkerType == turn)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * columnControl must already have accepted columnNum plus the die, which keeps moveTo within
	 * 0–23. A lone opposing checker at the target is hit and moved to brokenList.
	 */
	public void playChecker(Node node, int columnNum, Die die, Checker mchecker)
	{

		int moveTo = columnNum + die.dieValue;

		Column column = node.columnList.get(moveTo);

		mchecker.locX = column.locX;


		ArrayList<Checker> checkerList = column.checkerList;
		int size = checkerList.size();

		// The move is recorded before checkerColumn is updated, so it keeps the checker's origin.
		node.moveList.add(new ColumnMove(mchecker.checkerColumn, column.numberOfColumn));

		mchecker.checkerColumn = moveTo;

		if (size == 1)
		{
			Checker checker = checkerList.get(0);
			if (checker.checkerType == TURN)
			{
				checkerList.add(mchecker);

			}
			else
			{
				checkerList.remove(checker);

				node.brokenList.add(checker);
				checkerList.add(mchecker);

			}

		}
		else
		{
			checkerList.add(mchecker);
		}

	}

	/**
	 * A move is legal when the target index is at most 23 and the target holds at most one checker
	 * or a stack led by TURN. For example, from 20 with a 5, moveTo is 25 and the move is
	 * rejected; such moves are left to playNodeFinish.
	 */
	public boolean columnControl(Node node, int columnNum, Die die)
	{

		int moveTo = columnNum + die.dieValue;

		boolean result = false;

		if (moveTo <= 23)
		{
			Column column = node.columnList.get(moveTo);

			ArrayList<Checker> checkerList = column.checkerList;

			int size = checkerList.size();

			if (size <= 1)
			{

				result = true;

			}
			else
			{
				Checker checker = checkerList.get(0);

				if (checker.checkerType == TURN)
				{

					result = true;

				}
			}
		}

		return result;
	}



	/**
	 * Represents one board state in the search: copied columns, the bar list and the bear-off
	 * columns, the moves that produced it, and its heuristic score in point.
	 */
	public class Node
	{
		Column player1Column;
		Column player2Column;
		ArrayList<Column> columnList;

		ArrayList<Checker> brokenList;

		ArrayList<Die> dieList;

		ArrayList<ColumnMove> moveList;

		int turn;

		int point;

		public Node()
		{
			columnList = new ArrayList<Column>();
			brokenList = new ArrayList<Checker>();
			dieList = new ArrayList<Die>();
			moveList = new ArrayList<ColumnMove>();
			point = 0;
		}


	}



}
