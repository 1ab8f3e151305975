/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (a sign-in service, not rebuilt here): the
 * app only creates it for its Facebook object.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	public AsyncFacebookRunner(Facebook facebook) {
	}
}
