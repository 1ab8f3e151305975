/*
 * Holds one die's rolled value and whether it can still be used; every new die starts usable.
 */
package com.melveren.backgammon;

public class Die
{
	int dieValue;
	boolean isUsable;
	
	public Die(int value)
	{
		dieValue = value;
		isUsable = true;
	}
}
