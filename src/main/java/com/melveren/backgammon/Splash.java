/*
 * Shows the splash layout, bounces the playstore view into place, then after two seconds opens
 * Main with a fade-in and closes itself, unless back was pressed first.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class Splash extends Activity
{
	/**
	 * The delayed runnable reads this flag, and once it is false the runnable skips opening Main.
	 */
	boolean cont = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		//animation start
		LinearLayout playstore = (LinearLayout)findViewById(R.id.playstore);
		// Only Y moves, from -200 to 0, so the view drops into its laid-out position.
		TranslateAnimation anim = new  TranslateAnimation(0, 0, -200, 0);
		anim.setDuration(1500);
		anim.setStartOffset(100);
		anim.setInterpolator(this, android.R.anim.bounce_interpolator);
		playstore.startAnimation(anim);
		//animation end
		
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	     public void run() {
	    	if(cont)
	    	{
	    		Intent mainIntent = new Intent(getApplicationContext(), Main.class);
	    		startActivity(mainIntent);
		        overridePendingTransition(R.anim.fadein, R.anim.hold);
		        finish();
	    	}
	    }
	   }, 2000); // 2000 is the delayed time in milliseconds.	
	}
	
	@Override 
	public void onBackPressed()
	{
	    super.onBackPressed();
	    // The posted runnable is never removed from the handler, so this flag is what stops it.
	    cont = false;
	}
}
