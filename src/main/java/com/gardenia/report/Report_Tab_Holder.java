/*
 * Hosts week, month and year report tabs in a FragmentTabHost. Above them is a strip where
 * horizontal swipes step through six report types, and the options menu opens a date picker.
 * onCreate takes the application object as DataProcess, builds the custom action bar and inflates
 * the layout. It then has InitComp create the tabs and views and draw type 0, and CompAction
 * attach the swipe handler. Two fields carry state between the handlers. Typecounter is the
 * selected type, also passed to DRFunc. ShowTab is the visible tab's tag and decides which
 * fragment gets type reloads and picked dates.
 */
package com.gardenia.report;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Report_Tab_Holder extends AppCompatActivity {

	/**
	 * Application object cast to DataProcess; SpotUIUpdate hands it every selected type index
	 * through setReportPage.
	 */
	private DataProcess DRFunc;
	private FragmentTabHost tabHost;
	/**
	 * Only read when the date picker opens, so the picker starts at the date this activity
	 * instance was created.
	 */
	private Calendar Data_time = Calendar.getInstance();
	/**
	 * One Calendar shared by all three tabs. It is changed in place from the picked date and then
	 * passed to whichever fragment is showing.
	 */
	private Calendar WeekReportDate = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

	
	/**
	 * Null until filled by the tag lookup in InitComp or by onAttachFragment; every use checks for
	 * null first.
	 */
	private Report_Week Fragment_1;
	private Report_Month Fragment_2;
	private Report_Year Fragment_3;
	private LinearLayout BgcolrSelection;
	private ImageView Spot_1,Spot_2,Spot_3,Spot_4,Spot_5,Spot_6;
	private TextView Sport_Type;
	private String[] TypeString;
	
	private ImageView Sport_Type_Icon;
	private RelativeLayout TypeSelection;
	/**
	 * Selected report type, kept in 0..5 by the swipe handler; it indexes TypeString and picks
	 * which of the six spots is filled.
	 */
	private int Typecounter;
	/**
	 * Tag of the visible tab, set by the tab-change listener; it stays empty until the first
	 * change, so no fragment reloads before then.
	 */
	private String ShowTab = "";
	
	/**
	 * Minimum horizontal travel, in touch-coordinate pixels, between press and release for a touch
	 * to count as a swipe; x1 and x2 hold those two positions.
	 */
	static final int MIN_DISTANCE = 100;
	private float x1, x2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("DixReport", "36 : Report_Tab_Holder.java : onCreate");
		// Throws ClassCastException unless the manifest's application class is DataProcess.
		DRFunc = (DataProcess) getApplicationContext();
        InitActionBar();
		setContentView(R.layout.viewpager_report_layout);
		// InitComp must run before CompAction, because CompAction attaches its listener to
		// TypeSelection, which InitComp looks up.
		InitComp();
		CompAction();
	}
    private void InitActionBar() {
		Log.d("DixReport", "48 : InitActionBar");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
        View customNav = this.getLayoutInflater().inflate(R.layout.custom_titlebar_report, null); // layout which contains your button.
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        // When the bar is a Toolbar, its content insets are zeroed so the custom title view spans
        // the full width.
        if(customNav.getParent() instanceof Toolbar){
            Toolbar parent = (Toolbar) customNav.getParent();
            parent.setContentInsetsAbsolute(0,0);
        }



		((TextView) this.findViewById(R.id.titlebar_msg)).setText(R.string.menu_history_bar);
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.burn_bg));
        


		((RelativeLayout) this.findViewById(R.id.titlebar_back_layout))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back layout and the back icon both call onBackPressed, so a tap on
						// either leaves the screen.
						onBackPressed();
					}
				});
		((cs_button) this.findViewById(R.id.titlebar_back_icon))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
	
	@Override
	protected void onResume() {
		Log.d("DixReport", "79 : onResume");
		// TabHost skips setCurrentTab for the index already shown. Moving to tab 2 first makes the
		// switch to tab 0 a real change. That fires the listener, which sets ShowTab to the week
		// tab and applies its backgrounds.
		tabHost.setCurrentTab(2);
		tabHost.setCurrentTab(0);
        // Backgrounds are also set directly to the week-selected drawables, matching what the
        // listener applies for tab 0.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_1on_1);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_1on_2);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_1on_3);
		super.onResume();
	}
	
	private void CompAction() {
	
		TypeSelection.setOnTouchListener(new View.OnTouchListener() {
									
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only press and release are handled; move and cancel events fall through the
				// switch unhandled.
				int action = event.getAction();
				 
	              switch (action) 
	              {
	              case MotionEvent.ACTION_DOWN:
	            	  x1 = event.getX();
	            	  break;
	              case MotionEvent.ACTION_UP:
	            	  x2 = event.getX();
	            	  float deltaX = x2 - x1;
	            	  // Example: pressing at x=300 and releasing at x=150 gives deltaX -150. That
	            	  // exceeds 100, and x1 > x2, so it is a right-to-left swipe and the type
	            	  // index goes up by one.
	            	  if (Math.abs(deltaX) > MIN_DISTANCE){
	            		  // Right to left swipe action
	            		  if (x1 > x2){
	            			  Log.d("DixReport","112 : Left");
	            			  // The increment only happens up to 4, so the index tops out at 5. A
	            			  // further left swipe at 5 still calls SpotUIUpdate and reloads the
	            			  // same type.
	            			  if ( Typecounter <= 4 )
	            				  ++Typecounter;
	            			  SpotUIUpdate(Typecounter);
	            		  }
	            		  // Left to Right swipe action
	            		  else
	            		  {
	            			  Log.d("DixReport","117 : Right");
	            			  // The decrement only happens from 1, so the index never drops below
	            			  // 0.
	            			  if ( Typecounter >= 1 )
	            				  --Typecounter;
	            			   SpotUIUpdate(Typecounter);
	            		  }

	            	  }
	            	 
	                  break;
	              }
	              // Every event is consumed. Consuming ACTION_DOWN is what makes the view receive
	              // the matching ACTION_UP.
	              return true;		
			}
		});
	}
	
	/**
	 * Sends UI_Pos to DRFunc first. It then restyles the strip, filling exactly one of the six
	 * spots and setting that type's label, text colour and icon. Finally it reloads only the
	 * fragment of the visible tab.
	 */
	private void SpotUIUpdate(int UI_Pos){
		DRFunc.setReportPage(UI_Pos);
		switch( UI_Pos ) {
		case 0:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(0, 107, 45));
			// TypeString order must match these cases: index 0 here is the step label set up in
			// InitComp.
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_fill);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);
			Spot_6.setBackgroundResource(R.drawable.spot_empty);
			Sport_Type_Icon.setBackgroundResource(R.drawable.chartstepicon);
			break;
		case 1:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(18, 50, 116));
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_fill);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);
			Spot_6.setBackgroundResource(R.drawable.spot_empty);
			Sport_Type_Icon.setBackgroundResource(R.drawable.chartdisicon);
			break;
		case 2:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(76, 28, 107));
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_fill);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);
			Spot_6.setBackgroundResource(R.drawable.spot_empty);
			Sport_Type_Icon.setBackgroundResource(R.drawable.chartburnicon);
			break;
		case 3:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(183, 14, 12));
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_fill);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);
			Spot_6.setBackgroundResource(R.drawable.spot_empty);
			Sport_Type_Icon.setBackgroundResource(R.drawable.chartvactiveicon);
			break;
		case 4:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(3, 71, 76));
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_fill);
			Spot_6.setBackgroundResource(R.drawable.spot_empty);
			Sport_Type_Icon.setBackgroundResource(R.drawable.chartsleepicon);
			break;
		case 5:
			TypeSelection.setBackgroundColor(Color.rgb(29, 155, 245));
			BgcolrSelection.setBackgroundColor(Color.rgb(255,255,255));
			Sport_Type.setTextColor(Color.rgb(128, 0, 0));
			Sport_Type.setText(TypeString[UI_Pos]);
			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);
			Spot_6.setBackgroundResource(R.drawable.spot_fill);
			Sport_Type_Icon.setBackgroundResource(R.drawable.report_hr);
			break;
		// An index outside 0..5 changes no views, but it has already reached DRFunc and still
		// reaches the reload calls below.
		default:
			break;		
		}
		// Since ShowTab matches at most one tag, at most one fragment reloads. The first call from
		// InitComp runs while ShowTab is empty, so nothing reloads then.
		if (Fragment_1 != null && ShowTab.equals(getString(R.string.Report_Week)))
			Fragment_1.DataReload(UI_Pos);
		if (Fragment_2 != null && ShowTab.equals(getString(R.string.Report_Month)))
			Fragment_2.DataReload(UI_Pos);
		if (Fragment_3 != null && ShowTab.equals(getString(R.string.Report_Year)))
			Fragment_3.DataReload(UI_Pos);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		Log.d("DixReport","277 : onAttachFragment()");
		// Matches exact classes only, so a subclass of a report fragment would not be stored.
		if ( fragment.getClass().equals(Report_Week.class) )
			Fragment_1 = (Report_Week) fragment;
		if ( fragment.getClass().equals(Report_Month.class) )
			Fragment_2 = (Report_Month) fragment;
		if ( fragment.getClass().equals(Report_Year.class) )
			Fragment_3 = (Report_Year) fragment;
	
	}



	private void InitComp() {
		Log.d("DixReport","224 : InitComp()");
		// These pick up any fragment already restored under its tab tag; otherwise they stay null
		// until onAttachFragment sees each fragment. The reload and date code checks for null first.
		Fragment_1 = (Report_Week) getSupportFragmentManager().findFragmentByTag(getString(R.string.Report_Week));
		Fragment_2 = (Report_Month) getSupportFragmentManager().findFragmentByTag(getString(R.string.Report_Month));
		Fragment_3 = (Report_Year) getSupportFragmentManager().findFragmentByTag(getString(R.string.Report_Year));

		// FragmentTabHost has to be found under android.R.id.tabhost and set up with the content
		// container before any addTab call.
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);//找到TabHost
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		tabHost.getTabWidget().setDividerDrawable(null);


		// Each tab's tag and indicator text are the same string. That string is also the key for
		// findFragmentByTag and every ShowTab comparison, so the four uses must stay in step.
		tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.Report_Week)).setIndicator(getString(R.string.Report_Week)),
                Report_Week.class, null);
		tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.Report_Month)).setIndicator(getString(R.string.Report_Month)),
                Report_Month.class, null);
		tabHost.addTab(
                tabHost.newTabSpec(getString(R.string.Report_Year)).setIndicator(getString(R.string.Report_Year)),
                Report_Year.class, null);
        // Relies on the default indicator view containing an android.R.id.title TextView; the cast
        // fails if indicators are replaced with custom views.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
        }
		TypeSelection = (RelativeLayout) findViewById(R.id.report_type_selection);
		BgcolrSelection = (LinearLayout) findViewById(R.id.reportcontent);
		Sport_Type = (TextView) findViewById(R.id.activity_type);
		Spot_1 = (ImageView) findViewById(R.id.report_spot_1);
		Spot_2 = (ImageView) findViewById(R.id.report_spot_2);
		Spot_3 = (ImageView) findViewById(R.id.report_spot_3);
		Spot_4 = (ImageView) findViewById(R.id.report_spot_4);
		Spot_5 = (ImageView) findViewById(R.id.report_spot_5);
		Spot_6 = (ImageView) findViewById(R.id.report_spot_6);

		// Six labels, one per SpotUIUpdate case, in the same order as the spot views.
		TypeString = new String[]{getString(R.string.Report_Graph_Step),
				getString(R.string.Report_Graph_Distance),
				getString(R.string.Report_Graph_Calories),
				getString(R.string.Report_Graph_Active),
				getString(R.string.Report_Graph_Sleep),
				getString(R.string.WB_history_Type_HeartRate)};
		
		Sport_Type_Icon = (ImageView) findViewById(R.id.report_type_icon);	
		Typecounter = 0;
		// Draws type 0 before the tab listener exists, so the strip is styled before any tab
		// selection.
		SpotUIUpdate( Typecounter );
		// ShowTab is stored before the backgrounds change. Each tab then swaps all three tab
		// backgrounds to its own set of three drawables.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				ShowTab = tabId;
				if ( tabId.equals( getString(R.string.Report_Week) ) ) {
					
					tabHost.getTabWidget().setPadding(0, 0, 0, 0);
                    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_1on_1);
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_1on_2);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_1on_3);
				}        
				else if (tabId.equals( getString(R.string.Report_Month) ) ) {
                    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_2on_1);
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_2on_2);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_2on_3);
				}
				else if (tabId.equals( getString(R.string.Report_Year) ) ){
                    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_3on_1);
                    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_3on_2);
                    tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_3on_3);
				}	
			}});

	}
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener()
	{

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.d("DixReport","403 : DataPickerDialog_onDateSetListender");
            if ( Fragment_1 != null && ShowTab.equals(getString(R.string.Report_Week)) ) {
				Log.d("DixReport","414 : DataPickerDialog_onDateSetListender : Fragment_1");
                // monthOfYear is zero-based, matching Calendar. The loop then steps back a day at
                // a time to Sunday. Example: picking a Wednesday moves back three days; picking a
                // Sunday leaves the date as is.
                WeekReportDate.set(year, monthOfYear, dayOfMonth);
				while( WeekReportDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY )
                       WeekReportDate.add(Calendar.DAY_OF_YEAR,-1);
				Fragment_1.setWeekReport(WeekReportDate);
			}
			if ( Fragment_2 != null && ShowTab.equals(getString(R.string.Report_Month)) ) {
				Log.d("DixReport","423 : DataPickerDialog_onDateSetListender : Fragment_2");
				WeekReportDate.set(year, monthOfYear, dayOfMonth);
				// The month tab receives day 1 of the picked month and year, whatever day was
				// chosen.
				WeekReportDate.set(year, monthOfYear, 1);
				Fragment_2.setMonthReport(WeekReportDate);
			}
			if ( Fragment_3 != null && ShowTab.equals(getString(R.string.Report_Year)) ) {
				Log.d("DixReport","432 : DataPickerDialog_onDateSetListender : Fragment_3");
				WeekReportDate.set(year, monthOfYear, dayOfMonth);
				// The year tab also receives day 1 of the picked month, not January 1.
				WeekReportDate.set(year, monthOfYear, 1);
				Fragment_3.setYearReport(WeekReportDate);
			}
		}

	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible in the action bar.
		getMenuInflater().inflate(R.menu.smart_watch, menu);
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("DixReport","416 : getOrder item = "+item.getOrder());
		// Only the menu item whose order in the menu resource is 1 opens the date picker; other
		// items go straight to the superclass.
		if (item.getOrder() == 1 ) {
			Log.d("DixReport","419 : onOptionsItemSelected_switch");
			Calendar UTCcalendar = Calendar.getInstance();
				DatePickerDialog Datepick = new DatePickerDialog(Report_Tab_Holder.this, datepicker, 
				Data_time.get(Calendar.YEAR), Data_time.get(Calendar.MONTH), Data_time.get(Calendar.DAY_OF_MONTH));
			// The picker's upper limit is the current time, so no future date can be chosen.
			Datepick.getDatePicker().setMaxDate(UTCcalendar.getTimeInMillis());
			Datepick.show();

		}
		// Every item, the date item included, is also passed to the superclass, whose return value
		// is used.
		return super.onOptionsItemSelected(item);
	}
	

    
}
