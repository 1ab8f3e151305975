/*
 * Records one checker move as a pair of source and destination column numbers.
 */
package com.melveren.backgammon;

class ColumnMove
{

	int firstColumn, secondColumn;
	public ColumnMove(int firstColumn, int secondColumn)
	{
		this.firstColumn = firstColumn;
		this.secondColumn = secondColumn;
	}


}
