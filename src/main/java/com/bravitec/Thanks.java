/*
 * Shows the thanks layout and then closes itself when a two-second CountDownTimer, started in
 * onCreate, finishes; its one-second ticks do nothing.
 */
package com.bravitec;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;

public class Thanks extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanks);
		new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long l) {

			}

			@Override
			public void onFinish() {
				finish();
			}
		}.start();
	}
}
