/*
 * Opens and immediately finishes itself in onCreate, so launching it shows no screen.
 */
package com.gardenia.main;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
