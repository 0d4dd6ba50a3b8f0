/*
 * Shows the shayaris of one category, or the results of a search, as swipeable pages and lets the
 * user send, copy, share or favourite the text on the current page. onCreate reads the category,
 * start position and item id from the intent, loads the list from the database once into val,
 * moves the start position to the entry whose id matches, then attaches SMSAdapter and the button
 * handlers. The action handlers read the current page's text into the shared sms field before
 * using it, and shareWatsapp relies on that field having just been set.
 */
package com.bravitec;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class OldUI_ViewShayari extends Activity {
	private Button home, exit;
	String cat_name;
	/**
	 * cat decides where the list comes from; pos is the page shown first and may be replaced by
	 * the index of the entry matching sms_id.
	 */
	private int cat, pos;
	int sms_id;
	private ConnectionMonitor dbsource;
	/**
	 * Loaded once in onCreate and shared by the adapter and every handler; pager positions index
	 * straight into it.
	 */
	private List<Shayari> val;
	PagerAdapter adapter;
	ViewPager pager;
	private ConnectionDetector connection;
	/**
	 * Overwritten by the adapter while it builds pages and by each handler, so it holds only the
	 * last text read, not necessarily the visible page's.
	 */
	private String sms;
	int index, offset;
	Typeface tf;
	Category category;
	List<View> views;
	private AdView adView;
	private AdRequest adRequest;
	private ImageView adImageView;
	private TextView adTextView;
	boolean first = false;
	private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 1;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oldui_viewsms);
		// Both storage permissions are requested only when write access is missing and no
		// rationale is due; if a rationale should be shown, nothing is requested here.
		if (ContextCompat.checkSelfPermission(OldUI_ViewShayari.this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Request only when no rationale is to be shown
			if (!ActivityCompat.shouldShowRequestPermissionRationale(
					OldUI_ViewShayari.this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				ActivityCompat.requestPermissions(OldUI_ViewShayari.this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_READ_STORAGE);
			}
		}
		LinearLayout linear_layout = (LinearLayout) findViewById(R.id.linearLayoutadd);




		// The banner is created in code, sized as a smart banner and added to the layout holder
		// before it loads.
		adRequest = new AdRequest.Builder().build();
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		linear_layout.addView(adView);
		adView.loadAd(adRequest);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = prefs.edit();
		final ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// getExtras() must not be null, so the caller has to supply the extras; "cat" and "pos"
		// read as 0 if absent, as does "sms_id" below.
		cat = getIntent().getExtras().getInt("cat");
		pos = getIntent().getExtras().getInt("pos");
		sms_id = getIntent().getIntExtra("sms_id",0);
		dbsource = new ConnectionMonitor(getApplicationContext());
		dbsource.openDatabse();
		// When cat is -2 the pages come from a search on the "sms" extra and cat_name stays null;
		// otherwise every shayari of category cat is loaded along with its name.
		if (cat == -2) {
			sms = getIntent().getExtras().getString("sms");
			val = dbsource.getSearch(sms);
		} else {
			val = dbsource.getAllShayaris(cat);
			cat_name = dbsource.getCatgory(cat);
		}
		dbsource.closeDatabse();
		// Scans every entry, so if several share sms_id the last one wins; if none matches, pos
		// keeps the value passed in. Example: ids [5, 9, 12] with sms_id 9 give pos 1.
		for (Shayari shayari:val){
			if(shayari.getId()==sms_id){
				pos = val.indexOf(shayari);
			}
		}
		views = new ArrayList<View>();
		tf = Typeface
				.createFromAsset(getAssets(), "fonts/Delicious-Italic.otf");

		connection = new ConnectionDetector(getApplicationContext());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SMSAdapter());
		// Must come after setAdapter, since the pager needs the page count from val to move to
		// this position.
		pager.setCurrentItem(pos); // Initial position

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});

		ImageButton smsbt = (ImageButton) findViewById(R.id.sendmessage);
		smsbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Click on SMS");

				// Reads the text of the page now on screen rather than trusting sms, which the
				// adapter may have overwritten while building neighbouring pages.
				sms = val.get(pager.getCurrentItem()).getSms();
				// Tries the sms: URI first; if no app handles it, retries with the MMS-SMS
				// directory type, and only when both fail shows a toast.
				try {
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.setData(Uri.parse("sms:"));
					smsIntent.putExtra("sms_body", sms);
					startActivity(smsIntent);
				} catch (ActivityNotFoundException e) {
					try {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.putExtra("sms_body", sms);
						smsIntent.setType("vnd.android-dir/mms-sms");
						startActivity(smsIntent);
					} catch (ActivityNotFoundException mmsException) {
						Toast.makeText(OldUI_ViewShayari.this, "No app found to send SMS", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});

		ImageButton copy = (ImageButton) findViewById(R.id.copy);
		copy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Click on copy - SMS");
				sms = val.get(pager.getCurrentItem()).getSms();
				clipBoard.setText(sms);
				Toast.makeText(v.getContext(), "Copied", Toast.LENGTH_SHORT)
						.show();

			}
		});
		ImageButton shar = (ImageButton) findViewById(R.id.share);
		shar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Click on Share - SMS");

				sms = val.get(pager.getCurrentItem()).getSms();
				Intent sharing_intent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharing_intent.setType("text/plain");
				sharing_intent.putExtra(Intent.EXTRA_TEXT, sms);
				Toast.makeText(v.getContext(), "You have selected Share",
						Toast.LENGTH_SHORT).show();
				startActivityForResult(sharing_intent, 0);
			}
		});
		ImageButton ref = (ImageButton) findViewById(R.id.ref);
		ref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Click on refer - Final page");
				// The referral handler sends this fixed message instead of the page's text,
				// through the same two-step SMS fallback.
				sms = "Check out this Android application that I'm using which has the most amazing Hindi Shayaris - http://app.example/download";

				try {

					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					smsIntent.setData(Uri.parse("sms:"));
					smsIntent.putExtra("sms_body", sms);
					startActivity(smsIntent);
				} catch (ActivityNotFoundException e) {
					try {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						smsIntent.putExtra("sms_body", sms);
						smsIntent.setType("vnd.android-dir/mms-sms");
						startActivity(smsIntent);
					} catch (ActivityNotFoundException mmsException) {
						Toast.makeText(OldUI_ViewShayari.this, "No app found to send SMS", Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		});

		ImageButton fb = (ImageButton) findViewById(R.id.facebook);
		fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectivityManager cm =
						(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// A null active network counts as offline; any non-null network lets the page open
				// FBActivity with the current text.
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null) {
					Toast.makeText(OldUI_ViewShayari.this, "The device is not connected to internet", Toast.LENGTH_SHORT).show();
				} else {
					sms = val.get(pager.getCurrentItem()).getSms();
					Intent in = new Intent(getApplicationContext(),
							FBActivity.class);
					in.putExtra("sms", sms);
					startActivity(in);
				}
			}
		});
		ImageButton wa = (ImageButton) findViewById(R.id.watsapp);
		wa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sms must be set before shareWatsapp, which reads the field rather than taking a
				// parameter.
				sms = val.get(pager.getCurrentItem()).getSms();
				FlurryAgent.logEvent("Share via Whatsapp");
				shareWatsapp();
			}
		});

		home = (Button) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Config.loc is reset to 0 on both branches; when ads are due, Loading.showAds()
				// runs instead of the navigation below and this activity is not finished here.
				Config.loc=0;
				if (Config.isShowads()) {
					Loading.showAds();
				} else {

					FlurryAgent.logEvent("Home from final SMS page");

					Intent in = new Intent(OldUI_ViewShayari.this,
							OldUI_Home.class);
					// The new-task and clear-task flags replace the whole task with the home
					// screen, and finish() closes this activity as well.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					finish();
				}

			}
		});

		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Click on exit - Final SMS page");
				// Ends the analytics session, sends the user to the launcher, finishes and then
				// kills the process, so nothing after this runs.
				FlurryAgent.onEndSession(getApplicationContext());
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		Button fav = (Button) findViewById(R.id.fav);
		fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), OldUI_FavList.class);
				startActivityForResult(i, 0);
			}
		});

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Back on final SMS page");
				Intent i = new Intent(v.getContext(), OldUI_SMSList.class);
				// Passes cat on as "cat_id" so the list opens on the same category; after a search
				// this is -2.
				i.putExtra("cat_id", cat);
				startActivityForResult(i, 0);
			}
		});
	}

	/**
	 * Sends the text held in sms to the single package set on the intent, through a chooser titled
	 * "Share with".
	 */
	private void shareWatsapp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra(Intent.EXTRA_TEXT, sms);
		startActivity(Intent.createChooser(sendIntent, "Share with"));
	}

	/**
	 * Builds each page on demand from val; the object returned for a page is its root view, which
	 * is why isViewFromObject compares the two directly and destroyItem removes it.
	 */
	private class SMSAdapter extends PagerAdapter {
		LayoutInflater inflater = getLayoutInflater();

		public SMSAdapter() {
		}

		@Override
		public int getCount() {
			return val.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh layout is inflated for every page, with no reuse of views from removed
			// pages.
			final View imageLayout = inflater.inflate(
					R.layout.oldui_fragment_sms, container, false);

			TextView textView = (TextView) imageLayout
					.findViewById(R.id.textView2);
			ScrollView scrollView = (ScrollView) imageLayout
					.findViewById(R.id.scr1);
			ImageButton fav= (ImageButton) imageLayout.findViewById(R.id.favbt);
			RelativeLayout adContainer = (RelativeLayout) imageLayout.findViewById(R.id.ad_con);

			// Entries that pass the "Ad" check while the shared ad manager has ads loaded show the
			// next native ad, 300 high, in place of the text and favourite button; every other
			// entry shows its text in the font loaded in onCreate.
			if (AppSettings.manager.isLoaded() && val.get(position).getSms() == "Ad") {
				scrollView.setVisibility(View.GONE);
				fav.setVisibility(View.GONE);
				adContainer.setVisibility(View.VISIBLE);
				NativeAd nativeAd = AppSettings.manager.nextNativeAd();
				adContainer.addView(NativeAdView.render(OldUI_ViewShayari.this, nativeAd,
						NativeAdView.Type.HEIGHT_300));

			} else {
				adContainer.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				fav.setVisibility(View.VISIBLE);
				textView.setTypeface(tf);
				textView.setText(val.get(position).getSms());
				// The pager also builds pages beside the visible one, so this leaves sms holding
				// whichever page was built last.
				sms = val.get(position).getSms();

				fav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConnectionMonitor man = new ConnectionMonitor(
								getApplicationContext());
						// The shared event map is cleared first so keys from earlier events are
						// not sent with this one.
						AppSettings.flurryMap.clear();
						AppSettings.flurryMap.put("fav_sms", val.get(position).getSms());
						FlurryAgent.logEvent("Add to favorites SMS", AppSettings.flurryMap);
						man.openDatabse();
						// Also overwrites the activity's sms_id; each tap opens and closes its own
						// connection and stores the entry's text, the activity's cat, the entry id
						// and its page position.
						sms_id = val.get(position).getId();
						man.addtoFavourites(val.get(position).getSms(), cat,sms_id,position);
						man.closeDatabse();
					}
				});

			}
			// The pager only shows views the adapter has added to the container itself.
			container.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				}
				return;
			}
		}
	}

}
