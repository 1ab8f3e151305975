/*
 * Stand-in for the Facebook SDK's FacebookError (a sign-in service, not rebuilt here): an error
 * the service reports to a dialog listener.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
