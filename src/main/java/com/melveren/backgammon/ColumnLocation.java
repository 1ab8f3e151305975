/*
 * Derives every on-screen position and size for the board from the display's pixel dimensions. A
 * unit cell is the smaller of width/16 and height/12, so a square bitmap fits both axes. Column x
 * positions step by width/16, and the dice, bar, bear-off, end box and die button are placed at
 * fractions of the screen. All values are computed once in the constructor and then read by other
 * classes as plain fields.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ColumnLocation
{

	Context context;
	int width;
	int height;

	int bitmapSize;

	int COLUMN_X_11;
	int COLUMN_X_10;
	int COLUMN_X_9;
	int COLUMN_X_8;
	int COLUMN_X_7;
	int COLUMN_X_6;
	int COLUMN_X_5;
	int COLUMN_X_4;
	int COLUMN_X_3;
	int COLUMN_X_2;
	int COLUMN_X_1;
	int COLUMN_X_0;
	int COLUMN_Y_DOWN;
	int COLUMN_Y_UP;


	int checkerdif;

	int size;
	int dif;



	int playerfinishlocx;
	int playerfinishdif;



	int brokenplayerlocx;
	int brokenplayerlocy;
	int brokendif;



	int dicelocx;
	int dicelocy;
	int dicedif;

	int checkersize;
	int columnsize;

	int endXLen;
	int endYLen;
	int endX;
	int endY;


	int colh;
	int colw;
	int coldif;

	int diebuttonH;
	int diebuttonW;
	int dieButtonX;
	int dieButtonY;

	public ColumnLocation(Activity context)
	{
		this.context = context;
		WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmManager.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int m_width = display.getWidth();
		int m_height = display.getHeight();
		width = m_width;
		height = m_height;

		// These are scale factors against an 800x480 reference screen. Only xrate sizes the end
		// box, and the larger of the two scales the die button.
		float yrate = (float)m_height/480;
		float xrate = (float)m_width/800;

		float size;
		float xsize = (float) m_width / 16;
		float ysize = (float) m_height / 12;
		// For example, on a 1280x720 screen xsize is 80 and ysize is 60, so bitmapSize is 60.
		if (ysize < xsize)
		{
			size = ysize;
		}
		else
		{
			size = xsize;
		}
		bitmapSize = (int) size;


		// local offset; the dif field itself is left unset
		int dif = bitmapSize / 2;



		// Each x is a slot's left edge, found as n*xsize less half a bitmap. Slot 7 is skipped for
		// the bar, so on 1280x720 COLUMN_X_6 is 450 and COLUMN_X_5 is 610.
		COLUMN_X_11 = (int) (1 * xsize - dif);
		COLUMN_X_10 = (int) (2 * xsize - dif);
		COLUMN_X_9 = (int) (3 * xsize - dif);
		COLUMN_X_8 = (int) (4 * xsize - dif);
		COLUMN_X_7 = (int) (5 * xsize - dif);
		COLUMN_X_6 = (int) (6 * xsize - dif);
		COLUMN_X_5 = (int) (8 * xsize - dif);
		COLUMN_X_4 = (int) (9 * xsize - dif);
		COLUMN_X_3 = (int) (10 * xsize - dif);
		COLUMN_X_2 = (int) (11 * xsize - dif);
		COLUMN_X_1 = (int) (12 * xsize - dif);
		COLUMN_X_0 = (int) (13 * xsize - dif);

		// The bottom row sits one bitmap plus a sixtieth of the height above the bottom edge, and
		// the top row a sixtieth below the top. On a 720-pixel-high screen these are 648 and 12.
		COLUMN_Y_DOWN = m_height - bitmapSize - (int) (0.016666666666666666 * m_height);
		COLUMN_Y_UP = (int) (0.016666666666666666 * m_height);

		checkerdif = bitmapSize;

		this.size = bitmapSize * 4;



		playerfinishlocx = (int) (0.92125 * m_width) - dif;
		playerfinishdif = ((m_height * 3 / 8) - bitmapSize) / 14;
		

		// The bar takes the slot skipped by the columns, at 7*xsize less half a bitmap; that is
		// 530 on a 1280-wide screen.
		brokenplayerlocx = (int) (7 * xsize - dif);
		brokenplayerlocy = (int) (6 * ysize);


		brokendif = bitmapSize;


		dicelocx = (int) (8 * xsize + xsize / 4);
		dicelocy = (int) (5 * ysize + ysize / 2);

		dicedif = bitmapSize * 3 / 2;


		checkersize = bitmapSize;
		columnsize = (int) (5 * ysize);
		endXLen = (int) (75.0 * xrate);
		endYLen = (int) (81.0 * xrate);
		endX = (int) (0.875 * m_width);
		endY = (int) (0.5 * m_height);
		// Shifting by half of endYLen makes endY the top edge of a box that is centred vertically.
		endY -= endYLen / 2;

		colh = (int) (5 * ysize);
		colw = (int) (1 * xsize);
		coldif = (int) (xsize / 2 - dif);

		float ratio = 1;
		if (xrate > yrate)
		{
			ratio = xrate;
		}
		else
		{
			ratio = yrate;
		}

		diebuttonH = (int) (52 * ratio);
		diebuttonW = (int) (144 * ratio);
		// The die button is centred horizontally on 0.21875 of the width and vertically on the
		// screen.
		dieButtonX = (int) (0.21875 * m_width) - diebuttonW / 2;
		dieButtonY = m_height / 2 - diebuttonH / 2;

	}
}
