/*
 * Preloads five sound effects from raw resources and plays one on request, chosen by the integer
 * codes declared below. Playback happens only while the stored sound preference is 0.
 */
package com.melveren.backgammon;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

public class GammonMediaPlayer {

	/**
	 * Codes passed to die(). Each one selects one of the preloaded players.
	 */
	final static int DIE_PLAY=1;
	final static int PICK=2;
	final static int FINISH=3;
	final static int BOARD=4;
	final static int BUZZ=5;
	
	MediaPlayer die;
	MediaPlayer pick;
	MediaPlayer finish;
	MediaPlayer board;
	MediaPlayer buzz;
	MediaPlayer mediaPlayer;
	SharedPreferences preferences;
	Context context;
	
	
	
	GammonMediaPlayer(Context context){
		
		preferences=context.getSharedPreferences("ttnettavla", Context.MODE_PRIVATE);
		this.context=context;
		die=MediaPlayer.create(context, R.raw.dbldice);
		pick=MediaPlayer.create(context, R.raw.checkermove);
		finish=MediaPlayer.create(context,R.raw.apls2pnt);
		board=MediaPlayer.create(context,R.raw.board);
		buzz=MediaPlayer.create(context,R.raw.buzz);
	
	
	}
	
	
	
	public void die(int d){
		
		// A missing setting reads as 0, so sound is on by default. Any other stored value silences
		// every effect.
		int sound=preferences.getInt("sound", 0);
	
		if(sound==0) {
		switch(d){
		
			case DIE_PLAY:{
			// Exceptions from start() are swallowed and never reach the caller. Codes outside 1 to
			// 5 match no case and play nothing.
			try{
			die.start();
			}catch(Exception e){
				
			}
			
			break;
			}
			
			case PICK:{
			try{
			pick.start();
			}catch(Exception e){
				
			}
			
			break;
			}
			
			case FINISH:{
			try{
			finish.start();
			}catch(Exception e){
				
			}
			
			break;
			}
						
			case BOARD:{
			try{
			board.start();
			}catch(Exception e){
				
			}
			
			break;
			}
			
			
			case BUZZ:{
			try{
			buzz.start();
			}catch(Exception e){
				
			}
			
			break;
			}
		
		
		
		}
		
	}
	
	
	
}
}
