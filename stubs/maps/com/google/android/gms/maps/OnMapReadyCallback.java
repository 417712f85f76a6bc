// Stand-in for the Google Maps SDK, used because the real one needs the Google Play services app,
// which these machines lack. It has only what com.gardenia.watch.WATCH_history_map calls, plus
// getters that read back what was set.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
