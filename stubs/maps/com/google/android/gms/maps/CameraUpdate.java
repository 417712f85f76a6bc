// Stand-in for the Google Maps SDK, used because the real one needs the Google Play services app,
// which these machines lack. It has only what com.gardenia.watch.WATCH_history_map calls, plus
// getters that read back what was set.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move to show the given bounds with the given padding in pixels.
 */
public class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
