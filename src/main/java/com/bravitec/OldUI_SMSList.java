/*
 * Shows the shayari of one category as a list and routes taps to the detail screen, the home
 * screen or exit. onCreate reads the category id from AppSettings and sets the header icon. It
 * then loads the entries and the category name through ConnectionMonitor, opening and closing the
 * database only around those reads. The inner adapter renders from the shared smslist and last_sms
 * fields, so both are set before setAdapter. A tapped row's category, text, id and position are
 * written into AppSettings and then read back as intent extras; when Config.isShowads() is true,
 * Loading.showAds() runs instead of the navigation.
 */
package com.bravitec;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OldUI_SMSList extends AppCompatActivity{
	ConnectionMonitor dbsource;
	/**
	 * Static flag set by the native ads listener once ads load; nothing in this class resets it to
	 * false.
	 */
	public static boolean nativeloaded = false;
	Button home;
	ListView listView;
	List<Shayari> smslist;
	Button exit;
	ImageView catIcon;
	/**
	 * Static, so each onCreate replaces it; onDestroy detaches its listener.
	 */
	public static NativeAdsManager adsManager;
	private AdView adView;
	private AdRequest adRequest;
	ConnectionDetector connection;
	String cat_name;
	HashMap<String, String> flurryMap;
	 /**
	  * last_sms is the id threshold for the update marker drawn in getView.
	  */
	 int cat_id, last_sms;
	SMSAdapter smsAdapter;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.oldui_shayarilist);
		flurryMap = new HashMap<String, String>();
		connection = new ConnectionDetector(getApplicationContext());
		// Asks for up to five native ads, using the placement id from string resources.
		adsManager = new NativeAdsManager(getApplicationContext(), getString(R.string.hs_native), 5);
		adsManager.setListener(new NativeAdsManager.Listener() {
			@Override
			public void onAdsLoaded() {
				nativeloaded = true;
			}

			@Override
			public void onAdError(AdError adError) {

			}
		});
		// Native ads are requested only when connected and AppSettings.isFb() is true; the AdMob
		// banner below loads either way.
		if(connection.isConnectingToInternet()) {					// CHECK FOR INTERNET CONNECTION
			if(AppSettings.isFb()) {
				adsManager.loadAds();
			}
		}

		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);						//LOAD ADMOB

		cat_id = AppSettings.getSms_catid();
		catIcon = (ImageView) findViewById(R.id.imageView1);
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to 2422 when the preference has never been written.
		last_sms = preferences.getInt("last_sms", 2422);

        setIcon(cat_id);								// SET ICON ACCORDING TO CATEGORY

		smslist = new ArrayList<Shayari>();
		dbsource = new ConnectionMonitor(getApplicationContext());
		// The database is open only for these two reads; the adapter later works on the returned
		// list alone.
		dbsource.openDatabse();
		smslist = dbsource.getAllShayaris(cat_id);
		cat_name = dbsource.getCatgory(cat_id);
		dbsource.closeDatabse();

		// Cleared because the same map is reused for the events in the item click listener.
		flurryMap.clear();
		flurryMap.put("cat_name", cat_name);
		FlurryAgent.logEvent(cat_name, flurryMap);		// Send Data to FLURRY

		listView = (ListView) findViewById(R.id.listview);
		smsAdapter = new SMSAdapter();
		listView.setAdapter(smsAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  // ON CLICK LISTENER FOR LIST ITEM
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Config.loc is set before the ads check, so it holds in both branches.
						Config.loc = 14;
						AppSettings.setSms_catid(smslist.get(position)
								.getCat_id());
						AppSettings.setSms(smslist.get(position).getSms());
						AppSettings.setSms_id(smslist.get(position).getId());
						AppSettings.setSms_pos(position);
						AppSettings.setPos(position);
						// When ads are due, only Loading.showAds() runs here; the Flurry event and
						// the detail activity start happen only in the else branch.
						if( Config.isShowads()){
							Loading.showAds();
						} else {
							flurryMap.clear();
							flurryMap.put("sms", smslist.get(position).getSms());
							FlurryAgent.logEvent("SMS in "+ cat_name, flurryMap);
							Intent intent = new Intent(OldUI_SMSList.this, OldUI_ViewShayari.class);
							// The extras are read back from AppSettings, so they carry the values
							// stored just above.
							intent.putExtra("cat", AppSettings.getSms_catid());
							intent.putExtra("sms", AppSettings.getSms());
							intent.putExtra("pos", AppSettings.getSms_pos());
							intent.putExtra("sms_id", AppSettings.getSms_id());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent,0);
						}
					}
				});

		home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {		// HOME BUTTON
			@Override
			public void onClick(View v) {
				Config.loc = 0;
				if( Config.isShowads()){
					Loading.showAds();
				} else {
					FlurryAgent.logEvent("Home from SMSList");
					Intent intent = new Intent(getApplicationContext(),OldUI_Home.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});

		exit = (Button) findViewById(R.id.exitbt);
		exit.setOnClickListener(new View.OnClickListener() {		// EXIT BUTTON
					@Override
					public void onClick(View v) {
						FlurryAgent.logEvent("Click on exit in SMSList");
						// Ends the Flurry session and brings the launcher home screen to the
						// front, and only then kills the process, so the event and intent are
						// issued first.
						FlurryAgent.onEndSession(getApplicationContext());
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(startMain);
						finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the banner and clears the listener, so the static adsManager no longer holds a
		// callback that references this activity.
		adView.destroy();
		adsManager.setListener(null);
	}

	/**
	 * Maps category ids 1 to 12 to a header drawable; any other id leaves the image from the
	 * layout unchanged.
	 */
	private void setIcon(int catId) {
		switch (catId) {
		case 1:
			catIcon.setImageResource(R.drawable.romantic_n);
			break;
		case 2:
			catIcon.setImageResource(R.drawable.funny_n);
			break;
		case 3:
			catIcon.setImageResource(R.drawable.friendship_n);
			break;
		case 4:
			catIcon.setImageResource(R.drawable.sad_n);
			break;
		case 5:
			catIcon.setImageResource(R.drawable.birthday_n);
			break;
		case 6:
			catIcon.setImageResource(R.drawable.greeting_n);
			break;
		case 7:
			catIcon.setImageResource(R.drawable.missing_you_new);
			break;
		case 8:
			catIcon.setImageResource(R.drawable.nasha_n);
			break;
		case 9:
			catIcon.setImageResource(R.drawable.motivational_old);
			break;
		case 10:
			catIcon.setImageResource(R.drawable.tasveer_old);
			break;
			case 11:
				catIcon.setImageResource(R.drawable.emotion_icon);
				break;
			case 12:
				catIcon.setImageResource(R.drawable.judai_icon);
				break;
		default:
			break;
		}
	}



	/**
	 * Item ids are list positions, not shayari ids.
	 */
	class SMSAdapter extends BaseAdapter	// CUSTOM ADAPTER FOR LIST
	{
		@Override
		public int getCount() {
			return smslist.size();
		}

		@Override
		public Object getItem(int position) {
			return smslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call and its ad container is hidden, so a row shows
			// only the text and the update marker.
			View view = getLayoutInflater().inflate(R.layout.oldui_item_layout, parent, false);
			TextView shayari = (TextView) view.findViewById(R.id.item_id);
			ImageView updimg = (ImageView) view.findViewById(R.id.updimg);
			LinearLayout adcontainer = (LinearLayout) view
					.findViewById(R.id.ad_con);
			adcontainer.setVisibility(View.GONE);
			shayari.setVisibility(View.VISIBLE);
			updimg.setVisibility(View.INVISIBLE);
			shayari.setText(smslist.get(position).getSms());
			// The marker shows for ids at or above last_sms: with last_sms 100, id 99 keeps it
			// invisible and id 100 shows it.
			if (smslist.get(position).getId() < last_sms) {
				updimg.setVisibility(View.INVISIBLE);
			} else {
				updimg.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}

}
