package com.melveren.backgammon;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * The Facebook objects HighScores creates and shares between its tasks.
 */
public class Utility {

	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
