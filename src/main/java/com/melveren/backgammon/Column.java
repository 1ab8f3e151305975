/*
 * Holds one board point: its index, its screen position, the checkers stacked on it, and a
 * separate checker count that the bear-off columns use.
 */
package com.melveren.backgammon;

import java.util.ArrayList;

public class Column
{

	int numberOfColumn;
	float locX;
	float locY;
	int numberOfChecker = 0;
	ArrayList<Checker> checkerList = new ArrayList<Checker>();

	float movY;

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

}
