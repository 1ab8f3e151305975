package com.melveren.backgammon;

import com.facebook.android.Facebook.DialogListener;

/**
 * Base of the app's Facebook dialog listeners.
 */
public abstract class BaseDialogListener implements DialogListener {
}
