package com.gardenia.main;

import android.app.Application;
import android.content.SharedPreferences;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.rallatro.R;

/**
 * The Application: the app's data hub between the database, the watch service and the screens.
 */
public class DataProcess extends Application {

	private DatabaseHandler db;
	private SharedPreferences Prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DatabaseHandler(this);
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
	}
}
