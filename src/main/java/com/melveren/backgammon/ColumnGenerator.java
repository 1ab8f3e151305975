/*
 * Builds the starting board as a list of Column objects filled with Checker objects, using screen
 * coordinates from ColumnLocation. The constructor computes the layout first and then generates
 * the list, so getColumnList returns a filled list right after construction. Points 0–11 run along
 * the bottom row and points 12–23 along the top row in mirrored x order, so point 0 and point 23
 * share an x position, as do 11 and 12.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class ColumnGenerator
{

	ArrayList<Column> columnList;

	Context context;
	ColumnLocation columnLocation;

	public ColumnGenerator(Activity context)
	{
		this.context = context;

		columnList = new ArrayList<Column>();
		columnLocation = new ColumnLocation(context);
		generateColumnList();
	}

	public ArrayList<Column> getColumnList()
	{
		return columnList;
	}

	/**
	 * Columns are added in order, so the list index equals the point number for 0–23; the bar
	 * column, numbered 25, is appended last and sits at index 24.
	 */
	public void generateColumnList()
	{

		// Each side starts with 15 checkers: type 1 on points 0, 11, 16 and 18 (2+5+3+5), and type
		// 2 on points 5, 7, 12 and 23 (5+3+5+2).
		generateColumn(0, 1, 2, columnLocation.COLUMN_X_0, columnLocation.COLUMN_Y_DOWN);
		generateColumn(1, 0, 0, columnLocation.COLUMN_X_1, columnLocation.COLUMN_Y_DOWN);
		generateColumn(2, 0, 0, columnLocation.COLUMN_X_2, columnLocation.COLUMN_Y_DOWN);
		generateColumn(3, 0, 0, columnLocation.COLUMN_X_3, columnLocation.COLUMN_Y_DOWN);
		generateColumn(4, 0, 0, columnLocation.COLUMN_X_4, columnLocation.COLUMN_Y_DOWN);
		generateColumn(5, 2, 5, columnLocation.COLUMN_X_5, columnLocation.COLUMN_Y_DOWN);
		generateColumn(6, 0, 0, columnLocation.COLUMN_X_6, columnLocation.COLUMN_Y_DOWN);
		generateColumn(7, 2, 3, columnLocation.COLUMN_X_7, columnLocation.COLUMN_Y_DOWN);
		generateColumn(8, 0, 0, columnLocation.COLUMN_X_8, columnLocation.COLUMN_Y_DOWN);
		generateColumn(9, 0, 0, columnLocation.COLUMN_X_9, columnLocation.COLUMN_Y_DOWN);
		generateColumn(10, 0, 0, columnLocation.COLUMN_X_10, columnLocation.COLUMN_Y_DOWN);
		generateColumn(11, 1, 5, columnLocation.COLUMN_X_11, columnLocation.COLUMN_Y_DOWN);

		generateColumn(12, 2, 5, columnLocation.COLUMN_X_11, columnLocation.COLUMN_Y_UP);
		generateColumn(13, 0, 0, columnLocation.COLUMN_X_10, columnLocation.COLUMN_Y_UP);
		generateColumn(14, 0, 0, columnLocation.COLUMN_X_9, columnLocation.COLUMN_Y_UP);
		generateColumn(15, 0, 0, columnLocation.COLUMN_X_8, columnLocation.COLUMN_Y_UP);
		generateColumn(16, 1, 3, columnLocation.COLUMN_X_7, columnLocation.COLUMN_Y_UP);
		generateColumn(17, 0, 0, columnLocation.COLUMN_X_6, columnLocation.COLUMN_Y_UP);
		generateColumn(18, 1, 5, columnLocation.COLUMN_X_5, columnLocation.COLUMN_Y_UP);
		generateColumn(19, 0, 0, columnLocation.COLUMN_X_4, columnLocation.COLUMN_Y_UP);
		generateColumn(20, 0, 0, columnLocation.COLUMN_X_3, columnLocation.COLUMN_Y_UP);
		generateColumn(21, 0, 0, columnLocation.COLUMN_X_2, columnLocation.COLUMN_Y_UP);
		generateColumn(22, 0, 0, columnLocation.COLUMN_X_1, columnLocation.COLUMN_Y_UP);
		generateColumn(23, 2, 2, columnLocation.COLUMN_X_0, columnLocation.COLUMN_Y_UP);

		// The bar column uses the bar's x position, and its y is raised by size/2, which is two
		// bitmap sizes because size holds four.
		generateColumn(25, 0, 0, columnLocation.brokenplayerlocx, columnLocation.brokenplayerlocy - columnLocation.size / 2);


	}

	/**
	 * Only the column records y; each checker gets the column's x and keeps locY at 0. A checkNum
	 * of 0 yields an empty column, and checkerType then goes unused. numberOfChecker stays 0 here,
	 * so the stack size is read from checkerList.
	 */
	public void generateColumn(int numberOfColumn, int checkerType, int checkNum, int x, int y)
	{
		Column column = new Column();
		column.locX = x;
		column.locY = y;
		column.numberOfColumn = numberOfColumn;
		ArrayList<Checker> checkerList = new ArrayList<Checker>();

		for (int i = 0; i < checkNum; i++)
		{
			Checker checker = new Checker();
			checker.checkerColumn = numberOfColumn;
			checker.locX = x;
			checker.checkerType = checkerType;
			checkerList.add(checker);
		}
		column.checkerList = checkerList;
		columnList.add(column);
	}

}
