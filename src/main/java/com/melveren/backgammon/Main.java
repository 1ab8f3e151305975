/*
 * Runs the app's start screen: a menu that launches the game in one- or two-player mode, swaps to
 * a help panel, toggles sound and opens a mail chooser for feedback. Private preferences hold the
 * sound setting, the day's points with their date, and the profile name, and a single editor made
 * in onCreate writes all of them. High scores need a profile name: without one, an input dialog
 * collects it and the UserSave task asks a web service whether the name can be taken. The name is
 * stored, and the high scores open, only when the reply is exactly "true". Network state is
 * checked before the dialog is built.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Main extends Activity {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	FrameLayout buttonMenu;
	LinearLayout helpLayout;
	Button soundButton;
	Toast toast;
	Handler handler = new Handler();
	
	int action = 0; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		buttonMenu = (FrameLayout) findViewById(R.id.buttonsMenu);
		helpLayout = (LinearLayout) findViewById(R.id.helplayout);
		soundButton = (Button)findViewById(R.id.soundbutton);
		
		// The editor is kept for the whole activity and shared by every method and UserSave.
		preferences = getSharedPreferences("ttnettavla", Activity.MODE_PRIVATE);
		editor = preferences.edit();
		
		// These calls come after preferences and editor are set because each one reads or writes
		// them.
		dateControl();
		setSound(soundButton);
		// The toast is made before profileControl because the profile dialog's submit handler
		// shows it.
		toast = Toast.makeText(this, "", 500);
		profileControl();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// A visible menu means the main screen is showing, so back leaves the activity. Otherwise
		// the help panel is up, and back returns to the menu instead of closing.
		if (buttonMenu.getVisibility() == View.VISIBLE) {
			finish();
		} else {
			showMenu();
		}
	}

	/**
	 * This undoes help(): the menu and sound button come back with a zoom-in, and the help panel
	 * slides out to the right.
	 */
	public void showMenu() {
		buttonMenu.setVisibility(View.VISIBLE);
		buttonMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
		soundButton.setVisibility(View.VISIBLE);
		helpLayout.setVisibility(View.INVISIBLE);
		helpLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_right_out));
	}

	public void profileControl() {

		// A profile is asked for only when online and no name is stored yet. Type 2 opens the
		// dialog without the warning that type 0 adds.
		if (isInternetOn()) {
			if (preferences.getString("username", "").equals("")) {
				showUserDialog(2);
			}
		}

	}

	// resets the daily points when the saved date is not today
	public void dateControl(){
		// This fallback can never equal a day formatted as day.month.year, so on the first run the
		// points are reset and today's date is stored. After that the reset happens once per
		// calendar day.
		String defaultDate = "date";
		String savedDate = preferences.getString("date", defaultDate);
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		Date date = cal.getTime();

		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		String todayDate = formatter.format(date);
		
		if (!savedDate.equals(todayDate)){
			editor.putInt("todayPoint", 0);
			editor.putString("date", todayDate);
			editor.commit();
		}
	}
	
	
	/**
	 * The "player" extra carries the mode: 1 here for two players, and 0 in singlePlayer for play
	 * against the computer.
	 */
	public void twoPlayers(View view) {
		Intent intent = new Intent(this, Player.class);
		intent.putExtra("player", 1);
		startActivity(intent);
	}

	public void singlePlayer(View view) {
		Intent intent = new Intent(this, Player.class);
		intent.putExtra("player", 0);
		startActivity(intent);
	}

	public void help(View view) {
		// GONE rather than INVISIBLE lets the help panel take the space, and it is the check
		// onBackPressed uses to tell which screen is up.
		buttonMenu.setVisibility(View.GONE);
		buttonMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomout));
		soundButton.setVisibility(View.GONE);
		helpLayout.setVisibility(View.VISIBLE);
		helpLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
	}

	public void feedback(View view) {
		Intent Email = new Intent(Intent.ACTION_SEND);
		Email.setType("plain/text");
		Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "appsupport@mail.example "});
		Email.putExtra(Intent.EXTRA_SUBJECT, "Mobil Tavla");
		Email.putExtra(Intent.EXTRA_TEXT, "");
		startActivity(Intent.createChooser(Email, "Mail Gönder"));

	}

	public void sound(View view) {
		// A stored 0 means sound is on and shows the open icon. A tap flips it to 1 with the
		// closed icon, or back to 0, and commits at once.
		int sound = preferences.getInt("sound",0);
		if (sound == 0) {
			editor.putInt("sound", 1);
			view.setBackgroundResource(R.drawable.soundclosed);
		} else {
			editor.putInt("sound", 0);
			view.setBackgroundResource(R.drawable.soundopen);
		}
		editor.commit();
	}

	public void setSound(View view){
		// Only syncs the icon with the stored value; no new value is written.
		int sound = preferences.getInt("sound",0);
		if (sound == 0) {
			view.setBackgroundResource(R.drawable.soundopen);
		} else {
			view.setBackgroundResource(R.drawable.soundclosed);
		}
		editor.commit();
	}
	
	
	// profil islemleri
	public void showUserDialog(final int type) {

		// type says why the dialog opens: 0 after the server refused a name, 1 from scores, 2 from
		// the startup check. Only 0 changes what happens, by adding a warning toast.
		if(!isInternetOn()){
			toast.setText("İnternet bağlantınız olmadığı için \n profile oluşturamıyorsunuz");
			toast.setDuration(500);
			toast.show();
		}else {
			
			// A new dialog is built on every call, so a refused name reopens a fresh form.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.userdialog);
	
			final EditText editText = (EditText) dialog.findViewById(R.id.username);
			if(type == 0){
				toast.setText("Profil ismi kullanılabilir değil");
				toast.setDuration(500);
				toast.show();
			}
			
			Button button = (Button) dialog.findViewById(R.id.submitButton);
			Button cancelButton = (Button)dialog.findViewById(R.id.profileCancel);
			
			button.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Trimming means a name of only spaces counts as empty and keeps the dialog
					// open.
					String username = editText.getText().toString().trim();
					if (username.equals("")) {
						toast.setText("Lütfen profil ismi giriniz");
						toast.setDuration(500);
						toast.show();
					} else {
						// The input dialog closes before the task starts, and UserSave's progress
						// dialog takes its place.
						dialog.dismiss();
						new UserSave().execute(username);
					}
				}
			});
	
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
		}
	}

	public final boolean isInternetOn() {

	    ConnectivityManager connec = (ConnectivityManager) getSystemService(this.getBaseContext().CONNECTIVITY_SERVICE);

	    // Check for network connections
	    NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
	    // A null active network counts as offline, as does one that exists but is not connected.
	    if (activeNetwork != null && activeNetwork.isConnected()) {
	        return true;

	      }

	    return false;

	  }

	public void scores(View view) {
		
		// With no connection a warning is shown, and the method then goes on to the profile check
		// below.
		if(!isInternetOn()){
			toast.setText("İnternet Bağlantınızı kontrol ediniz");
			toast.setDuration(500);
			toast.show();
		}
		
		action = 1;
		// With no stored name the profile dialog comes first. HighScores then opens only after
		// UserSave gets a "true" reply.
		if (preferences.getString("username", "").equals("")) {
			showUserDialog(1);

		} else {
			Intent highScore = new Intent(this, HighScores.class);
			startActivity(highScore);
		}
	}

	
	/**
	 * Checks and saves a name off the UI thread. An AsyncTask can run only once, so each request
	 * needs a new instance.
	 */
	public class UserSave extends AsyncTask<String, Void, String>{

		/**
		 * This is set up when the task is constructed on the UI thread, so the progress dialog
		 * shows before execute() runs and stays until onPostExecute dismisses it.
		 */
		ProgressDialog dialog = ProgressDialog.show(Main.this, "Kaydediliyor",
				"Kullanıcı adı kontrol ediliyor");
		@Override
		protected String doInBackground(String... params) {
			
			// "false" is returned when the URL is malformed and "error" when the request fails.
			// readLine() yields null when the response body is empty.
			String data = "false";
			try {
				// URL-encoding the name as UTF-8 keeps spaces and non-ASCII letters intact in the
				// query string.
				String str = "http://tavla.example/tavlaservis/saveuser.php?username=" + URLEncoder.encode(params[0], "UTF-8");
				URL url = new URL(str);
				URLConnection conn = url.openConnection();
				// The five-second connect and read limits bound how long the progress dialog can
				// stay up when the server does not answer.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				BufferedReader rd = new BufferedReader(new InputStreamReader(conn
						.getInputStream()));
				// Only the first line of the reply is read, and only the exact text "true" means
				// the name was accepted.
				data = rd.readLine();
				rd.close();
				if(data != null){
					if(data.equals("true")){
						String username = params[0];
						// The name is saved before onPostExecute runs, so later profile checks
						// find it and the startup dialog no longer appears.
						editor.putString("username", username);
						editor.commit();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				data = "error";
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {

				dialog.dismiss();
				// A failed request is told as a connection problem. A null or any other reply
				// counts as a taken name and reopens the dialog with type 0.
				if(result != null && result.equals("true")){
					// On success the high scores open whichever path started the dialog, including
					// the startup check.
					Intent highScore = new Intent(getApplicationContext(),HighScores.class);
					startActivity(highScore);
					Toast.makeText(Main.this, "Kullanıcı isminiz oluşturuldu", 500).show();
				}
				else if("error".equals(result)){
					toast.setText("İnternet Bağlantınızı kontrol ediniz");
					toast.setDuration(500);
					toast.show();
				}
				else
					showUserDialog(0);
		}
		
	}
}
