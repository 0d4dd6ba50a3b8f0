/*
 * Screen with no layout. It hands the intent's sms text to a share chooser limited to the package
 * set on the intent, then finishes at once so nothing stays on the back stack.
 */
package com.bravitec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.facebook.katana");
		sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("sms"));
		startActivity(Intent.createChooser(sendIntent, "Share with"));
		finish();
	}
}
