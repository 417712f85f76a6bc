/*
 * Draws a week of one chosen metric as a bar chart, or a connected dot line for type 5, with day
 * labels, a grid, y-axis labels, a title and a value tag for the touched bar. Callers hand in data
 * lists, a graph type, a screen width, a start date and a scroll offset through setters. They then
 * call UiUpdate, which redraws. Each onDraw pass first counts slots per weekday from the selected
 * list, then places day labels, grid, bars and touch tag on that slot layout. Touch coordinates
 * are stored by onTouchEvent and resolved into a tag during the next draw.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardenia.rallatro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * All drawing happens in onDraw. Only setXOffset, UiUpdate and onTouchEvent call invalidate, so
 * after the other setters the view repaints only on the next draw pass.
 */
public class GraphView_Week extends View {
    /**
     * First day of the displayed week. onDraw moves it forward one day per weekday while
     * labelling, then puts it back by re-parsing a formatted copy.
     */
    private Calendar DataDate = Calendar.getInstance();
    private String Title = "";
    /**
     * Picks both the list and the scale rule in onDraw: 0 distance, 1 calories, 2 step, 3 sleep, 4
     * active, 5 HR. Any other value gets single-slot days, day labels, grid, the placeholder y
     * labels "4, 3, 2, 1" and no title.
     */
    private int GraphType = 0;
    /**
     * Base of all horizontal layout. A slot is ScreenWidth/9 wide, the y axis sits at
     * ScreenWidth/10 plus Offset, and the measured width is three times this value.
     */
    private int ScreenWidth = 0;
    /**
     * Shifts only the y axis, its labels and the title. Bars and day labels keep fixed x positions
     * and are skipped when they fall left of the shifted axis.
     */
    private int Offset = 0;
    /**
     * Each record is a HashMap with Integer values under "Report_Data_Bar" (weekday index, 0 to
     * 6), "Report_Data_TimeZone" (slot within that day, counted from -1) and
     * "Report_Data_Bar_Value". The list for the current GraphType must be non-null before a draw,
     * because onDraw iterates it without a check.
     */
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Step = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Calories = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Light = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Wake = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_Active = null;
    private ArrayList<HashMap<String, Object>> Weekly_Graph_HR = null;
    /**
     * onTouchEvent writes the first two entries and clears the rest. onDraw's hit test fills in
     * the rest, and the tag shows only while entry 2 is non-zero. The entries persist across
     * redraws until the next touch or InitTouch.
     */
    private double[] ViewTouch = new double[]{0x0000,0x0000,0x0000,0x0000,0x0000}; //touch x, touch y, touched value, label x, label y
    /**
     * Right edge of the plotted area, set in onDraw as slot width times (slot count + 1). For
     * example, 8 slots at 120 px give 1080.
     */
    private int Max_X_Value = 0;
    /**
     * Appended directly after Title when the title is drawn, with no separator.
     */
    private String UnitTitle = "";
    /**
     * The only two type values flipImage accepts; any other value makes it return null.
     */
    public static final int FLIP_VERTICAL = 1;
    public static final int FLIP_HORIZONTAL = 2;
    public GraphView_Week(Context context) {
        super(context);
    }
    public GraphView_Week(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Returns 0 until the first onDraw has run, because the value is only computed there.
     */
    public int GetMaxWidth()
    {
       return Max_X_Value;
    }
    /**
     * Only records where the finger is and clears the previous hit. The next onDraw decides which
     * bar, if any, lies under that point. A touch that misses every bar therefore hides the tag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        ViewTouch[0] = e.getX();
        ViewTouch[1] = e.getY();
        ViewTouch[2] = 0;
        ViewTouch[3] = 0;
        ViewTouch[4] = 0;
        invalidate();
        return super.onTouchEvent(e);
    }
    /**
     * Clears the tag state without invalidating, so a tag already on screen stays until the next
     * redraw.
     */
    public  void InitTouch()
    {
        for(int i=0;i<5;i++)
        {
            ViewTouch[i] = 0;
        }
    }
    /**
     * Unlike the data setters, this triggers a redraw at once so the axis follows the scroll.
     */
    public void  setXOffset(int OffsetX)
    {
        Offset = OffsetX ;
        invalidate();
    }
    /**
     * Stored only; it shows after the next redraw.
     */
    public void SetUnitTitle(String Value)
    {
        UnitTitle = Value;
    }

    /**
     * Stores the caller's list itself, so later changes to it show on the next draw. There is no
     * redraw here; call UiUpdate.
     */
    public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Distance = Value;
    }
    public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Step = Value;
    }
    public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Calories = Value;
    }
    public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Sleep = Value;
    }
    public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Active = Value;
    }
    /**
     * Read only when GraphType is 5, where the values are drawn as dots joined by lines instead of
     * bars.
     */
    public void SetWeekly_Graph_HR(ArrayList<HashMap<String, Object>> Value) { Weekly_Graph_HR = Value; }
    public void SetWeely_Light_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Light = Value;
    }
    public void SetWeely_Wake_Data(ArrayList<HashMap<String, Object>> Value)
    {
        Weekly_Graph_Wake = Value;
    }
    /**
     * Sets the text drawn top-left and the chart kind together. Call UiUpdate afterwards to see
     * the change.
     */
    public void setGraphTitle(String title,int graphtype) {
        Title = title;
        GraphType = graphtype;
    }
    public void UiUpdate()
    {
        invalidate();
    }

    /**
     * Expects year-month-day joined by hyphens. With the "yy" pattern, a two-digit year is placed
     * in a century window around the present and a longer year is taken literally. If parsing
     * fails, the exception is swallowed and the previous start date stays.
     */
    public void setStartWeekDate(String date) {
        SimpleDateFormat sdfdate = new SimpleDateFormat("yy-MM-dd");
        try {
            DataDate.setTime(sdfdate.parse(date));
        }catch(Exception e){
        }
    }
    /**
     * Decodes and scales the tag image on every call. Its fixed 150 by 120 px size is why onDraw
     * shifts a flipped tag 150 px left and places the tag 120 px above a bar top.
     */
    private Bitmap getTouchBitmap() {
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.charttag);
        bmp = Bitmap.createScaledBitmap(bmp, 150, 120,  false);
        return bmp;
    }
    /**
     * Uses a mirror matrix on one axis and builds a new filtered bitmap of the same size. The
     * source is left as is.
     */
    public Bitmap flipImage(Bitmap source,int type)
    {
        Bitmap flip_image =null ;
        Matrix matrix = new Matrix();
        if(type==FLIP_VERTICAL)
        {
            matrix.preScale(1.0f, -1.0f);
        }
        else if(type==FLIP_HORIZONTAL)
        {
            matrix.preScale(-1.0f, 1.0f);
        }
        else
        {
            return null;
        }
        flip_image=Bitmap.createBitmap(source, 0, 0, source.getWidth(),source.getHeight(), matrix, true);
        return flip_image;
    }
    /**
     * Only stores the width. onMeasure and onDraw read it, so it must be set before layout or the
     * view measures 0 wide.
     */
    public void setScreenSize(int ScreenSize)
    {
        ScreenWidth = ScreenSize;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is three screen widths so the chart can be scrolled with setXOffset, and it is 0
        // until setScreenSize is called. Height is the parent's measure.
        int desiredWidth = ScreenWidth*3;
        int desiredHeight = getMeasuredHeight();

        setMeasuredDimension(desiredWidth, desiredHeight);
    }
    /**
     * Work runs in a fixed order. First come the per-day slot counts, then day labels (which also
     * count the total slots), grid and axis, and the start date is restored. Then the selected
     * branch draws bars or line, touch tag and y labels, and finally the title. Later steps use
     * values left by earlier ones: DateNumWidth from the label loop and Temp_loop from the slot
     * count.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        Log.d("QuillGviewW", "163 : GraphView_Week : onDraw");
        // number of slots per weekday: the largest timezone index + 2, at least 1
        int[] ScaleWidth = new int[]{1,1,1,1,1,1,1};
        Paint paint;
        Bitmap touch_bitmap;
        // Each branch reads the list for its type. A "Report_Data_Bar" outside 0 to 6 throws here,
        // because it indexes the seven-entry array. Example: day 2 records with timezone -1 and 0
        // give counts 1 and 2, so day 2 gets two slots.
        if(GraphType ==0)
        {
            for( HashMap<String,Object> Child : Weekly_Graph_Distance )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                // Skips timezone values below -2. Counts of 0 never exceed the starting 1, so
                // every day keeps at least one slot.
                if( BarCounter >= 0 )
                {
                    if( BarCounter > ScaleWidth[DataBar] )
                    {
                        ScaleWidth[DataBar] = BarCounter;
                    }
                }
            }
        }
        else if( GraphType ==1)
        {
            for( HashMap<String,Object> Child : Weekly_Graph_Calories )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                if( BarCounter >= 0 )
                {
                    if( BarCounter > ScaleWidth[DataBar] ) ScaleWidth[DataBar] = BarCounter;
                }
            }

        }
        else if( GraphType == 2)
        {
            for( HashMap<String,Object> Child : Weekly_Graph_Step )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                if( BarCounter >= 0 ){
                    if( BarCounter > ScaleWidth[DataBar] ) ScaleWidth[DataBar] = BarCounter ;
                }
            }
        }
        else if( GraphType == 3)
        {
            for( HashMap<String,Object> Child : Weekly_Graph_Sleep )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                if( BarCounter >= 0 ){
                    if( BarCounter > ScaleWidth[DataBar] ) ScaleWidth[DataBar] = BarCounter ;
                }
                Log.d("QuillGviewW", "226 : BarCounter = " + BarCounter + ", DataBar = " + DataBar );
            }
        }
        else if( GraphType == 4)
        {
            for( HashMap<String,Object> Child : Weekly_Graph_Active )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                if( BarCounter >= 0 ){
                    if( BarCounter > ScaleWidth[DataBar] ) ScaleWidth[DataBar] = BarCounter ;
                }
            }
        }
        else if( GraphType == 5)
        {
            Log.d("QuillGviewW", "222 : GraphType = 5");
            for(HashMap<String,Object> Child : Weekly_Graph_HR )
            {
                int BarCounter = ((Integer)Child.get("Report_Data_TimeZone")).intValue();
                BarCounter = BarCounter + 2;
                int DataBar = (Integer)(Child.get("Report_Data_Bar") );
                if( BarCounter >= 0 )
                {
                    Log.d("QuillGviewW", "234 : BarCounter, Bar = " + BarCounter +"," + DataBar);
                    if( BarCounter > ScaleWidth[DataBar] ) ScaleWidth[DataBar] = BarCounter ;
                }
            }
        }
        Log.d("QuillGviewW", "240 : End of GraphType");
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // "d/M" gives the short date line and "EEE" the abbreviated day name in the default
        // locale. The ISO-style format only saves and restores DataDate.
        SimpleDateFormat dateFormmatterDate = new SimpleDateFormat("d/M");
        SimpleDateFormat dateFormmatterDay = new SimpleDateFormat("EEE");
        SimpleDateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd");
        // Snapshot taken before the label loop advances DataDate by seven days, so the date can be
        // restored afterwards.
        String startDate = sdfdate.format(DataDate.getTime());

        // Slot width. With ScreenWidth 1080, a slot is 120, the axis sits at 108 + Offset, and the
        // first label starts at x = (108*4)/3 = 144.
        int timeLeft = ScreenWidth/9;
        int DateNumWidth=10;
        int Temp_loop = 0;
        for (int i = 0; i < 7; i++)
        {
            paint.setTextSize(getHeight()/25);
            // Calendar numbers Sunday as 1, so Sundays are labelled in red and other days in
            // black.
            if(DataDate.get(Calendar.DAY_OF_WEEK) == 1)
            {
                paint.setColor(Color.rgb(242,5,76));
            }
            else
            {
                paint.setColor(Color.rgb(0, 0, 0));
            }
            // Draws the same day and date text once in every slot of that day. Temp_loop is the
            // running slot index across the whole week, so after the loop it equals the total slot
            // count.
            for( int Temp_i = 0 ; Temp_i < ScaleWidth[i]; Temp_i++)
            {
                // Half the day-name width. It is overwritten on every pass, and the value left
                // after the loop serves later as bar width, bar centring offset and HR dot radius.
                DateNumWidth = (int) paint.measureText(
                        dateFormmatterDay.format(DataDate.getTime()), 0,
                        dateFormmatterDay.format(DataDate.getTime())
                                .length());
                DateNumWidth = DateNumWidth/2;

                // Draws a label only when its centre lies right of the axis. Labels scrolled under
                // or left of the axis are hidden.
                if( (Offset+(ScreenWidth/10)) < ( (timeLeft*Temp_loop) + (((ScreenWidth/10)*4)/3) + DateNumWidth ) )
                {
                    canvas.drawText(dateFormmatterDay.format(DataDate.getTime()),(timeLeft * Temp_loop)+(((ScreenWidth/10)*4)/3),getHeight() - (getHeight()/12), paint);
                    canvas.drawText(dateFormmatterDate.format(DataDate.getTime()),(timeLeft * Temp_loop)+(((ScreenWidth/10)*4)/3),getHeight() - (getHeight()/25), paint);
                }
                Temp_loop++;
            }
            // Moves to the next day. After the seven passes DataDate is a week ahead, which is why
            // it is re-parsed below.
            DataDate.add(Calendar.DAY_OF_YEAR, 1);
        }
//Draw horizontal grid lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(224,224,224));
        // Spacing of the four plot bands below a top margin. For height 600: (600 - 120) / 4 =
        // 120.
        int graph_step = (getHeight()-getHeight()/5)/4;
        for( int i = 0 ; i < 5 ;i++)
        {
            // The top grid line is at height*5/60, 50 for height 600, so the five lines fall at
            // 50, 170, 290, 410 and 530.
            int Y_ruler = (getHeight()*5)/60;
            for( int j = 0 ; j < 3 ; j++)
            {
                // Each line runs from the axis to the right edge at slot width times (total slots
                // + 1).
                canvas.drawLine(((ScreenWidth/10)+Offset), Y_ruler  + (i*graph_step), (timeLeft * (Temp_loop + 1)) , Y_ruler + (i*graph_step), paint);
            }
        }
        //Draw Base Bar
        for( int i = 0; i < 3; i++)
        {
            // Three adjacent one-pixel lines form a three-pixel-wide y axis spanning the full plot
            // height.
            canvas.drawLine(((ScreenWidth/10) +i)+Offset,(getHeight()*5)/60,((ScreenWidth/10) +i)+Offset,((getHeight()*5)/60)+(graph_step*4) , paint);
        }
        //Draw SideBar
        for( int i = 0; i < 3; i++)
        {
            // Right border at the same x where the grid lines end.
            canvas.drawLine((timeLeft * (Temp_loop + 1)), (getHeight() * 5) / 60, (timeLeft * (Temp_loop + 1)), ((getHeight() * 5) / 60) + (graph_step * 4), paint);
        }
        // Counts the extra right margin slot. With 8 slots and a 120 px slot this stores 1080, the
        // grid's right edge.
        Temp_loop++;
        Max_X_Value = timeLeft * Temp_loop ;
        try
        {
            // Puts DataDate back to the week start so repeated draws label the same week. If this
            // parse fails, the date stays a week ahead.
            DataDate.setTime(sdfdate.parse(startDate));
        }
        catch ( Exception e )
        {
        }
        // Bar colour by type. Type 5 skips this and keeps the grey grid colour until its own
        // branch sets pink, and sleep sets its colour per bar.
        if(GraphType == 0)
        {
            paint.setColor(Color.rgb(67, 94, 203));
        }
        else if(GraphType == 1)
        {
            paint.setColor(Color.rgb(177, 111, 172));
        }
        else if(GraphType == 2)
        {
            paint.setColor(Color.rgb(88, 154, 28));
        }
        else if(GraphType == 3)
        {
            paint.setColor(Color.rgb(242, 125, 00));
        }else if(GraphType == 4){
            paint.setColor(Color.rgb(180, 65, 59));
        }
        paint.setStyle(Paint.Style.FILL);

        /********************************************
         *             DISTANCE BAR
         ********************************************/
        int TempLarger = 0;
        // Finds the largest value, ignoring anything below 0, and rounds it up to a scale top. A
        // maximum of 0 becomes 4 and then rounds to 20. An empty list skips the branch, and the
        // placeholder labels further down are drawn instead.
        if (GraphType == 0  && Weekly_Graph_Distance.size() > 0 ) {
            for (int i = 0; i < Weekly_Graph_Distance.size(); i++)
            {
                if (((Integer) Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger = ((Integer) Weekly_Graph_Distance.get(i).get("Report_Data_Bar_Value")).intValue();
                }
            }
            if (TempLarger == 0)
            {
                TempLarger = 4;
            }
            // Below 1000 the top rounds up to a multiple of 20, otherwise to a multiple of 100.
            // For example, 873 becomes 880 and 1234 becomes 1300.
            if (TempLarger < 1000)
            {
                if (TempLarger % 20 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 20) + 20;
            }
            else
            {
                if (TempLarger % 100 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 100) + 100;
            }
            if (TempLarger != 0)
            {
                // A bar's slot is timezone + 1 plus the slots of all earlier days. Example: with
                // counts {1,1,2,1,1,1,1}, a day-3 record at timezone -1 lands in slot 0+4 = 4, the
                // same slot as day 3's first label.
                for (int i = 0; i < Weekly_Graph_Distance.size(); i++)
                {
                    int ReportBarValue = (Integer)(Weekly_Graph_Distance.get(i).get( "Report_Data_Bar_Value" ));
                    int CurrBar = (Integer) (Weekly_Graph_Distance.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay = (Integer)(Weekly_Graph_Distance.get(i).get("Report_Data_TimeZone"));
                    CurrWeekDay = CurrWeekDay + 1 ;
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }
                    // The bar is centred on the day-name centre of its slot and is DateNumWidth
                    // wide. With height 600, value 440 and top 880, the bar height is 480*440/880
                    // = 240, so it runs from y 290 down to 530.
                    Rect rect = new Rect(
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            (getHeight()*5)/60+((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)),
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            ((getHeight()*5)/60)+(( graph_step*4 )) );
                    // Same culling rule as the labels: bars whose centre is not right of the axis
                    // are not drawn or hit-tested.
                    if( (Offset+(ScreenWidth/10)) < ( (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft) ) )
                    {
                        canvas.drawRect(rect, paint);
                        // The touch must fall inside the bar's x span and between its top and the
                        // baseline. A later matching record overwrites an earlier one.
                        if( (ViewTouch[0] >= (((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) && (ViewTouch[0] <= (((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) )
                        {
                            if( (ViewTouch[1] >= ((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)))) && ( ViewTouch[1] <= ((getHeight()*5)/60)+(( graph_step*4 )) ))
                            {
                                ViewTouch[2] = ReportBarValue;
                                ViewTouch[3] = (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft);
                                // The tag goes above the bar top by its 120 px height and is
                                // clamped so its top never rises above y 75. A bar top at 290 puts
                                // the tag at 170.
                                ViewTouch[4] = (((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger))) ) - 120;
                                if( ViewTouch[4] <= 75 ) ViewTouch[4] = 75;
                            }
                        }
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                // A hit on a zero-value bar stores 0, which leaves the tag hidden.
                if( ViewTouch[2] != 0  )
                {
                    // If the 150 px tag plus margin would pass the view's right edge, the mirrored
                    // tag is drawn to the left of the bar centre instead.
                    if( ViewTouch[3] + 250 <= getWidth() )
                    {
                        touch_bitmap = getTouchBitmap();
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3], (float)ViewTouch[4], null);
                        // Values are shown divided by 100 with two decimals, so 1234 shows as
                        // 12.34.
                        canvas.drawText(String.format(Locale.US, "%.2f", ViewTouch[2] / 100.00), (float) ViewTouch[3] + 20, (float) ViewTouch[4] + 65, paint);
                    }
                    else
                    {
                        touch_bitmap = flipImage(getTouchBitmap(), GraphView_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
                        canvas.drawText(String.format(Locale.US, "%.2f", ViewTouch[2] / 100.00), (float) ViewTouch[3] + 20 - 150 , (float) ViewTouch[4] + 65, paint);
                    }
                }
                String[] graph = new String[4];
                if (TempLarger > 9999)
                    paint.setTextSize(getHeight() / 40);
                else
                    paint.setTextSize(getHeight() / 32);
                // Labels for the four upper grid lines, top down: full, 3/4, 1/2 and 1/4 of the
                // scale in the same divided-by-100 units. A top of 1300 gives 13.00, 9.75, 6.50
                // and 3.25, and the baseline has no label.
                graph[0] = String.format(Locale.US, "%.2f", (double) TempLarger / (double) 100);
                graph[1] = String.format(Locale.US, "%.2f", ((double) (TempLarger * 3) / (double) 400));
                graph[2] = String.format(Locale.US, "%.2f", (double) TempLarger / (double) 200);
                graph[3] = String.format(Locale.US, "%.2f", (double) TempLarger / (double) 400);
                for (int i = 0; i < 4; i++)
                {
                    int graph_width = (int) paint.measureText(graph[i], 0,
                            graph[i].length());
                    // Right-aligns each label left of the axis with a gap of 0.2 text widths,
                    // vertically just below its grid line.
                    canvas.drawText(graph[i],(ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                            ((getHeight()*5)/60)+((getHeight()/74) + (i * graph_step)), paint);
                }
            }
        }
        /********************************************
         *             Calories BAR
         ********************************************/
        if ( GraphType == 1 && Weekly_Graph_Calories.size() > 0 ) {
            // Same maximum search as distance, with values below 0 ignored.
            for (int i = 0; i < Weekly_Graph_Calories.size(); i++)
            {
                if (((Integer) Weekly_Graph_Calories.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger = ((Integer) Weekly_Graph_Calories.get(i).get( "Report_Data_Bar_Value" )).intValue();
                }
            }
            // Scale top is at least 1000. Up to 9999 it rounds up to a multiple of 200 (2350
            // becomes 2400), above that to a multiple of 1000 (12500 becomes 13000).
            if (TempLarger < 1000)
            {
                TempLarger = 1000;
            }
            else if (TempLarger < 10000)
            {
                if (TempLarger % 200 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 200) + 200;
            }
            else
            {
                if (TempLarger % 1000 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 1000) + 1000;
            }
            if( TempLarger != 0 )
            {
                for (int i = 0; i < Weekly_Graph_Calories.size(); i++) {
                    int ReportBarValue = (Integer)(Weekly_Graph_Calories.get(i).get( "Report_Data_Bar_Value" ));
                    int CurrBar = (Integer) (Weekly_Graph_Calories.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay = (Integer) (Weekly_Graph_Calories.get(i).get("Report_Data_TimeZone"));
                    CurrWeekDay = CurrWeekDay + 1 ;
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }
                    Rect rect = new Rect(
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            (getHeight()*5)/60+((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)),
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            ((getHeight()*5)/60)+(( graph_step*4 )) );
                    if( (Offset+(ScreenWidth/10)) < ( (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft) ) )
                    {
                        canvas.drawRect(rect, paint);
                        if( (ViewTouch[0] >= (((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) && (ViewTouch[0] <= (((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) )
                        {
                            if( (ViewTouch[1] >= ((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)))) && ( ViewTouch[1] <= ((getHeight()*5)/60)+(( graph_step*4 )) ))
                            {
                                ViewTouch[2] = ReportBarValue ;
                                ViewTouch[3] = (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft);
                                ViewTouch[4] = (((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger))) ) - 120;
                                if( ViewTouch[4] <=75 ) ViewTouch[4] = 75 ;
                            }
                        }
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                if( ViewTouch[2] != 0 )
                {
                    if( ViewTouch[3] + 250 <= getWidth() )
                    {
                        touch_bitmap = getTouchBitmap();
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3], (float)ViewTouch[4], null);
                        // Shown as a whole number, unlike distance.
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20 , (float)ViewTouch[4] + 65, paint);
                    }
                    else
                    {
                        touch_bitmap = flipImage(getTouchBitmap(), GraphView_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20 - 150 , (float) ViewTouch[4] + 65, paint);
                    }
                }
                // Integer labels: a top of 2400 gives 2400, 1800, 1200 and 600.
                String[] graph = {String.valueOf(TempLarger),
                        String.valueOf(TempLarger * 3 / 4),
                        String.valueOf(TempLarger / 2),
                        String.valueOf(TempLarger / 4)};
                // A smaller font for five-digit scales keeps the labels left of the axis.
                if( TempLarger > 9999 )
                    paint.setTextSize(getHeight() / 40);
                else
                    paint.setTextSize(getHeight() / 32);
                for (int i = 0; i < 4; i++) {
                    int graph_width = (int) paint.measureText(graph[i], 0,
                            graph[i].length());
                    canvas.drawText(graph[i],
                            (ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                            ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                }
            }
        }
        /********************************************
         *             Step BAR
         ********************************************/
        if ( GraphType == 2 && Weekly_Graph_Step.size() > 0 ) {
            for (int i = 0; i < Weekly_Graph_Step.size(); i++)
            {
                if (((Integer) Weekly_Graph_Step.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger = ((Integer) Weekly_Graph_Step.get(i).get( "Report_Data_Bar_Value" )).intValue();
                }
            }
            // Rounds up to a multiple of 200 below 10000 and to a multiple of 1000 above. For
            // example, 7450 becomes 7600, with labels 7600, 5700, 3800 and 1900.
            if (TempLarger < 10000)
            {
                if (TempLarger % 200 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 200) + 200;
            }
            else
            {
                if (TempLarger % 1000 == 0)
                    TempLarger = TempLarger;
                else
                    TempLarger = (TempLarger - TempLarger % 1000) + 1000;
            }
            // Zero survives the rounding above and is raised to 40 here, giving labels 40, 30, 20
            // and 10.
            if (TempLarger == 0)
            {
                TempLarger = 40;
            }
            if( TempLarger != 0 )
            {
                for (int i = 0; i < Weekly_Graph_Step.size(); i++) {
                    int ReportBarValue = (Integer)(Weekly_Graph_Step.get(i).get( "Report_Data_Bar_Value" ));
                    int CurrBar = (Integer) (Weekly_Graph_Step.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay = (Integer) (Weekly_Graph_Step.get(i).get("Report_Data_TimeZone"));
                    CurrWeekDay = CurrWeekDay + 1 ;
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }
                    Rect rect = new Rect(
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            (getHeight()*5)/60+((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)),
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            ((getHeight()*5)/60)+(( graph_step*4 )) );
                    if( (Offset+(ScreenWidth/10)) < ( (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft) ) )
                    {
                        canvas.drawRect(rect, paint);
                        if( (ViewTouch[0] >= (((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) && (ViewTouch[0] <= (((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) )
                        {
                            if( (ViewTouch[1] >= ((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)))) && ( ViewTouch[1] <= ((getHeight()*5)/60)+(( graph_step*4 )) ))
                            {
                                ViewTouch[2] = ReportBarValue ;
                                ViewTouch[3] = (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft);
                                ViewTouch[4] = (((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger))) ) - 120;
                                if( ViewTouch[4] <=75 ) ViewTouch[4] = 75 ;
                            }
                        }
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                if( ViewTouch[2] != 0 )
                {
                    if( ViewTouch[3] + 250 <= getWidth() )
                    {
                        touch_bitmap = getTouchBitmap();
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3], (float)ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20 , (float)ViewTouch[4] + 65, paint);
                    }
                    else
                    {
                        touch_bitmap = flipImage(getTouchBitmap(), GraphView_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20- 150 , (float)ViewTouch[4] + 65, paint);
                    }
                }
                String[] graph = {String.valueOf(TempLarger),
                        String.valueOf(TempLarger * 3 / 4),
                        String.valueOf(TempLarger / 2),
                        String.valueOf(TempLarger / 4)};
                if( TempLarger > 9999 )
                    paint.setTextSize(getHeight() / 40);
                else
                    paint.setTextSize(getHeight() / 32);
                for (int i = 0; i < 4; i++) {
                    int graph_width = (int) paint.measureText(graph[i], 0,
                            graph[i].length());
                    canvas.drawText(graph[i],
                            (ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                            ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                }
            }
        }
        /********************************************
         *             Sleep BAR
         ********************************************/
        if ( GraphType == 3 && Weekly_Graph_Sleep.size() > 0 ) {
            for (int i = 0; i < Weekly_Graph_Sleep.size(); i++)
            {
                if (((Integer) Weekly_Graph_Sleep.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger = ((Integer) Weekly_Graph_Sleep.get(i).get( "Report_Data_Bar_Value" )).intValue();
                }
            }
            // Picks the smallest of five fixed tops: 480, 720, 960, 1200 or 1440. For example, 415
            // gives 480 and 1000 gives 1200. Values above 1440 still pick 1440.
            if (TempLarger > 1200)
            {
                TempLarger = 1440;
            }
            else if( TempLarger > 960 )
            {
                TempLarger = 1200;
            }
            else if( TempLarger > 720 )
            {
                TempLarger = 960;
            }
            else if( TempLarger > 480 )
            {
                TempLarger = 720;
            }
            else
            {
                TempLarger = 480;
            }
            if( TempLarger != 0 )
            {
                for (int i = 0; i < Weekly_Graph_Sleep.size(); i++) {
                    int ReportBarValue = (Integer)(Weekly_Graph_Sleep.get(i).get( "Report_Data_Bar_Value" ));
                    int CurrBar = (Integer) (Weekly_Graph_Sleep.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay = (Integer) (Weekly_Graph_Sleep.get(i).get("Report_Data_TimeZone"));
                    CurrWeekDay = CurrWeekDay + 1 ;
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }

                    if( (Offset+(ScreenWidth/10)) < ( (((ScreenWidth/10)*4)/3)+DateNumWidth + (timeLeft * (CurrWeekDay+Expand_Step)) ))
                    {
                        // Sleep sets its bar colour inside the loop, because the tag drawing
                        // further down switches the paint to black.
                        paint.setColor(Color.rgb(137,201,208));
                        canvas.drawRect(new Rect(
                                ((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((timeLeft*(CurrWeekDay+Expand_Step)) ),
                                (getHeight()*5)/60+((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)),
                                (((((ScreenWidth/10)*4)/3)+(DateNumWidth+(DateNumWidth/2))) + ((timeLeft*(CurrWeekDay+Expand_Step)) )),
                                ((getHeight()*5)/60)+(( graph_step*4 )) ), paint);
                        if( (ViewTouch[0] >= (((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((timeLeft*(CurrWeekDay+Expand_Step)) ))) && (ViewTouch[0] <= ( ((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((timeLeft*(CurrWeekDay+Expand_Step)) ))) )
                        {
                            if( (ViewTouch[1] >= ((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)))) && ( ViewTouch[1] <= ((getHeight()*5)/60)+(( graph_step*4 )) ))
                            {
                                ViewTouch[2] = ReportBarValue ;
                                ViewTouch[3] = (((ScreenWidth/10)*4)/3)+DateNumWidth + ((timeLeft*(CurrWeekDay+Expand_Step)) );
                                ViewTouch[4] = (((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger))) ) - 120;
                                if( ViewTouch[4] <=75 ) ViewTouch[4] = 75  ;
                            }
                        }
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                if( ViewTouch[2] != 0 )
                {
                    if( ViewTouch[3] + 250 <= getWidth() )
                    {
                        touch_bitmap = getTouchBitmap();
                        canvas.drawBitmap(touch_bitmap,  (float)ViewTouch[3], (float)ViewTouch[4], null);
                        // Splits the value by 60 into an "h" part and an "m" part. 415 shows as
                        // "6h55m", and 45 shows as "45m" with the hour part dropped.
                        String time = ((int)ViewTouch[2]/60 > 0 ? ((int)ViewTouch[2]/60)+"h" : "" ) +(( (int)ViewTouch[2]%60 )+"m");
                        // Fixed pixel sizes: smaller for the longer text that includes hours.
                        if( (int)ViewTouch[2]/60 > 0 ) paint.setTextSize(35);
                        else paint.setTextSize(45);
                        canvas.drawText(time, (float)ViewTouch[3] + 20 , (float)ViewTouch[4] + 65, paint);
                    }
                    else
                    {
                        touch_bitmap = flipImage(getTouchBitmap(), GraphView_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
                        String time = ((int)ViewTouch[2]/60 > 0 ? ((int)ViewTouch[2]/60)+"h" : "" ) +(( (int)ViewTouch[2]%60 )+"m");
                        if( (int)ViewTouch[2]/60 > 0 ) paint.setTextSize(35);
                        else paint.setTextSize(45);
                        // The mirrored sleep text starts 10 px into the tag, not 20, leaving room
                        // for the longer text.
                        canvas.drawText(time, (float)ViewTouch[3] + 10 - 150 , (float) ViewTouch[4] + 65, paint);
                    }
                }
                String[] graph = new String[4];
                // Axis labels in whole hours: a top of 480 gives 8, 6, 4 and 2, and 1440 gives 24,
                // 18, 12 and 6.
                graph[0] = String.valueOf(TempLarger/60);
                graph[1] = String.valueOf((TempLarger/60)*3/4);
                graph[2] = String.valueOf((TempLarger/60)/2);
                graph[3] = String.valueOf((TempLarger/60)/4);

                paint.setTextSize((getHeight()/28));
                for (int i = 0; i < 4; i++) {
                    // Single-digit labels are pushed two text widths left, wider ones one and a
                    // half.
                    if( Integer.parseInt(graph[i]) < 10 )
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (graph_width * 2),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                    else
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (int) (graph_width * 1.5),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                }
            }
        }

        /********************************************
         *             ActiveBar
         ********************************************/
        if ( GraphType == 4 && Weekly_Graph_Active.size() > 0 ) {
            for (int i = 0; i < Weekly_Graph_Active.size(); i++)
            {
                if (((Integer) Weekly_Graph_Active.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger = ((Integer) Weekly_Graph_Active.get(i).get( "Report_Data_Bar_Value" )).intValue();
                }
            }

            // Rounds up to a multiple of 10. For example, 57 becomes 60 and labels read 60, 45, 30
            // and 15. A maximum of 0 becomes 40 below.
            if (TempLarger % 10 == 0)   TempLarger = TempLarger;
            else    TempLarger = (TempLarger - TempLarger % 10) + 10;

            if (TempLarger == 0)
            {
                TempLarger = 40;
            }
            if( TempLarger != 0 )
            {
                for (int i = 0; i < Weekly_Graph_Active.size(); i++) {
                    int ReportBarValue = (Integer)(Weekly_Graph_Active.get(i).get( "Report_Data_Bar_Value" ));
                    int CurrBar = (Integer) (Weekly_Graph_Active.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay = (Integer) (Weekly_Graph_Active.get(i).get("Report_Data_TimeZone"));
                    CurrWeekDay = CurrWeekDay + 1 ;
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }
                    Rect rect = new Rect(
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            (getHeight()*5)/60+((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)),
                            ((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft),
                            ((getHeight()*5)/60)+(( graph_step*4 )) );
                    if( (Offset+(ScreenWidth/10)) < ( (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft) ) )
                    {
                        canvas.drawRect(rect, paint);
                        if( (ViewTouch[0] >= (((((ScreenWidth/10)*4)/3)+DateNumWidth-(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) && (ViewTouch[0] <= (((((ScreenWidth/10)*4)/3)+DateNumWidth+(DateNumWidth/2)) + ((CurrWeekDay+Expand_Step)*timeLeft))) )
                        {
                            if( (ViewTouch[1] >= ((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)))) && ( ViewTouch[1] <= ((getHeight()*5)/60)+(( graph_step*4 )) ))
                            {
                                ViewTouch[2] = ReportBarValue ;
                                ViewTouch[3] = (((ScreenWidth/10)*4)/3)+DateNumWidth + ((CurrWeekDay+Expand_Step)*timeLeft);
                                ViewTouch[4] = (((getHeight()*5)/60)+(((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger))) ) - 120;
                                if( ViewTouch[4] <=75 ) ViewTouch[4] = 75 ;
                            }
                        }
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                if( ViewTouch[2] != 0 )
                {
                    if( ViewTouch[3] + 250 <= getWidth() )
                    {
                        touch_bitmap = getTouchBitmap();
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] , (float)ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20 , (float) ViewTouch[4] + 65 , paint);
                    }
                    else
                    {
                        touch_bitmap = flipImage(getTouchBitmap(), GraphView_Week.FLIP_HORIZONTAL);
                        canvas.drawBitmap(touch_bitmap, (float)ViewTouch[3] - 150, (float)ViewTouch[4], null);
                        canvas.drawText(String.valueOf((int) ViewTouch[2]), (float)ViewTouch[3] + 20 - 150 , (float) ViewTouch[4] + 65, paint);
                    }
                }
                String[] graph = {String.valueOf(TempLarger),
                        String.valueOf(TempLarger * 3 / 4),
                        String.valueOf(TempLarger / 2),
                        String.valueOf(TempLarger / 4)};
                // Four-digit scales get the smaller font.
                if( TempLarger > 999 )
                    paint.setTextSize(getHeight() / 32);
                else
                    paint.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++) {
                    // The gap left of the axis shrinks with digit count: 2, 1.5 or 1.2 text
                    // widths.
                    if( Integer.parseInt(graph[i]) < 10 )
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (graph_width * 2),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                    else if( Integer.parseInt(graph[i]) < 100 )
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (int) (graph_width * 1.5),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                    else
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                }
            }
        }
        /********************************************
         *             HR BAR
         ********************************************/
        if ( GraphType == 5 && Weekly_Graph_HR.size() > 0 ) {
            for (int i = 0; i < Weekly_Graph_HR.size(); i++)
            {
                if (((Integer) Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value")).intValue() >= TempLarger)
                {
                    TempLarger  = ((Integer) Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value" )).intValue();
                }
            }

            // Rounds up to a multiple of 10. For example, 134 becomes 140 and labels read 140,
            // 105, 70 and 35. A maximum of 0 becomes 80 below.
            if (TempLarger % 10 == 0)
                TempLarger = TempLarger;
            else
                TempLarger = (TempLarger - TempLarger % 10) + 10;
            Log.d("QuillGviewW", "936 : max_data: " + TempLarger );
            if (TempLarger == 0)
            {
                TempLarger = 80;
            }
            if (TempLarger != 0)
            {
                // Position of the last drawn dot. Zero means there is no point to join from, so a
                // zero value breaks the line.
                int linePointX = 0;
                int linePointY = 0;
                paint.setColor(Color.rgb(255,102,153));
                for (int i = 0; i < Weekly_Graph_HR.size(); i++)
                {
                    int ReportBarValue = (Integer)(Weekly_Graph_HR.get(i).get("Report_Data_Bar_Value"));
                    int CurrBar        = (Integer)(Weekly_Graph_HR.get(i).get("Report_Data_Bar"));
                    int CurrWeekDay    = (Integer)(Weekly_Graph_HR.get(i).get("Report_Data_TimeZone"));
                    // Uses the same slot and height formulas as the bars. HR points are neither
                    // culled at the axis nor hit-tested, so no tag appears for this type.
                    CurrWeekDay = CurrWeekDay + 1 ;
                    Log.d("QuillGviewW", "772 : Week Data: " + ReportBarValue + "|" + CurrBar );
                    int Expand_Step = 0 ;
                    for( int Temp_i = 0 ; Temp_i < CurrBar ; Temp_i++)
                    {
                        Expand_Step = Expand_Step + ScaleWidth[Temp_i] ;
                    }
                    // connect to the previous point only when both its coordinates are set
                    if( linePointX != 0 && linePointY != 0 && ReportBarValue > 0 )
                    {
                        paint.setStrokeWidth(3);
                        // Lines join consecutive list records, so points connect in list order,
                        // not slot order.
                        canvas.drawLine(linePointX,linePointY,((ScreenWidth/10)*4)/3 + DateNumWidth + ((Expand_Step+CurrWeekDay)*timeLeft), (getHeight()*5)/60 + ((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)), paint);
                    }
                    if( ReportBarValue > 0 )
                    {
                        // Dot radius is half the bar width, centred where a bar top would be.
                        canvas.drawCircle( ((ScreenWidth/10)*4)/3 + DateNumWidth + ((Expand_Step+CurrWeekDay)*timeLeft), (getHeight()*5)/60 + ((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger)), DateNumWidth/2 ,paint);
                        linePointX = ((ScreenWidth/10)*4)/3 + DateNumWidth + ((Expand_Step+CurrWeekDay)*timeLeft);
                        linePointY = (getHeight() * 5)/60 + ((graph_step*4) - ((graph_step*4) * ReportBarValue / TempLarger));
                    }
                    else
                    {
                        linePointX = 0;
                        linePointY = 0;
                    }
                }
                paint.setColor(Color.rgb(0,0,0));
                // Same quarter labels as the integer bar types. Values under 100 get a wider gap.
                String[] graph = {String.valueOf(TempLarger),
                        String.valueOf(TempLarger * 3 / 4),
                        String.valueOf(TempLarger / 2),
                        String.valueOf(TempLarger / 4)};
                paint.setTextSize(getHeight() / 28);
                for (int i = 0; i < 4; i++)
                {
                    if( Integer.parseInt(graph[i]) < 100 )
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (int) (graph_width * 1.5),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                    else
                    {
                        int graph_width = (int) paint.measureText(graph[i], 0,
                                graph[i].length());
                        canvas.drawText(graph[i],
                                (ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                                ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                    }
                }
            }
        }

        // TempLarger is still 0 only when no branch ran, which happens when the list is empty or
        // the type is outside 0 to 5. Every branch that runs raises it to at least 20. Placeholder
        // labels read 4, 3, 2, 1, or 80, 60, 40, 20 for HR.
        if( TempLarger == 0 )
        {
            int defaultTempLarger = 4 ;
            if( GraphType == 0 )    defaultTempLarger = 4 ;
            else if( GraphType == 1 )   defaultTempLarger = 4 ;
            else if( GraphType == 2 )   defaultTempLarger = 4 ;
            else if( GraphType == 3 )   defaultTempLarger = 4 ;
            else if( GraphType == 4 )   defaultTempLarger = 4 ;
            else if( GraphType == 5 )   defaultTempLarger = 80 ;
            paint.setColor(Color.rgb(0,0,0));
            String[] graph = {String.valueOf(defaultTempLarger),
                    String.valueOf(defaultTempLarger * 3 / 4),
                    String.valueOf(defaultTempLarger / 2),
                    String.valueOf(defaultTempLarger / 4)};
            paint.setTextSize(getHeight() / 28);
            // The two-digit HR placeholders use a smaller gap left of the axis than the
            // single-digit ones.
            if( defaultTempLarger > 10 )
            {
                for (int i = 0; i < 4; i++)
                {
                    int graph_width = (int) paint.measureText(graph[i], 0,
                            graph[i].length());
                    canvas.drawText(graph[i],
                            (ScreenWidth/10)+Offset - (int) (graph_width * 1.2),
                            ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                }
            }
            else
            {
                for (int i = 0; i < 4; i++)
                {
                    int graph_width = (int) paint.measureText(graph[i], 0,
                            graph[i].length());
                    canvas.drawText(graph[i],
                            (ScreenWidth/10)+Offset - (int) (graph_width * 1.7),
                            ((getHeight()*5)/60) + ((getHeight()/74) + (i * graph_step)), paint);
                }
            }
        }
        paint.setColor(Color.rgb(0, 0, 0));
        // The title moves with Offset so it stays at the scrolled left edge, with its baseline at
        // one eighteenth of the height.
        paint.setTextSize(getHeight()/18);
        // The title is drawn only for types 0 to 5. Other values leave the title area blank.
        if( GraphType == 0 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
        else if( GraphType == 1 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
        else if( GraphType == 2 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
        else if( GraphType == 3 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
        else if( GraphType == 4 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
        else if( GraphType == 5 )
        {
            canvas.drawText(Title+UnitTitle, Offset, getHeight()/18 , paint);
        }
    }
}
