/*
 * Lets the user create a new watch activity record or edit an existing one, then hands the result
 * to the application object as a BLEwatch_summary. onCreate reads the edit flag, sets up the
 * action bar, looks up views and builds the start-time format, attaches all handlers, and loads
 * the stored record only in edit mode. InitOldData depends on InitComp having run first. Picker
 * dialogs and focus-lost handlers keep the fields SportType, Duration, Distance, Calories and
 * HeartRate in step with what the form shows. The submit handler reads those fields, mixes in
 * values kept from the loaded record, and builds and saves the summary.
 */
package com.gardenia.watch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallatro.decode.BLEwatch_summary;
import com.gardenia.rallatro.R;
import com.gardenia.main.DataProcess;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class WATCH_history_add_edit extends AppCompatActivity{
    /**
     * Supplies unit, clock and date-order settings and the user code; every boolean lookup
     * defaults to true, so metric, 24-hour and day-first apply when a setting is unset.
     */
    private SharedPreferences Prefs;
    /**
     * The application object, cast from getApplicationContext; it supplies the default activity
     * type and the record being edited, and receives the saved summary.
     */
    private DataProcess DRFunc;

    private TextView StartTime_val;
    private TextView Duration_val;
    private TextView ImageIcon_val;
    private EditText Distance_val;
    private EditText Calories_val;
    private EditText HeartRate_val;
    private EditText Comment_val;
    private TextView Submit_but;
    private TextView Form_Title;
    /**
     * Set from the "HRM_form_edit" extra; it decides the form title, whether InitOldData runs and
     * whether submit adds or edits.
     */
    private boolean isEdit=false;

    /**
     * Holds the chosen start; the date dialog replaces the object rather than changing it, and
     * submit reads both its millis and its formatted text.
     */
    private Calendar StartTime_Calendar=Calendar.getInstance();
    /**
     * Used only for display: it is reset to 1 February 2010 midnight (month 1 is zero-based
     * February) and the duration's seconds are added, so formatting with HH:mm:ss shows the
     * elapsed time.
     */
    private Calendar Duration_Calendar=Calendar.getInstance();
    private SimpleDateFormat sdf_start;
    private SimpleDateFormat sdf_duration=new SimpleDateFormat("HH:mm:ss");

    /**
     * Index into mPics picked in the type dialog; submit saves it only when TypeChanged is set.
     */
    private int SportType;
    private int HeartRate;
    private int Calories;
    /**
     * Duration in seconds; submit refuses to save while it is 0.
     */
    private int Duration=0;
    /**
     * Always kept in kilometres whatever unit the form shows; KmToMile is applied only for display
     * and for reading typed miles.
     */
    private double Distance;

    /**
     * These Ori fields hold values from the loaded record, or the default activity type in add
     * mode, so submit can write back heart-rate, step and type values the form does not edit.
     */
    private int OriSportType;
    private int OriHR_N;
    private int OriHR_H;
    private int OriHR_L;
    private int OriStep;

    /**
     * Icon per activity type, indexed by SportType; there are 36 entries, so index 35 is the last
     * one and serves as the fallback for negative stored types.
     */
    private final int[] mPics={
            R.drawable.typeicon_aerobics      ,    //有氧
            R.drawable.typeicon_badminton     ,    //羽毛球
            R.drawable.typeicon_basketball    ,    //篮球
            R.drawable.typeicon_baseball      ,    //棒球
            R.drawable.typeicon_climbing      ,    //攀岩
            R.drawable.typeicon_cross_country_skiing,  //越野滑雪
            R.drawable.typeicon_cycling       ,    //单车
            R.drawable.typeicon_ergometer     ,    //测力计
            R.drawable.typeicon_rugby         ,    //橄榄球
            R.drawable.typeicon_football      ,    //足球
            R.drawable.typeicon_golfing       ,    //高尔夫球
            R.drawable.typeicon_gymnastics    ,    //体操
            R.drawable.typeicon_hiking        ,    //远足
            R.drawable.typeicon_icehockey     ,    //冰球
            R.drawable.typeicon_kajak         ,    //卡雅克划艇
            R.drawable.typeicon_mountain_biking,    //山地车
            R.drawable.typeicon_nordic_walking,     //徒步
            R.drawable.typeicon_riding        ,     //骑乘
            R.drawable.typeicon_road_biking   ,      // 公路骑自行车
            R.drawable.typeicon_rowing        ,       //划船
            R.drawable.typeicon_rowingmachine ,       //划船机
            R.drawable.typeicon_running       ,       //跑步
            R.drawable.typeicon_sailing       ,       //帆船
            R.drawable.typeicon_skating       ,       //速滑
            R.drawable.typeicon_sking         ,      //滑雪
            R.drawable.typeicon_spinning      ,      //旋转
            R.drawable.typeicon_squash        ,      //壁球
            R.drawable.typeicon_strengt_training,    //健力训练
            R.drawable.typeicon_surfing       ,      //冲浪
            R.drawable.typeicon_swimming      ,      //游泳
            R.drawable.typeicon_tennis        ,      //网球
            R.drawable.typeicon_treadmill     ,      //跑步机
            R.drawable.typeicon_vollyball     ,      //排球
            R.drawable.typeicon_walking       ,      //走
            R.drawable.typeicon_yoga          ,      //瑜伽
            R.drawable.typeicon_others               //其他
    };

    /**
     * Miles per kilometre: 10 km shows as 6.22 mi, and 5 mi typed is stored as about 8.05 km.
     */
    private final double KmToMile=0.6215040397762586;
    /**
     * Default version for new records; InitOldData overwrites it with the stored record's version.
     */
    private String Version="1.0";
    /**
     * OriSpeed, OriDistance and OirDuration stay 0 in add mode, so the change test at submit
     * always sees a difference there and speed is always computed for new records.
     */
    private double OriSpeed=0;
    private double OriDistance=0;
    private int OirDuration=0;
    /**
     * Set from the "HRM_form_Name" extra and passed to the edit call on submit.
     */
    private String OriginalDate;
    /**
     * Set only when the type dialog is confirmed; while false, submit keeps OriSportType.
     */
    private boolean TypeChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hrm_history_form);
        Bundle extras=this.getIntent().getExtras();
        isEdit=extras.getBoolean("HRM_form_edit");
        DRFunc =(DataProcess) getApplicationContext();
        Prefs =getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        InitActionBar(isEdit);
        InitComp();
        InitAction();

        if(isEdit){
            InitOldData(extras.getString("HRM_form_Name"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void InitAction(){
        // Opens a combined date and time dialog seeded from StartTime_Calendar.
        StartTime_val.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(WATCH_history_add_edit.this, R.layout.custom_date_time_picker,null);
                DatePicker StartToDate=dialogView.findViewById(R.id.date_picker);
                TimePicker StartToTime=dialogView.findViewById(R.id.time_picker);
                // Dates after today cannot be picked; the limit applies to the date wheel only.
                StartToDate.setMaxDate(Calendar.getInstance().getTimeInMillis());
                StartToDate.updateDate(StartTime_Calendar.get(Calendar.YEAR), StartTime_Calendar.get(Calendar.MONTH), StartTime_Calendar.get(Calendar.DAY_OF_MONTH));
                StartToTime.setCurrentHour(StartTime_Calendar.get(Calendar.HOUR_OF_DAY));
                StartToTime.setCurrentMinute(StartTime_Calendar.get(Calendar.MINUTE));
                StartToTime.setIs24HourView(Prefs.getBoolean("Setting_User_24_Hour",true));
                final AlertDialog alertDialog = new AlertDialog.Builder(WATCH_history_add_edit.this).create();
                dialogView.findViewById(R.id.Date_Time_Picker_Select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DatePicker StartToDate=dialogView.findViewById(R.id.date_picker);
                        TimePicker StartToTime=dialogView.findViewById(R.id.time_picker);
                        // Builds a new calendar at the chosen minute with seconds at zero and
                        // shows it through sdf_start, which follows the user's clock and
                        // date-order settings.
                        StartTime_Calendar=new GregorianCalendar(StartToDate.getYear(),StartToDate.getMonth(),
                                StartToDate.getDayOfMonth(),StartToTime.getCurrentHour(),StartToTime.getCurrentMinute());
                        StartTime_Calendar.set(Calendar.SECOND,0);
                        StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
                        alertDialog.dismiss();
                    }
                });
                dialogView.findViewById(R.id.Date_Time_Picker_Cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.setView(dialogView);
                alertDialog.show();

            }
        });

        // Builds an hours, minutes and seconds dialog in code rather than from a layout.
        Duration_val.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout TimePick= new RelativeLayout(WATCH_history_add_edit.this);
                NumberPicker aNumberPicker_hour = new NumberPicker(WATCH_history_add_edit.this);
                String[] nums_hour = new String[24];
                // Labels are zero-padded, so 7 shows as "07"; the wheel values themselves stay
                // plain integers.
                for(int i=0; i<nums_hour.length;i++)
                    nums_hour[i] = (i>9)?String.valueOf(i):"0"+String.valueOf(i);
                aNumberPicker_hour.setMaxValue(nums_hour.length-1);
                aNumberPicker_hour.setMinValue(0);
                aNumberPicker_hour.setDisplayedValues(nums_hour);
                aNumberPicker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_hour.setWrapSelectorWheel(true);
                // Each wheel starts at the current duration, read back from Duration_Calendar.
                aNumberPicker_hour.setValue(Duration_Calendar.get(Calendar.HOUR_OF_DAY));

                NumberPicker aNumberPicker_minute = new NumberPicker(WATCH_history_add_edit.this);
                String[] nums_minute = new String[60];
                for(int i=0; i<nums_minute.length;i++)
                    nums_minute[i] = (i>9)?String.valueOf(i):"0"+String.valueOf(i);
                aNumberPicker_minute.setMaxValue(nums_minute.length-1);
                aNumberPicker_minute.setMinValue(0);
                aNumberPicker_minute.setDisplayedValues(nums_minute);
                aNumberPicker_minute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_minute.setWrapSelectorWheel(true);
                aNumberPicker_minute.setValue(Duration_Calendar.get(Calendar.MINUTE));
                // The IDs set on these views let the RelativeLayout rules below refer to them.
                aNumberPicker_minute.setId(80164523);

                final NumberPicker aNumberPicker_second = new NumberPicker(WATCH_history_add_edit.this);
                aNumberPicker_second.setMaxValue(nums_minute.length-1);
                aNumberPicker_second.setMinValue(0);
                aNumberPicker_second.setDisplayedValues(nums_minute);
                aNumberPicker_second.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_second.setWrapSelectorWheel(true);
                aNumberPicker_second.setValue(Duration_Calendar.get(Calendar.SECOND));

                TextView tv= new TextView(WATCH_history_add_edit.this);
                tv.setText(":");
                tv.setTextSize(20);
                tv.setWidth(10);
                tv.setHeight(90);
                tv.setGravity(Gravity.CENTER);
                tv.setId(3467246);

                TextView tv2= new TextView(WATCH_history_add_edit.this);
                tv2.setText(":");
                tv2.setTextSize(20);
                tv2.setWidth(10);
                tv2.setHeight(90);
                tv2.setGravity(Gravity.CENTER);
                tv2.setId(125124);

                TimePick.setLayoutParams(new RelativeLayout.LayoutParams(10, 30));

                // Layout: the minute wheel is centred, a colon and then the second wheel sit to
                // its right, and a colon and then the hour wheel sit to its left, giving HH : MM :
                // SS.
                RelativeLayout.LayoutParams params_numpick_minute=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params_numpick_minute.addRule(RelativeLayout.CENTER_HORIZONTAL);
                TimePick.addView(aNumberPicker_minute,params_numpick_minute);

                RelativeLayout.LayoutParams lp_hh = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_hh.addRule(RelativeLayout.RIGHT_OF,aNumberPicker_minute.getId());
                lp_hh.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_hh.setMargins(15,0,0,0);
                TimePick.addView(tv,lp_hh);

                RelativeLayout.LayoutParams lp_mm2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_mm2.addRule(RelativeLayout.LEFT_OF,aNumberPicker_minute.getId());
                lp_mm2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_mm2.setMargins(0,0,15,0);
                TimePick.addView(tv2,lp_mm2);

                RelativeLayout.LayoutParams lp_mm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_mm.addRule(RelativeLayout.RIGHT_OF,tv.getId());
                lp_mm.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_mm.setMargins(15,0,0,0);
                TimePick.addView(aNumberPicker_second,lp_mm);

                RelativeLayout.LayoutParams lp_hh2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_hh2.addRule(RelativeLayout.LEFT_OF,tv2.getId());
                lp_hh2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_hh2.setMargins(0,0,15,0);
                TimePick.addView(aNumberPicker_hour,lp_hh2);


                AlertDialog.Builder builder = new AlertDialog.Builder(WATCH_history_add_edit.this);
                builder.setTitle(getString(R.string.Setting_Selection_Duration));
                builder.setView(TimePick);
                builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recomputes both the display calendar and Duration in seconds; for
                        // example, 1 h 2 min 3 s gives 3723 seconds and shows "01:02:03".
                        Duration_Calendar.set(2010,1,1,0,0,0);
                        Duration_Calendar.add(Calendar.SECOND,aNumberPicker_hour.getValue()*60*60+aNumberPicker_minute.getValue()*60+aNumberPicker_second.getValue());
                        Duration=aNumberPicker_hour.getValue()*60*60+aNumberPicker_minute.getValue()*60+aNumberPicker_second.getValue();
                        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
                    }
                });

                // Cancel leaves Duration and the shown text unchanged.
                builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Activity-type dialog: a wheel of names from the activity_type array, with a column of
        // three icons beside it for the previous, current and next type.
        ImageIcon_val.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                RelativeLayout AddIcon= new RelativeLayout(WATCH_history_add_edit.this);
                TextView TypeIcon= new TextView(WATCH_history_add_edit.this);
                TypeIcon.setWidth(90);
                TypeIcon.setHeight(90);
                TypeIcon.setGravity(Gravity.CENTER);
                TypeIcon.setId(80164516);
                TextView TypeIcon_P= new TextView(WATCH_history_add_edit.this);
                TypeIcon_P.setWidth(90);
                TypeIcon_P.setHeight(90);
                TypeIcon_P.setGravity(Gravity.CENTER);
                TextView TypeIcon_F= new TextView(WATCH_history_add_edit.this);
                TypeIcon_F.setWidth(90);
                TypeIcon_F.setHeight(90);
                TypeIcon_F.setGravity(Gravity.CENTER);
                // The previous and next icons are faded to 20% opacity so the middle one stands
                // out.
                TypeIcon_P.setAlpha((float) 0.2);
                TypeIcon_F.setAlpha((float) 0.2);

                final NumberPicker aNumberPicker_sig = new NumberPicker(WATCH_history_add_edit.this);
                String[] nums_sig = getResources().getStringArray(R.array.activity_type);
                aNumberPicker_sig.setMaxValue(nums_sig.length-1);
                aNumberPicker_sig.setMinValue(0);
                aNumberPicker_sig.setDisplayedValues(nums_sig);
                aNumberPicker_sig.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker_sig.setWrapSelectorWheel(false);
                // The wheel starts at the activity type held by DRFunc, not at SportType, so in
                // edit mode it opens on that default rather than on the record's type.
                aNumberPicker_sig.setValue(DRFunc.HRM_getActivityType());
                aNumberPicker_sig.setId(80164523);

                // Index 0 has no previous type and the last mPics index has no next one, so
                // null_image fills those slots; the scroll listener below repeats the same rule.
                if(DRFunc.HRM_getActivityType()<=0)
                    TypeIcon_P.setBackgroundResource(R.drawable.null_image);
                else
                    TypeIcon_P.setBackgroundResource(mPics[DRFunc.HRM_getActivityType()-1]);

                TypeIcon.setBackgroundResource(mPics[DRFunc.HRM_getActivityType()]);
                if(DRFunc.HRM_getActivityType()==mPics.length-1)
                    TypeIcon_F.setBackgroundResource(R.drawable.null_image);
                else
                    TypeIcon_F.setBackgroundResource(mPics[DRFunc.HRM_getActivityType()+1]);

                AddIcon.setLayoutParams(new RelativeLayout.LayoutParams(10, 50));
                RelativeLayout.LayoutParams params_numpick_sig=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params_numpick_sig.addRule(RelativeLayout.CENTER_HORIZONTAL);
                AddIcon.addView(aNumberPicker_sig,params_numpick_sig);


                // All three icons sit left of the wheel; the previous icon is placed 50 below the
                // current icon's top, and the next icon 50 above the wheel's bottom.
                RelativeLayout.LayoutParams lp_TypeIcon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_TypeIcon.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp_TypeIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_TypeIcon.setMargins(0,0,40,0);
                AddIcon.addView(TypeIcon,lp_TypeIcon);

                RelativeLayout.LayoutParams lp_TypeIcon_P = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_TypeIcon_P.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp_TypeIcon_P.addRule(RelativeLayout.ALIGN_TOP,TypeIcon.getId());
                lp_TypeIcon_P.setMargins(0,50,40,0);
                AddIcon.addView(TypeIcon_P,lp_TypeIcon_P);

                RelativeLayout.LayoutParams lp_TypeIcon_F = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_TypeIcon_F.addRule(RelativeLayout.LEFT_OF,aNumberPicker_sig.getId());
                lp_TypeIcon_F.addRule(RelativeLayout.ALIGN_BOTTOM,aNumberPicker_sig.getId());
                lp_TypeIcon_F.setMargins(0,0,40,50);
                AddIcon.addView(TypeIcon_F,lp_TypeIcon_F);

                // Keeps the three icons in step with the wheel as it scrolls; for example, newVal
                // 5 shows icons 4, 5 and 6.
                aNumberPicker_sig.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                        if(newVal==0)
                            TypeIcon_P.setBackgroundResource(R.drawable.null_image);
                        else
                            TypeIcon_P.setBackgroundResource(mPics[newVal-1]);

                        TypeIcon.setBackgroundResource(mPics[newVal]);

                        if(newVal==mPics.length-1)
                            TypeIcon_F.setBackgroundResource(R.drawable.null_image);
                        else
                            TypeIcon_F.setBackgroundResource(mPics[newVal+1]);

                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(WATCH_history_add_edit.this);
                builder.setTitle(getString(R.string.HRM_edit_selection_Activity_type));
                builder.setView(AddIcon);
                builder.setCancelable(false).setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirming sets TypeChanged; cancelling leaves both SportType and
                        // the flag as they were.
                        SportType=aNumberPicker_sig.getValue();
                        ImageIcon_val.setBackgroundResource(mPics[SportType]);
                        TypeChanged=true;
                    }
                });

                builder.setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // On focus, the bare number is shown in the user's unit for editing. On focus loss, the
        // text is parsed, clamped and stored in kilometres, then shown again with its unit.
        Distance_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    if(Prefs.getBoolean("Setting_User_isMetric",true))
                        Distance_val.setText(String.format(Locale.US,"%.2f", Distance));
                    else
                        Distance_val.setText(String.format(Locale.US,"%.2f", Distance*KmToMile));
                }
                else{
                    // Commas become dots, so "3,5" reads as 3.5; an empty field reads as 1.0, and
                    // unparsable text reads as 0.
                    String StrNoData=Distance_val.getText().toString().replace(",",".");
                    StrNoData=(StrNoData.equals(""))?"1.0":StrNoData;
                    double AA;
                    try{ AA= Double.parseDouble(StrNoData); }catch(NumberFormatException e){ AA=0; }
                    // Clamps to 0..9999.99, with anything at or below 0.01 becoming 0; for
                    // example, 12000 becomes 9999.99 and 0.005 becomes 0.
                    AA=(AA>=9999.99)?9999.99:((AA<=0.01)?0:AA);
                    if(Prefs.getBoolean("Setting_User_isMetric",true)){
                        Distance=AA;
                        Distance_val.setText(String.format(Locale.US,"%.2f", Distance)+" "+getString(R.string.Unit_Km));
                    }
                    else{
                        // In imperial mode the typed value is miles, converted to km for storage;
                        // 5 becomes about 8.045 km and redisplays as "5.00".
                        Distance=AA/KmToMile;
                        Distance_val.setText(String.format(Locale.US,"%.2f", Distance*KmToMile)+" "+getString(R.string.Unit_Mile));
                    }
                }
            }
        });

        // Same show-bare-then-parse pattern for calories; empty or unparsable text gives 0.
        Calories_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    Calories_val.setText(String.valueOf(Calories));
                }
                else{
                    String StrNoData=Calories_val.getText().toString();
                    StrNoData=(StrNoData.equals(""))?"0":StrNoData;
                    double AA;
                    try{ AA= Double.parseDouble(StrNoData); }catch(NumberFormatException e){ AA=0; }
                    // Clamps the truncated integer to 0..99999, so "12.7" stores 12 and "150000"
                    // stores 99999.
                    AA=((int)AA>=99999)?99999:(((int)AA<=0)?0:AA);
                    Calories=(int)AA;
                    Calories_val.setText(String.valueOf(Calories)+" "+getString(R.string.Unit_KCalories));
                }
            }
        });

        HeartRate_val.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus){
                    HeartRate_val.setText(String.valueOf(HeartRate));
                }
                else{
                    String StrNoData=HeartRate_val.getText().toString();
                    StrNoData=(StrNoData.equals(""))?"0":StrNoData;
                    double AA;
                    try{ AA= Double.parseDouble(StrNoData); }catch(NumberFormatException e){ AA=0; }
                    // Heart rate is clamped to 0..280 bpm, so "300" becomes 280 and "-5" becomes
                    // 0.
                    AA=((int)AA>=280)?280:(((int)AA<=0)?0:AA);
                    HeartRate=(int)AA;
                    HeartRate_val.setText(String.valueOf(HeartRate)+" "+getString(R.string.Unit_BPM));
                }
            }
        });

        Submit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing focus fires the focus-lost handlers above, so text still being typed is
                // parsed into Distance, Calories and HeartRate before they are read.
                Distance_val.clearFocus();
                Calories_val.clearFocus();
                HeartRate_val.clearFocus();
                Comment_val.clearFocus();

                if(Duration>0){

                    SimpleDateFormat sdf_detail = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Compares against the loaded values; in add mode both are 0, so this is true
                    // whenever Duration is above 0.
                    boolean isDataChanged = OriDistance != Distance || OirDuration != Duration;

                    // Without a confirmed type choice, the original type is written back
                    // unchanged, including a negative stored value that the icon only displays as
                    // index 35.
                    int mType=SportType;
                    if(!TypeChanged)
                        mType = OriSportType;

                    long mStart= StartTime_Calendar.getTimeInMillis();
                    String mDate= sdf_detail.format(StartTime_Calendar.getTime());
                    double mDistance = Distance;
                    double mSpeed = OriSpeed;
                    // Speed in km/h is distance over seconds times 3600, so 10 km in 3600 s gives
                    // 10; when neither value changed, the stored speed is kept as is.
                    if(isDataChanged) mSpeed = mDistance / (double) Duration * 3600;

                    // Taken from Duration, which also holds stored durations of a day or more.
                    int mDuration= Duration;
                    // Calories are stored times 100, the inverse of the division in InitOldData,
                    // so 250 kcal becomes 25000.
                    int mCalories=Calories*100;
                    int mHR=HeartRate;
                    // Heart-rate N/H/L values and the step count are copied from the loaded record
                    // and stay 0 for a new one.
                    int mHR_N=OriHR_N;
                    int mHR_H=OriHR_H;
                    int mHR_L=OriHR_L;
                    int mStep=OriStep;
                    // "----" is used when no user code is stored.
                    String mUnique=Prefs.getString("Setting_User_Unique_Code","----");
                    String mVersion=Version;

                    BLEwatch_summary aBLEwatch_summary=new BLEwatch_summary(mType,mStart,mDate,mDistance,mSpeed,
                            mDuration,mCalories,mHR,0,mHR_N,mHR_H,mHR_L,mStep,mUnique,mVersion);
                    // line breaks are stored as "#@!"
                    aBLEwatch_summary.setComment(Comment_val.getText().toString().replace("\n","#@!"));

                    // Add mode appends a new record; edit mode passes OriginalDate along with the
                    // rebuilt summary.
                    if(!isEdit)
                        DRFunc.GPS_syncdl_addHRData(aBLEwatch_summary);
                    else
                        DRFunc.GPS_syncdl_editHRData(aBLEwatch_summary,OriginalDate);

                    // The form closes only after the summary has been handed over.
                    finish();
                }
                else{
                    // A zero duration shows a notice and keeps the form open.
                    if(Duration==0){
                        final AlertDialog.Builder builder = new AlertDialog.Builder(WATCH_history_add_edit.this);
                        builder.setTitle(null);
                        builder.setMessage(getString(R.string.Chest_add_edit_null_duration));
                        builder.setPositiveButton(getString(R.string.Common_Action_Yes),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
    }

    private void InitComp(){
        // Re-reads DRFunc and Prefs, which onCreate has already set.
        DRFunc =(DataProcess) getApplicationContext();
        Prefs =getSharedPreferences(getString(R.string.app_prefs_name), MODE_PRIVATE);
        StartTime_val=findViewById(R.id.HRM_edit_val_date);
        Duration_val=findViewById(R.id.HRM_edit_val_duration);
        ImageIcon_val=findViewById(R.id.HRM_edit_val_type);
        Distance_val=findViewById(R.id.HRM_edit_val_distance);
        Calories_val=findViewById(R.id.HRM_edit_val_calories);
        HeartRate_val=findViewById(R.id.HRM_edit_val_heartrate);
        Submit_but=findViewById(R.id.HRM_edit_val_submit);
        Form_Title=findViewById(R.id.HRM_edit_form_title);
        Comment_val=findViewById(R.id.HRM_edit_val_comment);

        // The start-time format comes from two preferences: 24-hour or 12-hour with an AM/PM
        // marker, and day-first or month-first order.
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
                sdf_start = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            else
                sdf_start = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        }
        else{
            if(Prefs.getBoolean("Setting_User_is_DDMMYY", true))
                sdf_start = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            else
                sdf_start = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
        }

        if(isEdit)
            Form_Title.setText(getString(R.string.Scale_edit_title_form_isedit));
        else
            Form_Title.setText(getString(R.string.Scale_edit_title_form_notedit));
        // New records default to the DRFunc activity type; submit also uses it unless the type
        // dialog is confirmed.
        SportType=DRFunc.HRM_getActivityType();
        OriSportType = SportType;

        Log.d("WATCH_history_add_edit","543 : Check");
        // Uses the same 1 February 2010 baseline as the duration dialog, so a zero duration shows
        // "00:00:00".
        Duration_Calendar.set(2010,1,1,0,0,0);
        Distance=0;
        Calories=0;
        HeartRate=0;
        // With the "#.#" pattern the initial zero distance shows as "0" without a unit; the focus
        // handlers add the unit later.
        DecimalFormat dfSpd=(DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
        dfSpd.applyPattern(("#.#"));

        // StartTime_Calendar still holds the time the activity was created, so a new record starts
        // at the current time.
        StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
        Distance_val.setText(String.valueOf(dfSpd.format(Distance)));
        ImageIcon_val.setBackgroundResource(mPics[SportType]);
        HeartRate_val.setText(String.valueOf(HeartRate)+" "+getString(R.string.Unit_BPM));
        Calories_val.setText(String.valueOf(Calories)+" "+getString(R.string.Unit_KCalories));
    }
    /**
     * Fills the form from the record DRFunc currently holds; mDate is not used to look that record
     * up and is only kept for the edit call.
     */
    private void InitOldData(String mDate){
        OriginalDate = mDate;
        BLEwatch_summary aBLEwatch_summary = DRFunc.GPS_getHistory_Summary();
        Duration_Calendar.set(2010,1,1,0,0,0);
        Duration_Calendar.add(Calendar.SECOND,aBLEwatch_summary.getduration());
        StartTime_Calendar.setTimeInMillis(aBLEwatch_summary.getStartTime());
        Duration=aBLEwatch_summary.getduration();
        SportType=aBLEwatch_summary.getType();
        Distance=aBLEwatch_summary.getdistance();
        // Stored calories are hundredths, so 25000 shows as 250 kcal; integer division drops any
        // remainder.
        Calories=Integer.valueOf(aBLEwatch_summary.getcalories())/100;
        HeartRate=aBLEwatch_summary.getHeartRate();

        StartTime_val.setText(sdf_start.format(StartTime_Calendar.getTime()));
        Duration_val.setText(sdf_duration.format(Duration_Calendar.getTime()));
        // Distance is stored in km and converted to miles for display only when the metric setting
        // is off.
        if(Prefs.getBoolean("Setting_User_isMetric",true))
            Distance_val.setText(String.format(Locale.US,"%.2f", Distance)+" "+getString(R.string.Unit_Km));
        else
            Distance_val.setText(String.format(Locale.US,"%.2f", Distance*KmToMile)+" "+getString(R.string.Unit_Mile));
        // A negative stored type falls back to index 35, the last mPics icon, for display only;
        // OriSportType below keeps the stored value.
        if (SportType<0) SportType=35;
        ImageIcon_val.setBackgroundResource(mPics[SportType]);
        HeartRate_val.setText(String.valueOf(HeartRate)+" "+getString(R.string.Unit_BPM));
        Calories_val.setText(String.valueOf(Calories) + " " + getString(R.string.Unit_KCalories));

        // Keeping these lets submit write back what the form does not edit, and reuse the stored
        // speed when distance and duration are unchanged.
        Version = aBLEwatch_summary.getVersion();
        OriSpeed = aBLEwatch_summary.getSpeed();
        OriDistance = aBLEwatch_summary.getdistance();
        OirDuration = aBLEwatch_summary.getduration();
        OriSportType = aBLEwatch_summary.getType();
        OriHR_N = aBLEwatch_summary.getHeartRate_N();
        OriHR_H = aBLEwatch_summary.getHeartRate_H();
        OriHR_L = aBLEwatch_summary.getHeartRate_L();
        OriStep = aBLEwatch_summary.getStep();
        // Stored "#@!" markers turn back into line breaks, the reverse of what submit does.
        Comment_val.setText(aBLEwatch_summary.getComment().replace("#@!","\n"));
    }

    /**
     * Replaces the action bar title with a custom view holding a title text and a back control.
     */
    private void InitActionBar(boolean isEdit){
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View customNav = getLayoutInflater().inflate(R.layout.custom_titlebar_setting, null);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // Removing the Toolbar's content insets lets the custom view span the full width.
        if(customNav.getParent() instanceof Toolbar){
            ((Toolbar)customNav.getParent()).setContentInsetsAbsolute(0, 0);
        }

        TextView title=(TextView)findViewById(R.id.titlebar_msg);
        title.setText(R.string.All_Settings_list_watch);
        RelativeLayout backbut=(RelativeLayout)findViewById(R.id.titlebar_back_layout);
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control behaves like the system back key, leaving without saving.
                onBackPressed();
            }
        });
    }

}
