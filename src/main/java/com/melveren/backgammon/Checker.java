/*
 * Holds one checker's screen position, the index of the column it sits on, and its owner type.
 */
package com.melveren.backgammon;

import java.util.HashMap;

public class Checker
{
	float locX;
	float locY;
	int checkerColumn;
	int checkerType;
	HashMap<Column, Die> columnHash = new HashMap<Column, Die>();


}
