/*
 * Stand-in for the Facebook SDK's Facebook class (a sign-in service, not rebuilt here). It holds
 * the session that SessionStore restores; its dialog posts nothing and tells the listener so.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Nothing is posted: the listener gets values without a post_id. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onComplete(new Bundle());
	}
}
