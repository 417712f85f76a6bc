/*
 * An activity that calls finish in onCreate, so launching it shows no screen.
 */
package com.rallatro.sdk;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
