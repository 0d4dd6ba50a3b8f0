/*
 * Screen that only displays the privacy policy layout and has no logic of its own.
 */
package com.bravitec;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
	}
}
