/*
 * Searches stored shayari by a typed string and lists the matches, with an AdMob banner and home,
 * exit and back navigation. The ConnectionMonitor database is opened in onCreate and stays open
 * until onDestroy, because each press of the search button calls getSearch on it. A press strips
 * single quotes from the input and replaces smslist with the results. It loads the banner only
 * when there is at least one match, then rebuilds the list adapter. Tapping a match opens the
 * detail screen with category -2, the search text and the row position.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OldUI_SearchInfo extends Activity {
	ListView list;
	ConnectionMonitor dbsource;
	List<Shayari> smslist;
	private AdView adView;
	private AdRequest adRequest;
	String srchString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldui_searchlayout);

		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);

		smslist = new ArrayList<Shayari>();
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		list = (ListView) findViewById(R.id.listview);

		final EditText searchBox = (EditText) findViewById(R.id.searchbox);
		// Returning false lets the touch still reach the EditText after the keyboard is asked to
		// hide.
		searchBox.setOnTouchListener(new View.OnTouchListener() {							// HIDE KEYBOARD ON TOUCH
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		Button home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {								// HOME BUTTON
			@Override
			public void onClick(View v) {
				Config.loc = 0;
				if(Config.isShowads()){
					Loading.showAds();
				} else {
					Intent intent = new Intent(OldUI_SearchInfo.this, OldUI_Home.class);
					// NEW_TASK with CLEAR_TASK empties the task and starts home as its root.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}

			}
		});

		Button exit = (Button) findViewById(R.id.exitbt);
		exit.setOnClickListener(new View.OnClickListener() {								// EXIT BUTTON
			@Override
			public void onClick(View v) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		ImageButton btnSearch = (ImageButton) findViewById(R.id.searchbutton);  // Search Button
		btnSearch.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				searchBox.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				srchString = searchBox.getText().toString();
				// Single quotes are removed before the query, so "don't" is searched as "dont".
				srchString = srchString.replace("'", "");
				smslist = dbsource.getSearch(srchString);
				// The banner is requested only when the search found something and no load is
				// already running.
				if (smslist.size() > 0) {
				if (!adView.isLoading())			//LOAD ADMOB
					adView.loadAd(adRequest);
			    }
				// A new adapter is built on every search, so an empty result clears the list.
				getList();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Intent intent = new Intent(getApplicationContext(),OldUI_ViewShayari.class);
				// Category -2 and the search text are passed rather than the shayari itself;
				// position indexes the result list of that search.
				intent.putExtra("cat", -2);
				intent.putExtra("sms", srchString);
				intent.putExtra("pos", position);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Wraps the current smslist in an OptimizeQuoteList and sets it on the list view.
	 */
	private void getList() {
		OptimizeQuoteList adapter = new OptimizeQuoteList(this, smslist);
		list.setAdapter(adapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();

		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// Closes the database opened in onCreate; searches rely on it staying open until this
		// point.
		dbsource.closeDatabse();
	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}
		// If either AdMob or Facebook ads report as loaded, showing ads is switched on for the
		// next Config.isShowads() check.
		if(Config.isAdmobloaded() || Config.isFbloaded()){
			Config.setShowads(true);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back opens the home screen with CLEAR_TOP instead of calling super, and this activity
		// does not call finish here.
		Intent intent = new Intent(getApplicationContext(),OldUI_Home.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

}
