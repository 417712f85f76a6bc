/*
 * Draws a recorded watch workout on a Google map inside a fragment: the route as a line with start
 * and end pins, and numbered lap pins whose info windows list duration, distance, heart rate and
 * pace or speed. onCreateView inflates the layout, forwards lifecycle calls to the MapView and
 * asks for the map asynchronously. When onMapReady hands over the map, it applies the current
 * scroll lock and LoadRoute builds all overlays from the point and lap lists held by the
 * DataProcess application object. The map-type labels and the lock icon act on the shared gmap
 * field, which stays null until the map arrives and again after the view is destroyed.
 */
package com.gardenia.watch;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.rallatro.decode.BLEwatch_lap;
import com.rallatro.decode.BLEwatch_point;
import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WATCH_history_map extends Fragment implements OnMapReadyCallback {
    /**
     * Null before onMapReady and after onDestroyView, so every handler that touches the map checks
     * it first.
     */
    private GoogleMap gmap;                 // Google map
    private MapView mMapView;               // Map view
    private View view;              // hrm_history_map view

    private TextView map_stand, map_hybird, map_satellite;
    private ImageView MapLock;

    private DataProcess DRFunc;             // Data processing class
    private SharedPreferences Prefs;

    /**
     * Multiplies lap distance when the metric preference is false, e.g. 5.00 km × 0.621371192 ≈
     * 3.11 miles.
     */
    private double KMtoMilemulti = 0.621371192;
    /**
     * Starts true, so scroll gestures are off when the map first loads; each tap on the lock icon
     * flips it.
     */
    private boolean Map_lock = true;        // True means "Lock", do not this in "scrollView" area
    // False means "UnLock", could be scrolled in "scrollView" area

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hrm_history_map, null);
        // The application object must be a DataProcess, or this cast throws ClassCastException;
        // LoadRoute reads the history points and laps from it.
        DRFunc = (DataProcess) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Log.d("watch_history_map", "0067 : onCreateView()");

        mMapView = (MapView) view.findViewById(R.id.hrm_history_map);
        // The MapView needs onCreate with the saved state before getMapAsync and the later
        // lifecycle forwards below.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();                        // Need to call after "onCreate()"

        // The map comes back later through onMapReady, so route drawing starts there and not here.
        mMapView.getMapAsync(this);

        // InitComp must run before InitAction, because InitAction sets listeners on the views
        // InitComp looks up.
        InitComp();
        InitAction();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Forwarded before super, the reverse of onResume, so the map pauses while the fragment is
        // still active.
        if (mMapView != null) mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) mMapView.onDestroy();
        // Clearing both fields makes the click handlers and SetMapLock skip map calls once the
        // view is gone.
        mMapView = null;
        gmap = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) mMapView.onLowMemory();
    }

    // ------------------------------------------------------------------------
    // Function name: onMapReady
    // Description: Initial Google map information
    // ------------------------------------------------------------------------
    @Override
    public void onMapReady(GoogleMap Gmap) {
        Log.d("watch_history_map", "0077 : onMapReady()");
        gmap = Gmap;
        // The Maps API throws a SecurityException here if location permission has not been
        // granted.
        gmap.setMyLocationEnabled(true);
        gmap.getUiSettings().setZoomControlsEnabled(false);
        gmap.getUiSettings().setMyLocationButtonEnabled(false);
        gmap.getUiSettings().setRotateGesturesEnabled(false);
        // Applies the lock state now that a map exists; taps made earlier only changed the icon
        // and the flag.
        SetMapLock(Map_lock);
        // Runs only after gmap is set, because LoadRoute calls the map without a null check.
        LoadRoute();
    }

    // ------------------------------------------------------------------------
    // Function name: SetMapLock
    // Description: ImageView Lock or UnLock
    // ------------------------------------------------------------------------
    private void SetMapLock(boolean Lock){
        // Locking turns off only scroll (pan) gestures; rotation was turned off in onMapReady and
        // no other gesture setting changes here.
        if(Lock) {
            MapLock.setBackgroundResource(R.drawable.map_lock);
            if (gmap != null) gmap.getUiSettings().setScrollGesturesEnabled(false);
        }else{
            MapLock.setBackgroundResource(R.drawable.map_unlock);
            if (gmap != null) gmap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    private void InitComp(){
        map_stand = (TextView) view.findViewById(R.id.hrm_history_map_standard);
        map_hybird = (TextView) view.findViewById(R.id.hrm_history_map_hybird);
        map_satellite = (TextView) view.findViewById(R.id.hrm_history_map_satellite);
        MapLock = (ImageView) view.findViewById(R.id.hrm_history_map_lock);
    }

    private void InitAction(){
        // **************************************************
        // Map "standard"
        // **************************************************
        map_stand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                // Each of the three type handlers shows its own label as selected (white text on
                // the "on" background), resets the other two to blue text on the "off" background,
                // then sets the map type; with no map yet, nothing changes.
                if (gmap == null) return;
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_stand.setTextColor(Color.rgb(255,255,255));
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29,155,245));
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29,155,245));

                gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        // **************************************************
        // Map "hybird"
        // **************************************************
        map_hybird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                if (gmap == null) return;
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_hybird.setTextColor(Color.rgb(255,255,255));
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29,155,245));
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_satellite.setTextColor(Color.rgb(29,155,245));

                gmap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        });

        // **************************************************
        // Map "satellite"
        // **************************************************
        map_satellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                if (gmap == null) return;
                map_satellite.setBackgroundResource(R.drawable.cs_setting_switch_on);
                map_satellite.setTextColor(Color.rgb(255,255,255));
                map_stand.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_stand.setTextColor(Color.rgb(29,155,245));
                map_hybird.setBackgroundResource(R.drawable.cs_setting_switch_off);
                map_hybird.setTextColor(Color.rgb(29,155,245));

                gmap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
        });

        // **************************************************
        // Map "Locked"
        // **************************************************
        MapLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                // The flag survives while the map is missing, so onMapReady picks up the latest
                // state.
                Map_lock = !Map_lock;
                SetMapLock(Map_lock);
            }
        });
    }

    // ------------------------------------------------------------------------
    // Function name: LoadRoute
    // Description: Load Google Map route & markers
    // ------------------------------------------------------------------------
    private void LoadRoute(){
        Log.d("watch_history_map", "150 : LoadRoute()");
        // Indexes LapLocation and lapList together, since LapLocation gets one entry per lap in
        // the same order.
        int LapCount = 0;
        ArrayList<LatLng> LapLocation = new ArrayList<>();					        // Lap beacon
        ArrayList<BLEwatch_point> pointlist = DRFunc.GPS_getHistory_Pt();			// Get history point list
        ArrayList<BLEwatch_lap> lapList = DRFunc.GPS_getHistory_Lap();				// Get history lap list
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();					    // Define the builder for the LatLngBounds
        ArrayList<LatLng> Route = new ArrayList<>();							    // Route beacon

        // Drops any point whose latitude or longitude is 180 or more, and skips points at exactly
        // (0,0) only until the first nonzero point is kept. E.g. (0,0), (0,0), (25.03,121.56),
        // (0,0), (200,5) gives the route [(25.03,121.56), (0,0)].
        for(int i=0;i<pointlist.size();i++){		// Filter the unexpected beacons/points, latitude/longitude >= 180 & leading 0.0
            if(!(pointlist.get(i).getLatitude()>=180.00) && !(pointlist.get(i).getLongitude()>=180.00)){
                // Filter unexpected beacons
                if(Route.size()==0){    // Filter 0.0 start beacon of log
                    if(pointlist.get(i).getLatitude()!=0.0 || pointlist.get(i).getLongitude()!=0.0)
                        Route.add(new LatLng(pointlist.get(i).getLatitude(), pointlist.get(i).getLongitude()));
                }else{                  // Other beacons
                    Route.add(new LatLng(pointlist.get(i).getLatitude(), pointlist.get(i).getLongitude()));
                }
            }
        }

        // Lap positions are not filtered here; laps at (0,0) are skipped when the markers are
        // drawn.
        for(BLEwatch_lap lap : lapList){
            LapLocation.add(new LatLng(lap.getLatitude(), lap.getLongitude()));
        }

        // An empty route means no line, no start or end pin and no camera fit; lap pins are still
        // added below.
        if(Route.size() > 0){
            Log.d("watch_history_map", "183 : Route.size() = " + Route.size());
            gmap.addPolyline(new PolylineOptions().addAll(Route).color(Color.rgb(225, 15, 15)).width(8));

            // Green start pin at the first kept point and a default-colour end pin at the last;
            // with a single point both sit on the same spot.
            gmap.addMarker(new MarkerOptions().position(Route.get(0))
                    .title(getString(R.string.Chest_history_Map_Start))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            gmap.addMarker(new MarkerOptions().position(Route.get(Route.size()-1))
                    .title(getString(R.string.Chest_history_Map_End)));

            // --------------------------------------------------------------------------
            // Adjust the correct camera with the constructed LatLngBounds object
            // --------------------------------------------------------------------------
            for (LatLng point : Route) {
                builder.include(point);
            }
            // The bounds fit waits for the first camera change, because newLatLngBounds with
            // padding throws IllegalStateException if the map has not been laid out yet; the 150
            // is padding in pixels around the route.
            gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
                @Override
                public void onCameraChange(CameraPosition cameraPosition)
                {
                    gmap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
                    // Remove listener to prevent position reset on camera move.
                    gmap.setOnCameraChangeListener(null);
                }
            });
        }

        // Formats only ":mm:ss"; the hours come separately from duration/3600. E.g. 3725 s gives
        // "1" + ":02:05" = "1:02:05".
        SimpleDateFormat Formatter = new SimpleDateFormat(":mm:ss", Locale.US);		    // date time format
        Calendar cal = Calendar.getInstance();										    // get calendar object

        if(LapLocation.size() > 0){
            Log.d("watch_history_map", "215 : LapLocation.size() = " + LapLocation.size());

            // ***** The last lap entry gets no marker *****
            while(LapCount < (LapLocation.size()-1)){	                                // if have lap
                Log.d("watch_history_map", "226 : ********* LapLocation.size()");
                if((LapLocation.get(LapCount).latitude!=0.0) || (LapLocation.get(LapCount).longitude!=0.0)){
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View marker_view = inflater.inflate(R.layout.z_component_gmap_marker, null);
                    TextView num_txt = (TextView) marker_view.findViewById(R.id.num_txt);

                    // --------------------------------------------------------------------------
                    // add different kinds of markers
                    // --------------------------------------------------------------------------
                    if(LapCount < 9){
                        num_txt.setText(" "+(LapCount + 1));
                    }else{
                        num_txt.setText(""+(LapCount + 1));
                    }

                    // Resets the calendar to a fixed midnight before each lap, so earlier laps'
                    // added seconds don't pile up and only this lap's minutes and seconds are
                    // formatted.
                    cal.set(2000, 1, 1, 0,0,0);      // set calendar object by year, month, date, hr, min, sec
                    cal.add(Calendar.SECOND, lapList.get(LapCount).getDuration());
                    // The pin icon is the inflated number layout drawn to a bitmap; the info text
                    // lines are joined by " \n".
                    gmap.addMarker(new MarkerOptions().position(LapLocation.get(LapCount))
                                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), marker_view)))
                                    .title(getString(R.string.Chest_history_Map_Lap)+": "+(LapCount + 1))
                                    .snippet(getString(R.string.Chest_history_Map_Duration)+": "+(lapList.get(LapCount).getDuration()/3600)
                                            +Formatter.format(cal.getTime())+" \n"
                                            + getString(R.string.Chest_history_Map_Distance) + ": "
                                            + ((Prefs.getBoolean("Setting_User_isMetric", true)) ?
                                            String.format(Locale.US, "%.2f", lapList.get(LapCount).getDistance()) : String.format(Locale.US, "%.2f", (lapList.get(LapCount).getDistance()*(KMtoMilemulti))))+" \n"
                                            + getString(R.string.Chest_main_title_HeartRate_s) + ": " + lapList.get(LapCount).getHeartRate()+" \n"
                                            + ((Prefs.getBoolean("HRM_main_Display_Pace", true)) ? getString(R.string.Chest_history_Map_Pace) + ": "+lapList.get(LapCount).getPace() : getString(R.string.Chest_history_Map_Speed)
                                            + ": " + String.format(Locale.US, "%.1f", lapList.get(LapCount).getSpeed()))
                            )
                    );
                }
                LapCount += 1;
            }
        }
        // Set after all pins are added and covers every pin, start and end included.
        gmap.setInfoWindowAdapter(new MyInfoWindowAdapter());
    }

    /**
     * Reuses one inflated view for every pin, filling title and snippet each time. getInfoWindow
     * returns null, so the map keeps its default frame and shows getInfoContents inside it.
     */
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View myContentsView;
        MyInfoWindowAdapter(){
            myContentsView = getActivity().getLayoutInflater().inflate(R.layout.z_component_gmap_infowindow, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.txtTitle));
            TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.txtSnippet));
            tvTitle.setText(marker.getTitle());
            tvSnippet.setText(marker.getSnippet());

            return myContentsView;
        }
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /* Function: createDrawableFromView
     * Description: Render the marker view into a bitmap
     * */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
}
