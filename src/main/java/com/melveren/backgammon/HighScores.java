/*
 * Shows the player's own statistics and two online leaderboards, and lets the player share a
 * score. The profile figures come from the preferences file the game writes. The leaderboards and
 * the player's rank are fetched from a score service on AsyncTask worker threads, which store the
 * rank in userOrder. That rank and the locally stored general points feed the header row and every
 * share message. Sharing first builds a list of targets, shows it in a dialog, and on a tap either
 * builds a Facebook feed request or starts an Intent for the chosen app.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighScores extends Activity {
	
	LinearLayout layout;
	Button profileButton;
	Button generalButton;
	Button todayButton;
	LinearLayout linearLayout;
	ListView listView;
	ListView pointListView;
	String userName;
	int generalPoint;
	int todayPoint;
	/**
	 * The player's rank from the score service, or -1 when the service returns no line. Background
	 * tasks write it; setUserPoint and the share texts read it.
	 */
	int userOrder;
	public final static String APP_ID="YOUR_FACEBOOK_APP_ID";
	public final static String APP_MARKET_URL="https://market.android.com/details?id=com.melveren.backgammon";
	public final static String MELVEREN="Mobil Tavla Uygulaması ile gönderilmiştir.";
	/**
	 * Spinner shown while a share target is being prepared. It is created in onCreate and shown
	 * and dismissed by the share tasks and click handlers.
	 */
	ProgressDialog progressDialog;
	LinearLayout share;
	PackageManager packageManager;
	Dialog dialog;
	/**
	 * Share targets in display order. Index 0 is always the Facebook entry, and ShareAdapter
	 * relies on that.
	 */
	ArrayList<String> appList;
	PackageInfo packageInfo;
	LayoutInflater inflater;
	Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);
		packageManager=getPackageManager();
		layout=(LinearLayout) findViewById(R.id.mainuser);
		share=(LinearLayout) findViewById(R.id.share);
		SharedPreferences preferences=getSharedPreferences("ttnettavla", Activity.MODE_PRIVATE);
		userName=preferences.getString("username", "");
		generalPoint=preferences.getInt("generalPoint", 0);
		todayPoint=preferences.getInt("todayPoint", 0);
		pointListView=(ListView) findViewById(R.id.pointList);
		profileButton=(Button) findViewById(R.id.profile);
		generalButton=(Button) findViewById(R.id.general);
		todayButton=(Button) findViewById(R.id.daily);
		// myPoint must run after the list view and the three buttons are found, because it sets
		// the adapter and the button backgrounds. It also starts the rank fetch.
		myPoint(null);
		progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Uygulama açılıyor.Lütfen bekleyiniz");
		// The Facebook client and its async runner are kept in static Utility fields, and the
		// saved session is restored into the client.
		Utility.mFacebook=new Facebook(APP_ID);
		Utility.mAsyncRunner=new AsyncFacebookRunner(Utility.mFacebook);
		SessionStore.restore(Utility.mFacebook, this);
		// Created once here, and shown by isInternetOn whenever no network is connected.
		toast=Toast.makeText(this,"İnternet bağlantınızı kontrol ediniz",500);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * Loads the general leaderboard (list type 1), highlights its tab, and replaces the share
	 * panel with the player's header row. When offline, only the toast appears.
	 */
	public void generalPoint(View view){
		if(isInternetOn()){
		new ScoreAsyncTask().execute(1);
		layout.setVisibility(View.VISIBLE);
		generalButton.setBackgroundResource(R.drawable.button2);
		todayButton.setBackgroundResource(R.drawable.button);
		profileButton.setBackgroundResource(R.drawable.button);
		layout.setVisibility(View.VISIBLE);
		share.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same as generalPoint, but for today's leaderboard, list type 2.
	 */
	public void todayPoint(View view){
		if(isInternetOn()){
		new ScoreAsyncTask().execute(2);
		layout.setVisibility(View.VISIBLE);
		generalButton.setBackgroundResource(R.drawable.button);
		todayButton.setBackgroundResource(R.drawable.button2);
		profileButton.setBackgroundResource(R.drawable.button);
		layout.setVisibility(View.VISIBLE);
		share.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Builds the profile tab from locally stored counters and needs no network. The view argument
	 * is not read, so onCreate can pass null.
	 */
	public void myPoint(View view){
		
		SharedPreferences preferences=getSharedPreferences("ttnettavla", Activity.MODE_PRIVATE);
		// Re-reads the name with a different fallback than onCreate uses. When no name is stored,
		// the field ends up holding this fallback, which the rank requests and the share texts
		// then use.
		userName=preferences.getString("username", "kullanıcı");
		TextView userNameText=(TextView) findViewById(R.id.username);
		userNameText.setText(userName);
		int genPoint=preferences.getInt("generalPoint", 0);
		int todPoint=preferences.getInt("todayPoint", 0);
		int pCount=preferences.getInt("allGame", 0);
		int wCount=preferences.getInt("allWon", 0);
		int gCount=preferences.getInt("allGammon",0);
		int cwCount=preferences.getInt("callWon", 0);
		int cgCount=preferences.getInt("callGammon",0);
		ArrayList<Point> pointList=new ArrayList<Point>();
		pointList.add(new Point("Genel Puanım",genPoint));
		pointList.add(new Point("Bugünkü Puanım",todPoint));
		pointList.add(new Point("Oynadığım Oyun Sayısı",pCount));
		pointList.add(new Point("Kazandığım Oyun Sayısı",wCount));
		pointList.add(new Point("Mars Ettiğim Oyun Sayısı", gCount));
		pointList.add(new Point("Kaybettiğim Oyun Sayısı",cwCount));
		pointList.add(new Point("Mars Olduğum Oyun Sayısı",cgCount));
		// Row order matters here: MyProfileAdapter draws row 0, the general points, in bold.
		pointListView.setAdapter(new MyProfileAdapter(pointList));
		generalButton.setBackgroundResource(R.drawable.button);
		todayButton.setBackgroundResource(R.drawable.button);
		profileButton.setBackgroundResource(R.drawable.button2);
		layout.setVisibility(View.GONE);
		share.setVisibility(View.VISIBLE);
		// Refreshes userOrder in the background, so share messages carry a current rank.
		getPoint();
		
	}
	
	public void getPoint(){
		new PointAsync().execute();
		
	}
	
	
	// Loads the score list of the given type and the user's own rank in it
	public ArrayList<Point> getPoint(int listType){
		
		// Runs on the ScoreAsyncTask worker thread and makes two requests. The first returns JSON
		// whose deger array holds objects with username and point, kept in the order received. The
		// second request adds the URL-encoded user name and returns the player's rank as a single
		// line.
		ArrayList<Point> pointList=new ArrayList<Point>();
		String content="";
		
		try {
			
			URL url=new URL("http://scores.example/tavlaservis/saveuser.php?list="+listType);
			URLConnection conn=url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader rd=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line="";
			
			while(   (line =rd.readLine()) !=null    ){
				
				// Lines are joined without separators, so the whole body is parsed as one JSON
				// string.
				content=content+line;
				
			}
			rd.close();
			
			JSONObject json=new JSONObject(content);
			JSONArray generalArray=json.getJSONArray("deger");
			
			for(int a=0;a<generalArray.length();a++){
				
				JSONObject object=generalArray.getJSONObject(a);
				String userName= object.getString("username");
				int point=object.getInt("point");
				pointList.add(new Point(userName, point));
			}
			
			URL url1=new URL("http://scores.example/tavlaservis/saveuser.php?list="+listType + "&uname=" + URLEncoder.encode(userName, "UTF-8"));
			conn=url1.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader rd1=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String result=rd1.readLine();
			rd1.close();
			// An empty response means the player has no rank in this list. The value -1 makes
			// setUserPoint show the name without a rank and with a score of 0.
			if(result==null){
				userOrder=-1;
			}else{
				userOrder=Integer.parseInt(result);
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// If a caught error occurs, the entries parsed before it are returned, possibly none, and
		// userOrder keeps its previous value. An empty list makes ScoreAsyncTask show its
		// no-results toast.
		return pointList;
		
	}
	
	/**
	 * Fills the player's own header row above the leaderboard. The score shown is the one stored
	 * locally and loaded in onCreate, not a value from the service: type 1 shows generalPoint and
	 * any other type shows todayPoint. For example, userOrder 3 with list 1 shows "3. " plus the
	 * name, next to generalPoint.
	 */
	public void setUserPoint(int listType){
		
		TextView userNameText=(TextView) layout.findViewById(R.id.mainusernamepoint);
		TextView userpointText=(TextView) layout.findViewById(R.id.mainuserpoint);
		if(userOrder==-1){
			userNameText.setText("  "+ userName);
			userpointText.setText("0");
		}else{
		userNameText.setText(userOrder+". " + userName);
			if(listType==1){
			userpointText.setText(generalPoint+"");	
			}else{
			userpointText.setText(todayPoint+"");
			}
		}
	}
	
	
	
	/**
	 * Returns true only when an active network exists and is connected. Otherwise it shows the
	 * connection toast as a side effect, and callers rely on that instead of showing their own
	 * message.
	 */
	public final boolean isInternetOn() {

	    ConnectivityManager connec = 
	                  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

	    
	    NetworkInfo info = connec.getActiveNetworkInfo(); 
	    
	    if ( info != null && info.isConnected() ){
	        
	    	return true;
	    

	    }
	    
	    else{
	    	
	    	toast.show();
	    	return false;
	    	
	    }
	}
	
	public void share(View view){
		
		if(isInternetOn()){
		shareDialog();
		}
		
	}
	
	
	public void shareDialog(){
		
		// appList must be built before the adapter is set, because ShareAdapter takes its count
		// from appList.
		generateApplist();
		dialog=new Dialog(this);
		dialog.setContentView(R.layout.sharedialog);
		dialog.setTitle("Uygulama Seçiniz");
		listView=(ListView) dialog.findViewById(R.id.sharelist);
		listView.setAdapter(new ShareAdapter());
		// Assigned before show(), so it is ready when getView inflates the rows.
		inflater=getLayoutInflater();
		dialog.show();
		
		
		
	}
	
	
	/**
	 * Facebook is added unconditionally. The other three targets are added only if their packages
	 * are installed, in this fixed order.
	 */
	public void generateApplist(){
		
		appList=new ArrayList<String>();
		appList.add("facebook");
		appControl("com.twitter.android" );
		appControl("com.google.android.gm" );
		appControl("com.android.mms");
		
	}
	
	
	public View viewFacebook(){
		
		
			View view=inflater.inflate(R.layout.sharedetail, null, true);
			ImageView imageView=(ImageView) view.findViewById(R.id.appicon);
			imageView.setBackgroundResource(R.drawable.face);
			TextView textView= (TextView)view.findViewById(R.id.appname);
			textView.setText("Facebook");
			return view;
	
		
	}
	
	
	/**
	 * Builds a row with the installed app's own icon and label. Returns null when the package is
	 * not found.
	 */
	public View viewApp(String packName){
		
		try {
			packageInfo=packageManager.getPackageInfo(packName, 0);
			View view=inflater.inflate(R.layout.sharedetail, null, true);
			ImageView imageView=(ImageView) view.findViewById(R.id.appicon);
			imageView.setBackgroundDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
			TextView textView= (TextView)view.findViewById(R.id.appname);
			textView.setText(packageInfo.applicationInfo.loadLabel(packageManager));
			return view;
		} catch (NameNotFoundException e) {

		}
		
		return null;
		
	}
	
	
	public void appControl(String packName){
		
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which skips the add.
			packageInfo=packageManager.getPackageInfo(packName, 0);
			appList.add(packName);
		} catch (NameNotFoundException e) {

		}
		
		
	}
	
	/**
	 * Fetches only the player's rank in the general list (type 1) and stores it in userOrder. It
	 * has no onPostExecute, so nothing on screen changes; the share texts and setUserPoint read
	 * the value later.
	 */
	class PointAsync extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL url=new URL("http://scores.example/tavlaservis/saveuser.php?list=1" + "&uname=" + URLEncoder.encode(userName, "UTF-8"));
				URLConnection conn=url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				BufferedReader rd=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String result=rd.readLine();
				rd.close();
				if(result==null){
					userOrder=-1;
				}else{
					userOrder=Integer.parseInt(result);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			return null;
		}
		
	}
	
	/**
	 * One row of either list: a user name or profile label, with its number.
	 */
	public class Point{
		String userName;
		int point;
		
		public Point(String userName,int point){
			
			this.userName=userName;
			this.point=point;
			
			
		}
		
		
	}
	
	
	public class ScoreAsyncTask extends AsyncTask<Integer, Void, ArrayList<Point>>{

		/**
		 * This field initializer runs when the task is constructed on the UI thread. The loading
		 * dialog therefore appears before execute() and is dismissed in onPostExecute.
		 */
		ProgressDialog dialog=ProgressDialog.show(HighScores.this, "", "Yükleniyor...");
		int type;
		@Override
		protected ArrayList<Point> doInBackground(Integer... params) {
			// Kept so that onPostExecute knows which stored score to show in the header.
			type=params[0];
			return getPoint(params[0]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Point> result) {
			
			if(result.size()==0){
				
				Toast toast=Toast.makeText(HighScores.this, "Sonuç bulunamadı", 500);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
			// An empty result still replaces the adapter, so the old rows are cleared after the
			// notice.
			pointListView.setAdapter(new ScoresAdapter(result));
			setUserPoint(type);
			dialog.dismiss();
			
		}
		
	}
	
	
	/**
	 * Shows leaderboard rows in the order the service sent them.
	 */
	public class ScoresAdapter extends BaseAdapter{
		
		
		ArrayList<Point> pointList;
		
		public ScoresAdapter(ArrayList<Point> pointList){
			
			this.pointList=pointList;
		}

		@Override
		public int getCount() {
			return pointList.size();
		}

		@Override
		public Object getItem(int position) {
			return pointList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view=getLayoutInflater().inflate(R.layout.point, null, true);
			TextView userNameText=(TextView) view.findViewById(R.id.usernamepoint);
			TextView userpointText=(TextView) view.findViewById(R.id.userpoint);
			// The rank comes from the position: position 0 shows "1. " before the name.
			int order=position+1;
			Point point=pointList.get(position);
			userNameText.setText(order + ". "+ point.userName);
			userpointText.setText(point.point + "");
			
			
			return view;
		}		
		
	}
	
	/**
	 * Shows the label and value pairs built by myPoint, without rank numbers.
	 */
	public class MyProfileAdapter extends BaseAdapter{


		ArrayList<Point> pointList;
		
		public MyProfileAdapter(ArrayList<Point> pointList){
			this.pointList=pointList;	
		}

		@Override
		public int getCount() {

			return pointList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return pointList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.point, null, true);
			TextView userNameText=(TextView) view.findViewById(R.id.usernamepoint);
			TextView userpointText=(TextView) view.findViewById(R.id.userpoint);		
			Point point=pointList.get(position);
			userNameText.setText(point.userName);
			// The first profile row (general points) is drawn in bold.
			if(position==0){
				userNameText.setTypeface(Typeface.create(point.userName, Typeface.BOLD));
			}
			userpointText.setText(point.point+"");
			
	
			return view;
		}
		
		
		
	}
	
	
	/**
	 * Lists appList. getItem and getItemId carry no data; clicks are handled by listeners attached
	 * in getView.
	 */
	public class ShareAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View view;
	
			// Position 0 is the Facebook entry that generateApplist always puts first.
			if(position==0){
				
			view=viewFacebook();	
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closes the chooser before the share work starts.
					dialog.cancel();
					progressDialog.show();
					new FacebookAsyncTask().execute();
					
				}
			});
			}else{
				
			view=viewApp(appList.get(position));
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				dialog.cancel();
				String name=appList.get(position);
				
				// Package names map to AppAsyncTask codes: 0 for the Twitter package, 1 for the
				// mail package and 2 for messaging.
				if(name.equals("com.twitter.android")){
				new AppAsyncTask().execute(0);
				}else if(name.equals("com.google.android.gm")){
					new AppAsyncTask().execute(1);
				}else if(name.equals("com.android.mms")){
					new AppAsyncTask().execute(2);
				}
			}
			});
			
			}
			
			return view;
		}
		
		
		
		
	}
	/**
	 * Builds the share Intent for the given code on a worker thread and starts it when done. The
	 * spinner covers the time in between.
	 */
	public class AppAsyncTask extends AsyncTask<Integer, Void, Intent>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected Intent doInBackground(Integer... params) {
			
			Intent intent=null;
			// Any code other than 0, 1 or 2 leaves the intent null.
			switch (params[0]) {
			case 0:
			intent=twitterIntent();
			break;
			case 1:
			intent=mailIntent();
			break;
			case 2:
			intent=smsIntent();
			break;

			default:
				break;
			}
			return intent;
		}
		
		@Override
		protected void onPostExecute(Intent result) {
			startActivity(result);
			progressDialog.dismiss();
		}
		
		
	}
	
	/**
	 * Assembles the feed parameters (link, name, a caption with the general points and rank,
	 * description and picture), then opens the Facebook feed dialog on the UI thread.
	 */
	public class FacebookAsyncTask extends AsyncTask<Void, Void, Bundle>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected Bundle doInBackground(Void... params) {
			Bundle bundle=new Bundle();
			bundle.putString("link", APP_MARKET_URL);
			bundle.putString("name", "Mobil Tavla");
			// userOrder is -1 here when the service had no rank for the player.
			bundle.putString("caption", "Tavla Genel Puanım : " + generalPoint + " Genel Sıralamam : " + userOrder);
			bundle.putString("description", "Tavla oyunuyorum");
			bundle.putString("picture", "http://farm8.staticflickr.com/7056/6812726812_0502f68bcf_m.jpg");
			return bundle;
		}
		
		@Override
		protected void onPostExecute(Bundle result) {
			Utility.mFacebook.dialog(HighScores.this, "feed", result, new UpdateStatusListener());
			progressDialog.dismiss();
		}
		
		
	}
	
	
	/**
	 * Reports the feed dialog result. A returned post_id counts as a successful post, and its
	 * absence counts as a failure.
	 */
	public class UpdateStatusListener extends BaseDialogListener{
		
		public void onComplete(Bundle values){
			
			final String postId=values.getString("post_id");
			
			if(postId!=null){
			
				Toast.makeText(getApplicationContext(), "Başarıyla paylaşıldı", 500).show();
			
			}else{
				
				Toast toast=Toast.makeText(getApplicationContext(), "Paylaşılamadı" , Toast.LENGTH_SHORT);
				toast.show();
			
				
			}
			
			
		}
		
		public void onFacebookError(FacebookError e){
			
			Toast.makeText(getApplicationContext(),"Facebook Error: " + e.getMessage(),Toast.LENGTH_SHORT).show();
			
		}
		
		public void onCancel(){
			
			Toast toast=Toast.makeText(getApplicationContext(),"Paylaşım iptal edildi.", Toast.LENGTH_SHORT);
			toast.show();
			
		}
		
	}
	
	
	/**
	 * The three app intents carry the same text: general points, rank, store link and the
	 * signature line.
	 */
	public Intent smsIntent(){
		
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
	    sendIntent.putExtra("sms_body", "Tavla Genel Puanım : " + generalPoint + " Genel Sıralamam : "+ userOrder + " " + APP_MARKET_URL + " " + MELVEREN); 
	    // This MIME type targets the messaging app, and the sms_body extra pre-fills the message.
	    sendIntent.setType("vnd.android-dir/mms-sms");
        return sendIntent;
        
	}
	
	public Intent mailIntent(){
		
		Intent emailIntent= new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tavla");
        emailIntent.setType("plain/text"); 
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Tavla Genel Puanım : " + generalPoint + " Genel Sıralamam : "+ userOrder + " " + APP_MARKET_URL + " " + MELVEREN); 
        return emailIntent;
	}
	public Intent twitterIntent(){
		
		// The explicit component sends the text straight to that app's post screen. This target is
		// offered only when generateApplist found the package.
		ComponentName cname=new ComponentName("com.twitter.android","com.twitter.android.PostActivity");
	    Intent intent =new Intent(Intent.ACTION_SEND);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    intent.setComponent(cname);
	    intent.putExtra(Intent.EXTRA_TEXT, "Tavla Genel Puanım : " + generalPoint + " Genel Sıralamam :  "+ userOrder  + " " +    APP_MARKET_URL +    " " + MELVEREN);
	    
		return intent;
		
	}

}
