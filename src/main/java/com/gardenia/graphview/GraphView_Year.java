/*
 * Draws a scrollable one-year chart inside an Android View: a five-line grid, 53 numbered week
 * columns, month dividers placed from the calendar of the start date's year, and one data series
 * picked by GraphType. Types 0 to 4 draw one bar per list entry, and type 5 draws connected dots.
 * The caller hands over lists of maps, each holding Integer values under "Report_Data_Bar_Value",
 * then sets title, type, screen width and year before the first layout. A touch stores its
 * coordinates and redraws. onDraw hit-tests the bars against that touch and draws a tooltip bitmap
 * over the bar found. Offset moves only the left label strip, the title and "WK".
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
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.gardenia.rallatro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class GraphView_Year extends View {

	/**
	 * Only the YEAR field is read, in onDraw, to place the month dividers; setStartDate copies a
	 * time into this instance.
	 */
	private Calendar DataDate = Calendar.getInstance();
	private String Title = "";
	/**
	 * 0 to 5 select a series, colour and axis rounding; any other value draws the grid, the
	 * fallback axis labels and no title.
	 */
	private int GraphType = 0; 
	/**
	 * A tenth of this is the left margin that holds the y-axis labels, and onMeasure makes the
	 * view twice this wide.
	 */
	private int ScreenWidth = 0;
	/**
	 * Added to the left strip, the y labels, the left axis, the start of the grid lines, the title
	 * and "WK", but not to the bars, the week numbers or the month dividers.
	 */
	private int Offset = 0;
	
	/**
	 * Indexed by Calendar month, 0 for January, matching the loop counter in onDraw.
	 */
	private String[] MonthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	
	/**
	 * List index c is the week column, so entry 0 draws in column 1. onDraw calls size() on the
	 * list for the current GraphType without a null check, so that list must be set before the
	 * view draws.
	 */
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Light = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Wake = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_Active = null;
	private ArrayList<HashMap<String, Object>> 
			Year_Graph_HR = null;
	
	/**
	 * [0] and [1] hold the last touch x and y, [2] the value of the bar under it (0 means no
	 * tooltip), and [3] and [4] the tooltip's top-left anchor. onTouchEvent fills the first two,
	 * and onDraw fills the rest.
	 */
	private double[] ViewTouch = {0, 0, 0, 0, 0};
	/**
	 * Modes for flipImage; onDraw only uses FLIP_HORIZONTAL.
	 */
	public static final int FLIP_VERTICAL = 1;
	public static final int FLIP_HORIZONTAL = 2;
	private String UnitTitle = "";

	public GraphView_Year(Context context) {
		super(context);
	}

	public GraphView_Year(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Which bar was hit is not worked out here. The old result is cleared so the next onDraw
	 * recomputes it from the new coordinates; a touch that misses every bar leaves [2] at 0 and
	 * hides the tooltip.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		ViewTouch[0] = event.getX();
		ViewTouch[1] = event.getY();
		ViewTouch[2] = ViewTouch[3] = ViewTouch[4] = 0;
		
		invalidate(); // Redraw view
		
		return super.onTouchEvent(event);
	}

	/**
	 * Zeroes the touch point as well as the result, so no bar matches until the next touch.
	 * Nothing is invalidated, so a tooltip on screen stays until the next redraw.
	 */
	public void InitTouch(){
		for( int c = 0; c < 5; c++ )
			ViewTouch[c] = 0;
	}
	
	public void SetUnitTitle( String Unit ){
		UnitTitle = Unit;
	}
	
	/**
	 * Decodes and scales the resource on every call. The 200x160 size matches the -200 placement
	 * of the flipped tooltip and the 160 px lift above a bar's top in onDraw.
	 */
	private Bitmap getTouchBitmap() {

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.charttag);
		Bitmap resized = Bitmap.createScaledBitmap(bmp, 200, 160, false);

		return resized;
	}
	
	/**
	 * Mirrors through a -1 scale matrix, and createBitmap applies it to the whole source. Any type
	 * other than the two constants returns null.
	 */
	public Bitmap flipImage(Bitmap src, int type) {
        Matrix matrix = new Matrix();
        // if vertical
        if (type == FLIP_VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizontal
        else if (type == FLIP_HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }
	
	/**
	 * Each setter stores the list reference and does not redraw; call UiUpdate afterwards.
	 * Distance is read for type 0, calories for 1, step for 2, sleep for 3 and active for 4.
	 */
	public void SetWeely_Distance_Data( ArrayList<HashMap<String, Object>> distance )
	{
		Year_Graph_Distance = distance;
	}
	
	public void SetWeely_Step_Data( ArrayList<HashMap<String, Object>> step )
	{
		Year_Graph_Step = step;
	}
	
	public void SetWeely_Calories_Data( ArrayList<HashMap<String, Object>> calories )
	{
		Year_Graph_Calories = calories;
	}
	
	public void SetWeely_Sleep_Data( ArrayList<HashMap<String, Object>> sleep )
	{		
		Year_Graph_Sleep = sleep;
	}
		
	public void SetWeely_Active_Data( ArrayList<HashMap<String, Object>> active )
	{	
		Year_Graph_Active = active;
	}
	
	/**
	 * Read only when GraphType is 5, for the dot-and-line plot.
	 */
	public void SetWeekly_Graph_HR( ArrayList<HashMap<String, Object>> hr )
	{		
		Year_Graph_HR = hr;
	}
	
	public void SetWeely_Light_Data( ArrayList<HashMap<String, Object>> light )
	{	
		Year_Graph_Light = light;
	}
	
	public void SetWeely_Wake_Data( ArrayList<HashMap<String, Object>> wake )
	{		
		Year_Graph_Wake = wake;
	}
	
	/**
	 * Neither value triggers a redraw. The type also chooses the bar colour and how the axis
	 * maximum is rounded.
	 */
	public void setGraphTitle( String _title, int _type )
	{
		Title = _title;
		GraphType = _type;
	}
	
	/**
	 * Must be called before layout, because onMeasure and every x position in onDraw derive from
	 * it.
	 */
	public void setScreenSize( int _width ){
		ScreenWidth = _width;
	}
	
	/**
	 * Unlike the other setters, this one redraws at once, so it can follow scrolling.
	 */
	public void setXOffset( int _offset ){
		Offset = _offset;
		this.invalidate();
	}
	
	public void UiUpdate(){
		this.invalidate();
	}
	
	/**
	 * Copies the instant, so later changes to the caller's Calendar have no effect here.
	 */
	public void setStartDate( Calendar _date )
	{
		DataDate.setTime( _date.getTime() );
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int desiredWidth = getMeasuredWidth();
		int desiredHeight = getMeasuredHeight();

		// Width is always twice ScreenWidth, whatever the parent offers, so setScreenSize must run
		// before layout or the view measures 0 wide. Height is the measured height.
		setMeasuredDimension(ScreenWidth*2, desiredHeight);
	}

	/**
	 * Order matters. The background goes first, then the grid, labels and bars; the white strip is
	 * painted over the left margin only after the bars so that bars under it are hidden, and the y
	 * labels and title are drawn on top. The Paint, typeface and bitmaps are rebuilt on every
	 * call.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		
		// The font file is read from assets on every draw.
		paint.setTypeface( Typeface.createFromAsset(getContext().getAssets(),
				"Roboto-Regular.ttf"));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.rgb(255, 255, 255));
		// Fills the whole canvas, clearing the previous frame.
		canvas.drawPaint(paint);

		// Print grid line.
		paint.setColor(Color.rgb(0, 0, 0));
		int horizontal_line = 5;
		int vertical_line = 3;
		
		// Leaves a fifth of the height for the title and week numbers. With a height of 500,
		// step_line is (500-100)/4 = 100; the top grid line sits at 500*4/25 = 80, the lines fall
		// at 80, 180, 280, 380 and 480, and the plot is step_line*4 = 400 px tall.
		int step_line = (getHeight() - (getHeight()/(horizontal_line)))/(horizontal_line-1);

		for (int y = 0; y < horizontal_line; y++) 
		{
			for (int x = 0; x < vertical_line; x++) 
			{
				// Horizontal grid lines run from the left margin, moved by Offset, to the right
				// edge. The inner loop draws each one three times at the same coordinates.
				canvas.drawLine(ScreenWidth/10 + Offset, (getHeight() * 4 / 25)
						+ y * step_line, getWidth(),
						(getHeight() * 4 / 25) + y * step_line, paint);
			}
		}

		// Three 1 px lines side by side make the left axis 3 px thick.
		for (int x = 0; x < vertical_line; x++) 
		{
			canvas.drawLine(ScreenWidth/10 + x + Offset, (getHeight() * 4 / 25), ScreenWidth/10 + x + Offset,
					(getHeight() * 4 / 25) + ((horizontal_line-1) * step_line), paint);
		}
		
		// The right border is also 3 px, drawn inward from the last pixel column.
		for (int x = 0; x < vertical_line; x++) 
		{
			canvas.drawLine(getWidth() - 1 - x, (getHeight() * 4 / 25), getWidth() - 1 - x, (getHeight() * 4 / 25)
					+ ((horizontal_line-1) * step_line), paint);
		}

		// One column per week; a year touches at most 53 weeks.
		int numberOfDay = 53;
		
		float step_x = 0;
		
		// Calculate to make UI stylish (days will move to be more far away from left side).
		int KeepSpace = (ScreenWidth/10) + (ScreenWidth/10 / 4);		// Important for measure width of X axis (days layout).
		// Both operands are int, so the quotient is truncated before it becomes a float. For
		// ScreenWidth 1080, the width is 2160 and KeepSpace is 108+27 = 135, so step_x = 2025/53 =
		// 38, leaving unused pixels at the right edge.
		step_x = (getWidth() - KeepSpace) / numberOfDay;			// Important for draw X axis (days layout).
		
		paint.setTextSize(getHeight()/45);
		paint.setColor(Color.rgb(0, 0, 0));
		// Half the width of "1" is the gap left on each side of every bar inside its column.
		// FontWidth is reassigned later by the y-label loops.
		int FontWidth = (int) paint.measureText("1", 0, 1);
		
		for( int x = 0; x < numberOfDay; x++ )
		{
			// Numbers 1 to 53 are centred in their columns near the bottom edge; they do not
			// follow Offset.
			canvas.drawText(String.valueOf(x+1), (ScreenWidth/10) + (x*step_x) + (step_x/2) - (paint.measureText(String.valueOf(x+1))/2), getHeight() - getHeight()/55, paint);
		}
		
		// Print MONTH Line.
		paint.setColor(Color.rgb(0, 0, 0));
		
		// set(year, month, 1) keeps the current time of day, which does not affect the week or
		// weekday read back.
		Calendar mCalendar = Calendar.getInstance();
		
		// WEEK_OF_YEAR and DAY_OF_WEEK follow the default locale's first day of week and minimal
		// days in the first week. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int[][] MonthDate = new int[12][2]; // [][0] = WeekCount, [][1] = DayCount
		for( int c = 0; c < 12; c++ )
		{
			mCalendar.set( DataDate.get(Calendar.YEAR), c, 1 );			
			MonthDate[c][0] = mCalendar.get(Calendar.WEEK_OF_YEAR);
			MonthDate[c][1] = mCalendar.get(Calendar.DAY_OF_WEEK);
		}
		
		float[] MonthXPos = new float[13];
		// The local Offset declared inside this loop hides the field, so the dividers stay put
		// when the view is scrolled.
		for( int c = 0; c < 12; c++ )
		{
			float Offset = 0;
			if( MonthDate[c][1] != 1 )
				Offset = (((step_x - 20) * (MonthDate[c][1] - 1)) / 7);
			
			// A Sunday start, or a column exactly 20 px wide, gives 0 here, and -10 then cancels
			// the +10 so the line falls on the column's left edge. For step_x 38 and a month
			// starting on a Wednesday in week 9, the shift is 18*3/7 = 7.71 and the line is at 108
			// + 8*38 + 10 + 7.71 = 429.7.
			if( Offset == 0 ) 
				Offset = -10;
			
			// January gets no divider, because the left axis already marks its start.
			if( c != 0 )
			{
				canvas.drawLine( (ScreenWidth/10) + (MonthDate[c][0] - 1)*step_x + 10 + Offset, getHeight() * 4 / 25, (ScreenWidth/10) + (MonthDate[c][0] - 1)*step_x + 10 + Offset, (getHeight() * 4 / 25) + step_line * 4, paint );
				MonthXPos[c] = (ScreenWidth/10) + (MonthDate[c][0] - 1)*step_x + 10 + Offset;
			}
			else
			{
				// Slot 12 closes December, so that every label below has both a start and an end
				// to centre between.
				MonthXPos[0] = (ScreenWidth/10);
				MonthXPos[12] = getWidth() - 25;
			}
		}
		
		paint.setTextSize(getHeight()/18);
		paint.setColor(Color.rgb(0, 0, 0));
		for( int c = 0; c < 12; c++ )
		{
			// Each name is centred between its own divider and the next one, on a baseline above
			// the top grid line.
			canvas.drawText( MonthName[c], MonthXPos[c] + ((MonthXPos[c+1] - MonthXPos[c])/2) - (paint.measureText(MonthName[c])/2), (getHeight() * 4 / 25) - getHeight()/24, paint);
		}
		
		// Print Weely Graph
		if (GraphType == 0) {
			paint.setColor(Color.rgb(67, 94, 203));
		} else if (GraphType == 1) {
			paint.setColor(Color.rgb(177, 111, 172));
		} else if (GraphType == 2) {
			paint.setColor(Color.rgb(88, 154, 28));
		} else if (GraphType == 3) {
			paint.setColor(Color.rgb(242, 125, 0));
		} else if (GraphType == 4) {
			paint.setColor(Color.rgb(180, 65, 59));
		}

		
		paint.setStyle(Paint.Style.FILL);
		
		
		// The axis maximum that the full plot height stands for. It stays 0 when the chosen list
		// is empty, when every value rounds to 0 for types 0 and 2, or when the type is unknown;
		// the fallback block near the end then draws the axis labels.
		int HeightConstain = 0;
		
		// Print for distance.
		if( GraphType == 0 )
		{
			// Starts at 0, so negative values never raise the maximum.
			int HiestV = 0;
			if (Year_Graph_Distance.size() > 0) 
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_Distance.size(); c++) 
				{

					if ((Integer) Year_Graph_Distance.get(c).get(
							"Report_Data_Bar_Value") >= HiestV) {
						HiestV = (Integer) Year_Graph_Distance.get(c).get(
								"Report_Data_Bar_Value");
					}				
				}
				
				// Rounds up to the next multiple of 20 below 1000 and of 100 from 1000 up. For
				// example, 987 has m = 7 and becomes 1000, and 1234 has m = 34 and becomes 1300.
				if( HiestV < 1000 )
				{
					int m = HiestV % 20;
					HeightConstain = HiestV - m + (m==0 ? 0 : 20);
				}
				else
				{
					int m = HiestV % 100;
					HeightConstain = HiestV - m + (m==0 ? 0 : 100);
				}
				
				if( HeightConstain != 0 )
				{					
					// Draw one bar per week.
					for( int c = 0; c < Year_Graph_Distance.size(); c++)
					{					
						// Bar data
						int Value = (Integer) Year_Graph_Distance.get(c).get("Report_Data_Bar_Value");
						// Multiplies before dividing so int arithmetic keeps the ratio. With a
						// plot height of 400, a value of 650 and a maximum of 1300, the bar is
						// 400*650/1300 = 200 px tall.
						int DataBar = step_line*4 * Value / HeightConstain;
						int Bar_Green = (Integer) Year_Graph_Distance.get(c).get("Report_Data_Bar");
	
						// Check Position Touched.
						float DayPos = c*step_x;
						// ViewTouch[0] value x that user touch.
						// ViewTouch[1] value y that user touch.
						if( ViewTouch[0] >= (ScreenWidth/10) + DayPos + (FontWidth/2) && ViewTouch[0] <= (int)((ScreenWidth/10) + DayPos + step_x - (FontWidth/2))  )
							if( ViewTouch[1] >= (getHeight() * 4 / 25) + step_line*4 - DataBar && ViewTouch[1] <= (getHeight()*4/25) + (step_line*4) )
							{	
								// Reached only when the touch lies inside this bar's inset column
								// and between its top and the baseline; a touch above a short bar
								// selects nothing. A zero bar has zero height and stores 0, so it
								// shows no tooltip.
								ViewTouch[2] = Value;
								ViewTouch[3] = ((ScreenWidth/10) + DayPos) + (step_x/2);
								ViewTouch[4] = (((getHeight() * 4 / 25)) + (step_line*4) - DataBar) - 160;
								
								// The tooltip sits 160 px, its bitmap height, above the bar top.
								// This clamps it so tall bars do not push it above y = 75.
								if( ViewTouch[4] <= 75 )
									ViewTouch[4] = 75;
							}					
						
						// Draw bar
						canvas.drawRect( new Rect((int)((ScreenWidth/10) + DayPos + FontWidth/2), (getHeight() * 4 / 25) + step_line*4 - DataBar, (int)((ScreenWidth/10) + DayPos + step_x - FontWidth/2), (getHeight() * 4 / 25) + step_line*4 ), paint );
					}
					
					// Draw touch graph.
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize(getHeight()/18);
					
					// The hit is recomputed on every draw, so the tooltip survives redraws such as
					// those from setXOffset for as long as the touch point stays.
					if( ViewTouch[2] != 0 )
					{
						// If a 250 px tooltip fits to the right of the bar centre it opens
						// rightward; otherwise the mirrored bitmap ends at the centre, 200 px to
						// its left.
						if( ViewTouch[3] + 250 <= getWidth() ) // Flip icon graph.
						{
							canvas.drawBitmap( getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null );
							// Type 0 values are displayed divided by 100 with two decimals, so
							// 1234 shows as "12.34".
							String Data = String.format(Locale.US, "%.2f", (float)ViewTouch[2]/100);
							canvas.drawText( Data, ((float)ViewTouch[3] + 20), (float)ViewTouch[4] + 75, paint );	
						}
						else
						{
							Bitmap src = flipImage(getTouchBitmap(), FLIP_HORIZONTAL);
							canvas.drawBitmap( src, ((float)ViewTouch[3]) - 200, (float)ViewTouch[4], null );
							String Data = String.format(Locale.US, "%.2f", (float)ViewTouch[2]/100);
							canvas.drawText( Data, ((float)ViewTouch[3] + 20 - 200), (float)ViewTouch[4] + 75, paint );
								
						}	
						
					}									
					
					// Painted after the bars so that any bar scrolled under the label margin, from
					// Offset to Offset plus a tenth of ScreenWidth, is hidden behind the labels.
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					// Smaller text keeps labels with more digits inside the margin.
					if( HeightConstain > 9999 ) paint.setTextSize(getHeight()/40);
					else paint.setTextSize(getHeight()/32);
					// Four labels for the four upper grid lines, from top to bottom; the baseline
					// stays unlabelled. For HeightConstain 1300 they read 13.00, 9.75, 6.50 and
					// 3.25.
					String[] Level = new String[4];
					Level[0] = String.format(Locale.US, "%.2f", (double)HeightConstain/100);
					Level[1] = String.format(Locale.US, "%.2f", (double)(HeightConstain*3)/400);
					Level[2] = String.format(Locale.US, "%.2f", (double)HeightConstain/200);
					Level[3] = String.format(Locale.US, "%.2f", (double)HeightConstain/400);
					
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						// Right-aligned against the axis with a gap of 0.2 times the label width.
						canvas.drawText( Level[c],  (ScreenWidth/10 + Offset - (int)(FontWidth*1.2)),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line
							, paint );
					}					
				}				
			}	
		}
		
		// Print for calories.
		if( GraphType == 1 )
		{
			int HiestV = 0;
			if (Year_Graph_Calories.size() > 0) 
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_Calories.size(); c++) 
				{

					if ((Integer) Year_Graph_Calories.get(c).get(
							"Report_Data_Bar_Value") >= HiestV) {
						HiestV = (Integer) Year_Graph_Calories.get(c).get(
								"Report_Data_Bar_Value");
					}				
				}
				
				// Below 1000 the scale is fixed at 1000. From 1000 to 9999 it rounds up to a
				// multiple of 200, so 4321 has m = 121 and becomes 4400; from 10000 up it rounds
				// to a multiple of 1000. A non-empty list therefore never leaves this at 0.
				if (HiestV < 1000)
					HeightConstain = 1000;
				else if (HiestV < 10000) {
					int m = HiestV % 200;
					HeightConstain = HiestV - m + (m == 0 ? 0 : 200);
				} else {
					int m = HiestV % 1000;
					HeightConstain = HiestV - m + (m == 0 ? 0 : 1000);
				}
				
				if( HeightConstain != 0 )
				{	
					// Draw one bar per week.
					for( int c = 0; c < Year_Graph_Calories.size(); c++)
					{					
						// Bar data
						int Value = (Integer) Year_Graph_Calories.get(c).get("Report_Data_Bar_Value");
						int DataBar = step_line*4 * Value / HeightConstain;
						int Bar_Green = (Integer) Year_Graph_Calories.get(c).get("Report_Data_Bar");
	
						// Check Position Touched.
						float DayPos = c*step_x;
						// ViewTouch[0] value x that user touch.
						// ViewTouch[1] value y that user touch.
						if( ViewTouch[0] >= (ScreenWidth/10) + DayPos + (FontWidth/2) && ViewTouch[0] <= (int)((ScreenWidth/10) + DayPos + step_x - (FontWidth/2))  )
							if( ViewTouch[1] >= (getHeight() * 4 / 25) + step_line*4 - DataBar && ViewTouch[1] <= (getHeight()*4/25) + (step_line*4) )
							{	
								ViewTouch[2] = Value;
								ViewTouch[3] = ((ScreenWidth/10) + DayPos) + (step_x/2);
								ViewTouch[4] = (((getHeight() * 4 / 25)) + (step_line*4) - DataBar) - 160;
								
								if( ViewTouch[4] <= 75 )
									ViewTouch[4] = 75;
							}					
						
						// Draw bar
						canvas.drawRect( new Rect((int)((ScreenWidth/10) + DayPos + FontWidth/2), (getHeight() * 4 / 25) + step_line*4 - DataBar, (int)((ScreenWidth/10) + DayPos + step_x - FontWidth/2), (getHeight() * 4 / 25) + step_line*4 ), paint );
					}
					
					// Draw touch graph.
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize(getHeight()/18);
					
					if( ViewTouch[2] != 0 )
					{
						if( ViewTouch[3] + 250 <= getWidth() )	// Check flip icon tooltips.
						{
							canvas.drawBitmap( getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							// Concatenating a double prints a trailing ".0", so 4321 shows as
							// "4321.0".
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20), (float)ViewTouch[4] + 75, paint );	
						}
						else
						{
							Bitmap src = flipImage(getTouchBitmap(), FLIP_HORIZONTAL);
							canvas.drawBitmap( src, ((float)ViewTouch[3]) - 200, (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20 - 200), (float)ViewTouch[4] + 75, paint );
								
						}												
					}									
					
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					String[] Level = new String[4];
					// Integer division truncates, so 1000 gives 1000, 750, 500 and 250, and 4400
					// gives 4400, 3300, 2200 and 1100.
					Level[0] = "" + HeightConstain;
					Level[1] = "" + HeightConstain*3/4;
					Level[2] = "" + HeightConstain/2;
					Level[3] = "" + HeightConstain/4;
					if( HeightConstain > 9999 ) paint.setTextSize(getHeight()/40);
					else paint.setTextSize(getHeight()/32);
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
					}
				}				
			}	
		}
		
		// Print for step.
		if( GraphType == 2 )
		{
			int HiestV = 0;
			if (Year_Graph_Step.size() > 0) 
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_Step.size(); c++) 
				{
					if ((Integer) Year_Graph_Step.get(c).get("Report_Data_Bar_Value") >= HiestV) {
						HiestV = (Integer) Year_Graph_Step.get(c).get("Report_Data_Bar_Value");
					}				
				}
				
				// Rounds up to a multiple of 200 below 10000 and of 1000 above, so 12345 becomes
				// 13000. An all-zero list gives 0 and falls through to the fallback labels.
				if (HiestV < 10000) {
					int m = HiestV % 200;
					HeightConstain = HiestV - m + (m == 0 ? 0 : 200);
				} else {
					int m = HiestV % 1000;
					HeightConstain = HiestV - m + (m == 0 ? 0 : 1000);
				}
				
				if( HeightConstain != 0 )
				{	
					// Draw one bar per week.
					for( int c = 0; c < Year_Graph_Step.size(); c++)
					{					
						// Bar data
						int Value = (Integer) Year_Graph_Step.get(c).get("Report_Data_Bar_Value");
						int DataBar = step_line*4 * Value / HeightConstain;
						int Bar_Green = (Integer) Year_Graph_Step.get(c).get("Report_Data_Bar");
	
						// Check Position Touched.
						float DayPos = c*step_x;
						// ViewTouch[0] value x that user touch.
						// ViewTouch[1] value y that user touch.
						if( ViewTouch[0] >= (ScreenWidth/10) + DayPos + (FontWidth/2) && ViewTouch[0] <= (int)((ScreenWidth/10) + DayPos + step_x - (FontWidth/2))  )
							if( ViewTouch[1] >= (getHeight() * 4 / 25) + step_line*4 - DataBar && ViewTouch[1] <= (getHeight()*4/25) + (step_line*4) )
							{	
								ViewTouch[2] = Value;
								ViewTouch[3] = ((ScreenWidth/10) + DayPos) + (step_x/2);
								ViewTouch[4] = (((getHeight() * 4 / 25)) + (step_line*4) - DataBar) - 160;
								
								if( ViewTouch[4] <= 75 )
									ViewTouch[4] = 75;
							}					
						
						// Draw bar
						canvas.drawRect( new Rect((int)((ScreenWidth/10) + DayPos + FontWidth/2), (getHeight() * 4 / 25) + step_line*4 - DataBar, (int)((ScreenWidth/10) + DayPos + step_x - FontWidth/2), (getHeight() * 4 / 25) + step_line*4 ), paint );
					}
					
					// Draw touch graph.
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize(getHeight()/18);
					
					if( ViewTouch[2] != 0 )
					{
						if( ViewTouch[3] + 250 <= getWidth() )	// Check flip icon tooltips.
						{
							canvas.drawBitmap( getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20), (float)ViewTouch[4] + 75, paint );	
						}
						else
						{
							Bitmap src = flipImage(getTouchBitmap(), FLIP_HORIZONTAL);
							canvas.drawBitmap( src, ((float)ViewTouch[3]) - 200, (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20 - 200), (float)ViewTouch[4] + 75, paint );
								
						}												
					}
					
					
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					String[] Level = new String[4];
					Level[0] = "" + HeightConstain;
					Level[1] = "" + HeightConstain*3/4;
					Level[2] = "" + HeightConstain/2;
					Level[3] = "" + HeightConstain/4;
					if( HeightConstain > 9999 ) paint.setTextSize(getHeight()/40);
					else paint.setTextSize(getHeight()/32);
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
					}
				}				
			}	
		}
		
		// Print for sleep.
		if( GraphType == 3 )
		{
			int HiestV = 0;
			if (Year_Graph_Sleep.size() > 0) 
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_Sleep.size(); c++) 
				{

					if ((Integer) Year_Graph_Sleep.get(c).get("Report_Data_Bar_Value") >= HiestV) 
					{
						HiestV = (Integer) Year_Graph_Sleep.get(c).get("Report_Data_Bar_Value");
					}
				}
				// Values are minutes, bucketed in steps of 240 from 480 to 1440. For example, 800
				// maps to 960. Anything above 1200 maps to 1440 however large it is.
				if( HiestV > 1200 )
					HeightConstain = 1440;
				else if( HiestV > 960 )
					HeightConstain = 1200;
				else if( HiestV > 720 )
					HeightConstain = 960;
				else if( HiestV > 480 )
					HeightConstain = 720;
				else
					HeightConstain = 480;
				
				if( HeightConstain != 0 )
				{	
					// Draw one bar per week.
					for( int c = 0; c < Year_Graph_Sleep.size(); c++)
					{					
						// Bar data
						int Value = (Integer) Year_Graph_Sleep.get(c).get("Report_Data_Bar_Value");
						int DataBar = step_line*4 * Value / HeightConstain;
						int Bar_Green = (Integer) Year_Graph_Sleep.get(c).get("Report_Data_Bar");
	
						// Set for every bar, replacing the type 3 colour chosen earlier.
						paint.setColor(Color.rgb(137, 201, 208));
						
						// Check Position Touched.
						float DayPos = c*step_x;
						// ViewTouch[0] value x that user touch.
						// ViewTouch[1] value y that user touch.
						if( ViewTouch[0] >= (ScreenWidth/10) + DayPos + (FontWidth/2) && ViewTouch[0] <= (int)((ScreenWidth/10) + DayPos + step_x - (FontWidth/2))  )
							if( ViewTouch[1] >= (getHeight() * 4 / 25) + step_line*4 - DataBar && ViewTouch[1] <= (getHeight()*4/25) + (step_line*4) )
							{	
								ViewTouch[2] = Value;
								ViewTouch[3] = ((ScreenWidth/10) + DayPos) + (step_x/2);
								ViewTouch[4] = (((getHeight() * 4 / 25)) + (step_line*4) - DataBar) - 160;
								
								if( ViewTouch[4] <= 75 )
									ViewTouch[4] = 75;
							}					
						
						// Draw bar
						canvas.drawRect( new Rect((int)((ScreenWidth/10) + DayPos + FontWidth/2), (getHeight() * 4 / 25) + step_line*4 - DataBar, (int)((ScreenWidth/10) + DayPos + step_x - FontWidth/2), (getHeight() * 4 / 25) + step_line*4 ), paint );
					}
					
					// Draw touch graph.
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize(getHeight()/18);
					
					if( ViewTouch[2] != 0 )
					{
						if( ViewTouch[3] + 250 <= getWidth() )
						{
							canvas.drawBitmap( getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null );
							// Set sleep data.
							String DataStr = (((int)ViewTouch[2]/60) > 0 ? ((int)ViewTouch[2]/60 + "h") :  "") + ((int)ViewTouch[2]%60) + "m";
							if( ((int)ViewTouch[2]/60) > 0 )
								paint.setTextSize(getHeight()/24);
							else
								paint.setTextSize(getHeight()/24);
							Log.d("Graph_Debug", "Check size: " + paint.getTextSize());
							canvas.drawText( DataStr, ((float)ViewTouch[3] + 20), (float)ViewTouch[4] + 75, paint );	
						}
						else
						{
							Bitmap src = flipImage(getTouchBitmap(), FLIP_HORIZONTAL);
							canvas.drawBitmap( src, ((float)ViewTouch[3]) - 200, (float)ViewTouch[4], null );
							// Minutes are shown as hours and minutes, so 135 gives "2h15m" and 45
							// gives "45m" without an hour part.
							String DataStr = (((int)ViewTouch[2]/60) > 0 ? ((int)ViewTouch[2]/60 + "h") :  "") + ((int)ViewTouch[2]%60) + "m";
							if( ((int)ViewTouch[2]/60) > 0 )
								paint.setTextSize(getHeight()/24);
							else
								paint.setTextSize(getHeight()/24);
							Log.d("Graph_Debug", "Check size: " + paint.getTextSize());
							// In the mirrored case the text starts half a "1" width in from the
							// bitmap's left edge rather than 20 px in.
							canvas.drawText( DataStr, ((float)ViewTouch[3] - 200) + (FontWidth/2), (float)ViewTouch[4] + 75, paint );
								
						}												
						
					}
					
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					String[] Level = new String[4];
					// Labels are in whole hours and evaluate left to right as (max/60)*3/4 and so
					// on. For 960 they read 16, 12, 8 and 4; for 1440 they read 24, 18, 12 and 6.
					Level[0] = "" + HeightConstain/60;
					Level[1] = "" + HeightConstain/60*3/4;
					Level[2] = "" + HeightConstain/60/2;
					Level[3] = "" + HeightConstain/60/4;
					
					paint.setTextSize(getHeight()/28);
					
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
					}
				}				
			}		
		}
		
		// Print for Active Time.
		if( GraphType == 4 )
		{
			int HiestV = 0;
			if (Year_Graph_Active.size() > 0) 
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_Active.size(); c++) 
				{

					if ((Integer) Year_Graph_Active.get(c).get("Report_Data_Bar_Value") >= HiestV) {
						HiestV = (Integer) Year_Graph_Active.get(c).get("Report_Data_Bar_Value");
					}				
				}
				
				// Rounds up to a multiple of 10, so 47 becomes 50.
				int m = HiestV % 10;
				HeightConstain = HiestV - m + (m == 0 ? 0 : 10);
				
				// An all-zero list still gets a scale of 40, so zero-height bars are drawn and the
				// fallback is not used.
				if( HeightConstain == 0 ) 
					HeightConstain = 40;
				
				if( HeightConstain != 0 )
				{	
					// Draw one bar per week.
					for( int c = 0; c < Year_Graph_Active.size(); c++)
					{					
						// Bar data
						int Value = (Integer) Year_Graph_Active.get(c).get("Report_Data_Bar_Value");
						int DataBar = step_line*4 * Value / HeightConstain;
						int Bar_Green = (Integer) Year_Graph_Active.get(c).get("Report_Data_Bar");
	
						// Check Position Touched.
						float DayPos = c*step_x;
						// ViewTouch[0] value x that user touch.
						// ViewTouch[1] value y that user touch.
						if( ViewTouch[0] >= (ScreenWidth/10) + DayPos + (FontWidth/2) && ViewTouch[0] <= (int)((ScreenWidth/10) + DayPos + step_x - (FontWidth/2))  )
							if( ViewTouch[1] >= (getHeight() * 4 / 25) + step_line*4 - DataBar && ViewTouch[1] <= (getHeight()*4/25) + (step_line*4) )
							{	
								ViewTouch[2] = Value;
								ViewTouch[3] = ((ScreenWidth/10) + DayPos) + (step_x/2);
								ViewTouch[4] = (((getHeight() * 4 / 25)) + (step_line*4) - DataBar) - 160;
								
								if( ViewTouch[4] <= 75 )
									ViewTouch[4] = 75;
							}					
						
						// Draw bar
						canvas.drawRect( new Rect((int)((ScreenWidth/10) + DayPos + FontWidth/2), (getHeight() * 4 / 25) + step_line*4 - DataBar, (int)((ScreenWidth/10) + DayPos + step_x - FontWidth/2), (getHeight() * 4 / 25) + step_line*4 ), paint );
					}
					
					// Draw touch graph.
					paint.setColor(Color.rgb(0, 0, 0));
					paint.setTextSize(getHeight()/18);
					
					if( ViewTouch[2] != 0 )
					{
						if( ViewTouch[3] + 250 <= getWidth() )	// Check flip icon tooltips.
						{
							canvas.drawBitmap( getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20), (float)ViewTouch[4] + 75, paint );	
						}
						else
						{
							Bitmap src = flipImage(getTouchBitmap(), FLIP_HORIZONTAL);
							canvas.drawBitmap( src, ((float)ViewTouch[3]) - 200, (float)ViewTouch[4], null );
							double Data = ViewTouch[2];
							canvas.drawText( Data + "", ((float)ViewTouch[3] + 20 - 200), (float)ViewTouch[4] + 75, paint );
								
						}												
					}
					
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					String[] Level = new String[4];
					Level[0] = "" + HeightConstain;
					Level[1] = "" + HeightConstain*3/4;
					Level[2] = "" + HeightConstain/2;
					Level[3] = "" + HeightConstain/4;
					
					if( HeightConstain > 999 ) paint.setTextSize(getHeight()/36);
					else paint.setTextSize(getHeight()/28);
					
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
					}
				}				
			}	
		}
		
		// Print for Heart Rate.
		if( GraphType == 5 )
		{
			int HiestV = 0;
			if (Year_Graph_HR.size() > 0)
			{				
				// Get heriest bar.
				for (int c = 0; c < Year_Graph_HR.size(); c++) 
				{
					if ((Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") >= HiestV) {
						HiestV = (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value");
					}				
				}
				
				// Rounds up to a multiple of 10, as for type 4. This type draws dots with no touch
				// handling, so ViewTouch is ignored here.
				int m = HiestV % 10;
				HeightConstain = HiestV - m + (m == 0 ? 0 : 10);
				
				// An all-zero list keeps a scale of 80.
				if( HeightConstain == 0 ) 
					HeightConstain = 80;
				
				if( HeightConstain != 0 )
				{	
					paint.setColor(Color.rgb(255, 102, 153));
					// A value of 0 in both fields means there is no previous point to join. x can
					// never be 0 here, because every point lies right of the margin.
					int LastPosX = 0, LastPosY = 0;
					
					// Connect the weekly points with lines.
					for( int c = 0; c < Year_Graph_HR.size(); c++)
					{					
						int Bar_Green = (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar");
						
						// A segment is drawn only between two consecutive positive entries, so a
						// zero or negative week breaks the line.
						if( LastPosX != 0 && LastPosY != 0 && (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") > 0 )
						{
							paint.setStrokeWidth(3);
							canvas.drawLine( LastPosX, LastPosY, (int)((ScreenWidth/10) + (c*step_x) + ((FontWidth/2))), (getHeight() * 4 / 25) + (step_line*4) - ((step_line*4) * (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") / HeightConstain), paint );							
						}
						
						if( (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") > 0 )
						{
							// The dot's radius is a quarter of a column, and it is centred half a
							// "1" width into its column, not at the column centre. With a value of
							// 72, a scale of 80 and a 400 px plot, the dot sits 400 - 360 = 40 px
							// below the top line.
							canvas.drawCircle((int)((ScreenWidth/10) + (c*step_x) + ((FontWidth/2))), (getHeight() * 4 / 25) + (step_line*4) - ((step_line*4) * (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") / HeightConstain), step_x/4, paint);
							LastPosX = (int)((ScreenWidth/10) + (c*step_x) + ((FontWidth/2)));
							LastPosY = (getHeight() * 4 / 25) + (step_line*4) - ((step_line*4) * (Integer) Year_Graph_HR.get(c).get("Report_Data_Bar_Value") / HeightConstain);
						}
						else
						{
							// A non-positive week resets the anchor, so the next positive point
							// starts a new line.
							LastPosX = 0;
							LastPosY = 0;
						}						
						
					}
					
					paint.setColor(Color.rgb(255, 255, 255));
					canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);		
					
					paint.setColor(Color.rgb(0, 0, 0));
					String[] Level = new String[4];
					Level[0] = "" + HeightConstain;
					Level[1] = "" + HeightConstain*3/4;
					Level[2] = "" + HeightConstain/2;
					Level[3] = "" + HeightConstain/4;
					
					paint.setTextSize(getHeight()/28);
					
					for( int c = 0; c < 4; c++)
					{
						FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
						canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
							(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
					}
				}				
			}	
		}
		
		// Runs when nothing set a scale: an empty list, all zeros for types 0 or 2, or an unknown
		// type. No bars were drawn, so only the strip and placeholder labels appear.
		if( HeightConstain == 0 )
		{
			paint.setColor(Color.rgb(255, 255, 255));
			canvas.drawRect(new Rect(0 + Offset, 0, 0 + ScreenWidth/10 + Offset, getHeight()), paint);	
			
			// The placeholder scale 4 gives labels 4, 3, 2 and 1, and 80 gives 80, 60, 40 and 20.
			int UseHeightConstain = 4;
			if( GraphType == 0 )		// Distance
				UseHeightConstain = 4;
			else if( GraphType == 1 )	// Calories
				UseHeightConstain = 4;
			else if( GraphType == 2 )	// Step
				UseHeightConstain = 4;
			else if( GraphType == 3 )	// Sleep
				UseHeightConstain = 4;
			else if( GraphType == 4 )	// Active
				UseHeightConstain = 4;
			else if( GraphType == 5 )	// Heart rate
				UseHeightConstain = 80;
			
			paint.setColor(Color.rgb(0, 0, 0));
			String[] Level = new String[4];
			Level[0] = "" + UseHeightConstain;
			Level[1] = "" + UseHeightConstain*3/4;
			Level[2] = "" + UseHeightConstain/2;
			Level[3] = "" + UseHeightConstain/4;
			paint.setTextSize(getHeight()/28);
			if( UseHeightConstain > 10 ) // Only the heart rate scale is above 10.
			{
				for( int c = 0; c < 4; c++)
				{
					FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
					canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.2),
						(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
				}
			}
			else
			{
				// Single-digit labels use a wider 1.7 gap.
				for( int c = 0; c < 4; c++)
				{
					FontWidth = (int) paint.measureText(Level[c], 0, Level[c].length());
					canvas.drawText( Level[c],  ScreenWidth/10 + Offset - (int)(FontWidth*1.7),
						(getHeight() * 4 / 25) + (getHeight()/74) + c*step_line, paint );
				}
			}
				
		}
		
		// Draw graph title.
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setTextSize(getHeight()/18);	
		// Only types 0 to 5 get a title. It is drawn at Offset so it moves with the label strip.
		if (GraphType == 0) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		} else if (GraphType == 1) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		} else if (GraphType == 2) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		} else if (GraphType == 3) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		} else if (GraphType == 4) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		}else if (GraphType == 5) {
			canvas.drawText( Title + UnitTitle, Offset, getHeight()/10, paint );
		}
		paint.setTextSize(getHeight()/17);	
		
		// Sits at the bottom-left, in the label margin beside the week numbers, and moves with
		// Offset.
		canvas.drawText("WK", Offset + 0, getHeight() - 20, paint);
	}
}
