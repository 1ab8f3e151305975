/*
 * Decides which side moves first: each side rolls one die, the higher roll starts, and a tie
 * offers a button to roll again. The player value sets the mode: with 1 both sides tap their own
 * button, and with 0 the first button is hidden and the computer rolls a second after the human
 * does. Rolls, result display and closing are chained as delayed Runnables on one Handler.
 * decidePlayer acts only once both die values are set, and start() writes the winning side into
 * the hosting Player activity's TURN field before dismissing.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PlayerSelectDialog extends Dialog implements View.OnClickListener {

	/**
	 * dieValue1 and dieValue2 hold an index from 0 to 5 into drawables, or -1 while that side has
	 * not rolled.
	 */
	int player,dieValue1,dieValue2;

	LinearLayout player1, player2;
	FrameLayout mainLinear;

	ImageView player1die,player2die;
	FrameLayout playerButton1, playerButton2;
	Context context;
	Activity activity;
	
	Handler handler;
	Button okButton;

	GammonMediaPlayer mediaPlayer;
	ImageView dialoghead;
	
	/**
	 * The first six entries line up with a roll's index; the last one is never picked by a roll.
	 */
	int drawables [] = { R.drawable.die1, R.drawable.die2,
			R.drawable.die3, R.drawable.die4, R.drawable.die5, R.drawable.die6,
			R.drawable.die };
	
	public PlayerSelectDialog(Context context, int player) {
		super(context);
		this.context = context;
		// The context must be an Activity, and start() also needs it to be a Player.
		activity = (Activity)context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.dialogbkgnd);
		handler = new Handler();
		this.player = player;
		
		if(mediaPlayer == null){
			mediaPlayer = new GammonMediaPlayer(context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		
		// onCreate runs again after a draw, so this reset to -1 lets both sides roll fresh.
		dieValue1 = -1;	
		dieValue2 = -1;	
		
		player1 = (LinearLayout) findViewById(R.id.player1);
		player2 = (LinearLayout) findViewById(R.id.player2);
		mainLinear = (FrameLayout) findViewById(R.id.main_linear);

		player1die = (ImageView) findViewById(R.id.player1die);
		player2die = (ImageView) findViewById(R.id.player2die);
	
		playerButton1 = (FrameLayout) findViewById(R.id.but_player1);
		playerButton2 = (FrameLayout) findViewById(R.id.but_player2);
		
		// In computer mode the first slot shows the computer's die image instead of a button, and
		// only the human's button takes clicks.
		if(player == 1)
			playerButton1.setOnClickListener(this);
		else{
			player1die.setBackgroundResource(R.drawable.computerdie);
			playerButton1.setVisibility(View.GONE);
		}
		playerButton2.setOnClickListener(this);
		
	}

	@Override
	public void onBackPressed() {
		activity.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {

		case R.id.but_player1:
			// Removing the listener before the delayed roll makes further taps do nothing, so each
			// side rolls only once.
			playerButton1.setOnClickListener(null);
			playerButton1Clicked(500);
			break;
		case R.id.but_player2:
			playerButton2.setOnClickListener(null);
			playerButton2Clicked(500);
			break;

		default:
			break;
		}
	}

	public void playerButton1Clicked(int time) {

		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mediaPlayer.die(GammonMediaPlayer.DIE_PLAY);
				// Math.random() is below 1, so this gives 0 to 5. For example, 0.75 * 6 = 4.5
				// becomes 4, which shows die5.
				dieValue1 = (int)(Math.random() * 6.0);
				playerButton1.setVisibility(View.GONE);
				player1die.setVisibility(View.VISIBLE);
				player1die.setBackgroundResource(drawables[dieValue1]);
				decidePlayer(1000);
			}
		}, time);
		
	}

	public void playerButton2Clicked(int time) {
	
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				mediaPlayer.die(GammonMediaPlayer.DIE_PLAY);
				dieValue2 = (int)(Math.random() * 6.0);
				playerButton2.setVisibility(View.GONE);
				player2die.setVisibility(View.VISIBLE);
				player2die.setBackgroundResource(drawables[dieValue2]);
				// In computer mode this call still sees dieValue1 as -1 and does nothing. The
				// computer's roll a second later calls it again with both values set.
				decidePlayer(1000);
				
				if(player == 0){
					playerButton1Clicked(1000);
				}
			}
		}, time);
		
		
	}

	// once both dice are rolled, the higher one starts; equal dice mean a draw (turn 3)
	public void decidePlayer(int time) {
		
		if(dieValue1 != -1 && dieValue2 != -1){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Comparing indices gives the same order as comparing faces, since each index
					// is one less than its face. For example, 4 against 2 gives TURN 1.
					if(dieValue1 > dieValue2){
						playerStarted(dieValue1,1);
					}else if(dieValue1 < dieValue2){
						playerStarted(dieValue2,2);
					}else {
						playerStarted(1, 3);
					}
				}
			}, time);			
		}
	}

	public void playerStarted(int diceValue,final int TURN) {
		
		mainLinear.removeAllViews();
		View view;

		LayoutInflater inflater = getLayoutInflater();
		
		// Only a two-player win by the first side uses the white layout. Every other outcome,
		// including a computer win, uses the black one.
		if(player == 1 && TURN == 1){
			view = inflater.inflate(R.layout.whiteresult, null);
		}else{
			view = inflater.inflate(R.layout.blackresult, null);
		}
		mainLinear.addView(view);
		
		ImageView die1,die2,start,white;
		Button drawButton;
		
		die1 = (ImageView) view.findViewById(R.id.die1);
		white = (ImageView) view.findViewById(R.id.whiteuser);
		die2 = (ImageView) view.findViewById(R.id.die2);
		start = (ImageView) view.findViewById(R.id.whostarttext);
		drawButton = (Button) view.findViewById(R.id.drawnbutton);
		die1.setBackgroundResource(drawables[dieValue1]);
		die2.setBackgroundResource(drawables[dieValue2]);
		
		if(player == 0){
			white.setBackgroundResource(R.drawable.computericon);
		}
		
		if(TURN == 1){
			if(player == 0){
				start.setBackgroundResource(R.drawable.computerstart);
			}
			start(TURN);
		}else if(TURN == 2){
			if(player == 1){
				start.setBackgroundResource(R.drawable.blackstart);
			}
			start(TURN);
		}else if(TURN == 3 ){
			// A draw shows no winner and no start(); it reveals the button that restarts the roll.
			start.setVisibility(View.GONE);
			drawButton.setVisibility(View.VISIBLE);
		}
		
		drawButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-running onCreate swaps in a fresh layout, reattaches the button listeners and
				// resets both dice to -1.
				PlayerSelectDialog.this.onCreate(null);
			}
		});
		
	}
	
	public void start(final int TURN){
	
		// The two-second delay leaves the result on screen before TURN is handed to the game and
		// the dialog closes.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((Player)context).TURN = TURN;				
				PlayerSelectDialog.this.dismiss();
			}
		}, 2000);
		
	}
	
}
