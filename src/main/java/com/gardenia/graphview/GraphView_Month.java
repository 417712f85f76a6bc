/*
 * Draws a horizontally scrollable monthly chart in a custom Android View: one of six record lists,
 * chosen by GraphType, is plotted as bars (types 0 to 4) or as points joined by lines (type 5)
 * against a four-band value axis. Callers hand in lists through the setters and set the screen
 * width, start date and title, then request a redraw; onDraw reads only the list matching
 * GraphType. A first pass over the records sizes each day's column span, a second pass writes
 * weekday and day-number labels while walking DataDate forward a day at a time and then resetting
 * it, and a third pass scales and draws the values. Offset, set by setXOffset, is the scroll
 * position: the axis, its labels and the title shift with it, and anything at or left of the axis
 * is skipped. A touch stores its point in ViewTouch, and the next draw finds the bar under it and
 * shows that bar's value in a tag bitmap.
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
 * All chart state lives in fields and is only turned into pixels in onDraw; setXOffset is the only
 * setter that requests a redraw, so callers follow the other setters with UiUpdate.
 */
public class GraphView_Month extends View {
	/**
	 * First day shown. onDraw advances this same Calendar day by day and then resets it from a
	 * yy-MM-dd string, so after a draw it holds midnight of the start date.
	 */
	private Calendar DataDate = Calendar.getInstance();	
	private String Title = "";
	/**
	 * 0 reads Monthly_Graph_Distance, 1 Monthly_Graph_Calories, 2 Monthly_Graph_Step, 3
	 * Monthly_Graph_Sleep, 4 Monthly_Graph_Active and 5 Monthly_Graph_HR; any other value draws
	 * the grid, day labels and default axis labels but no title.
	 */
	private int GraphType = 0;	
	private int ScreenWidth = 0;	
	/**
	 * Horizontal scroll position in pixels. The y-axis, its labels and the title are shifted right
	 * by it, and labels, bars and points positioned at or left of ScreenWidth/10 + Offset are not
	 * drawn, so nothing overlaps the pinned axis.
	 */
	private int Offset = 0;
	
	/**
	 * Each record map must hold Integer values under Report_Data_Bar (zero-based day index, below
	 * the start month's day count), Report_Data_TimeZone (slot within that day) and
	 * Report_Data_Bar_Value (the plotted value); the casts in onDraw throw otherwise. The list for
	 * the current GraphType must be non-null before a draw.
	 */
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Step = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Light = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Wake = null;
	private ArrayList<HashMap<String, Object>> Monthly_Graph_Active = null;	
	private ArrayList<HashMap<String, Object>> Monthly_Graph_HR = null;
	
	public static final int FLIP_VERTICAL = 1;	
    public static final int FLIP_HORIZONTAL = 2;
    
    /**
     * Touch and selection state shared by onTouchEvent and onDraw: [0] and [1] are the last touch
     * x and y, [2] the value of the bar under that point (0 means none), [3] and [4] where the
     * value tag is anchored. It starts with the point 224,224 and no selection, so the first draw
     * hit-tests that point.
     */
    private double[] ViewTouch = {224, 224, 0, 0, 0} ;
    
    /**
     * Right edge of the grid in pixels, (column count + 2) * X_Term, written during onDraw; 0
     * before the first draw.
     */
    private int Max_X_Value = 0;
    private String UnitTitle = "";

    public GraphView_Month(Context context) {
        super(context);        
    }
    
    public GraphView_Month(Context context, AttributeSet props) {
        super(context,props);
    }
    
    /**
     * Returns the grid's right edge from the last onDraw; it is 0 until the view has drawn once.
     */
    public int GetMaxWidth(){               
        return Max_X_Value;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {  
    	// Stores the touch point and clears the previous selection; the redraw then hit-tests the
    	// point against the bars and fills ViewTouch[2..4] if one lies under it. Only types 0 to 4
    	// hit-test, so for type 5 a touch just clears the tag.
    	ViewTouch[0] = event.getX();
    	ViewTouch[1] = event.getY();
    	
    	ViewTouch[2] = 0;        	
    	ViewTouch[3] = 0;
    	ViewTouch[4] = 0;
    	invalidate();
        return super.onTouchEvent(event);         
    }
    
    /**
     * Zeroes the touch point and the selection, hiding the value tag on the next draw; it does not
     * redraw itself.
     */
    public void InitTouch(){
    	for(int i=0 ; i<5 ; i++){
    		ViewTouch[i] = 0;
    	}
    	
    }

    /**
     * Appended to Title when the title line is drawn.
     */
    public void SetUnitTitle(String Title){
    	UnitTitle = Title;
    }
    
    /**
     * Decodes the tag drawable and scales it to 150 by 120 px on every call. The tag placement in
     * onDraw is built on these sizes: it is lifted 120 px above a bar top and, when mirrored,
     * shifted 150 px left.
     */
    private Bitmap getTouchBitmap() {                
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.charttag), 150, 120, false);
    }
    
    /**
     * Returns a mirrored copy of src by scaling one axis by -1 through a Matrix. onDraw uses
     * FLIP_HORIZONTAL when the tag would run past the view's right edge.
     */
    public Bitmap flipImage(Bitmap src, int type) {                
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);                        
        } else {
            // A type other than the two constants gives null.
            return null;
        }        
        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);        
    }
    
	/**
	 * Stores the list reference without copying or redrawing; onDraw reads it only when GraphType
	 * is 0.
	 */
	public void SetWeely_Distance_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Distance){		
		this.Monthly_Graph_Distance	= Monthly_Graph_Distance;                
    }
	  
	/**
	 * Stored by reference; read only when GraphType is 2.
	 */
	public void SetWeely_Step_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Step){		
		this.Monthly_Graph_Step	= Monthly_Graph_Step;                
    }
        	    
    /**
     * Stored by reference; read only when GraphType is 1.
     */
    public void SetWeely_Calories_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Calories){		
		this.Monthly_Graph_Calories	= Monthly_Graph_Calories;                
    }
    
    /**
     * Stored by reference; read only when GraphType is 3.
     */
    public void SetWeely_Sleep_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep){		
		this.Monthly_Graph_Sleep = Monthly_Graph_Sleep;                
    }
    
    /**
     * Stored by reference; read only when GraphType is 4.
     */
    public void SetWeely_Active_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Active){		
		this.Monthly_Graph_Active = Monthly_Graph_Active;                
    }    
    
    /**
     * Stored by reference; read only when GraphType is 5, which draws a point line rather than
     * bars.
     */
    public void SetWeekly_Graph_HR(ArrayList<HashMap<String, Object>> Monthly_Graph_HR){		
		this.Monthly_Graph_HR = Monthly_Graph_HR;                
    }
    
	public void SetWeely_Light_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Light){		
		this.Monthly_Graph_Light = Monthly_Graph_Light;
    }
    
    public void SetWeely_Wake_Data(ArrayList<HashMap<String, Object>> Monthly_Graph_Wake){		
		this.Monthly_Graph_Wake = Monthly_Graph_Wake;		               
    }
            
    /**
     * Sets the text drawn at the top left and the series to plot; does not redraw.
     */
    public void setGraphTitle(String Title, int GraphType) {                              
    	this.Title = Title;        
    	this.GraphType = GraphType;
    }        
    
    /**
     * Width every layout value derives from: the measured width is three times it, the axis sits
     * at a tenth of it and a column is (ScreenWidth - ScreenWidth/7) / 15. With 0, every column
     * has zero width.
     */
    public void setScreenSize(int i) {        
    	ScreenWidth = i;
    }        
    
    /**
     * Sets the scroll position and redraws, moving the pinned axis, axis labels and title with it.
     */
    public void setXOffset(int i) {        
    	Offset = i;
    	invalidate();
    }        

    /**
     * Redraws after new data, date or title have been set through the setters that do not
     * invalidate.
     */
    public void UiUpdate() {
        invalidate();                                             
    }
    
    /**
     * Copies the time into the view's own Calendar, so later changes to cal do not reach the
     * chart. When the date is the first of a month, the label pass covers exactly that month's
     * days.
     */
    public void setStartDate(Calendar cal) {                           
    	DataDate.setTime(cal.getTime());
    }
    
    @Override    
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
		// super.onMeasure runs first so getMeasuredHeight holds the height the parent allowed.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
        int desiredHeight = getMeasuredHeight();

        // Three screen widths wide so the chart can be scrolled. The height keeps the parent's
        // measure.
        setMeasuredDimension(ScreenWidth*3, desiredHeight);       
    } 
    
    /**
     * Returns the day count of a zero-based month by asking the lenient Calendar for day 0 of the
     * following month, which rolls back to the last day of the requested one. Example: month 1,
     * year 2024 sets March, and day 0 resolves to February 29, giving 29; month 11 sets month 12,
     * which rolls into January of the next year and gives 31.
     */
    private static int getMaxDaysInMonth(int month,int year){
        Calendar cal=Calendar.getInstance();
        // Day 1 is set first so today's day of month, such as the 31st, cannot push the date into
        // a later month when MONTH changes.
        cal.set(Calendar.DAY_OF_MONTH,1);
        cal.set(Calendar.MONTH,month+1);
        cal.set(Calendar.YEAR,year);
        // The get yields 1, so day 0 is stored; the following get resolves day 0 to the last day
        // of the previous month.
        cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH)-1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
    
    @Override    
 	protected void onDraw(Canvas canvas) {     
		// The day count of the start date's month sizes DayPos, so each Report_Data_Bar index must
		// be below it.
		int MaxDays = getMaxDaysInMonth(DataDate.get(Calendar.MONTH), DataDate.get(Calendar.YEAR));
		
	    // DayPos[d] is how many columns day d occupies; it starts at 1 so days without records
	    // still get one column.
	    int[] DayPos = new int [MaxDays];
		
	    for(int k=0 ; k<DayPos.length ; k++){
	    	DayPos[k] = 1;
	    }
	    
	    // First pass over the selected list: a record with Report_Data_TimeZone t needs t + 2
	    // columns in its day, and the day keeps the largest need. Example: day 3 records with t 0
	    // and t 2 give DayPos[3] = 4. Only t of 0 or more can raise the count above 1, and t below
	    // -2 is ignored.
	    if(GraphType == 0){
	    	for(int k=0 ; k<Monthly_Graph_Distance.size() ; k++){            		
	    		int Pos = (Integer)Monthly_Graph_Distance.get(k).get("Report_Data_TimeZone") + 2;
	    		int DayIndex = (Integer)Monthly_Graph_Distance.get(k).get("Report_Data_Bar");

	    		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}
    	}else if(GraphType == 1){            	
    		for(int k=0 ; k<Monthly_Graph_Calories.size() ; k++){
    			int Pos = (Integer)Monthly_Graph_Calories.get(k).get("Report_Data_TimeZone") + 2;
        		int DayIndex = (Integer)Monthly_Graph_Calories.get(k).get("Report_Data_Bar");
        		    		
        		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}            	
    	}else if(GraphType == 2){
    		for(int k=0 ; k<Monthly_Graph_Step.size() ; k++){
    			int Pos = (Integer)Monthly_Graph_Step.get(k).get("Report_Data_TimeZone") + 2;
        		int DayIndex = (Integer)Monthly_Graph_Step.get(k).get("Report_Data_Bar");
        		    		
        		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}            	
    	}else if(GraphType == 3){
    		for(int k=0 ; k<Monthly_Graph_Sleep.size() ; k++){
    			int Pos = (Integer)Monthly_Graph_Sleep.get(k).get("Report_Data_TimeZone") + 2;
        		int DayIndex = (Integer)Monthly_Graph_Sleep.get(k).get("Report_Data_Bar");
        		    		
        		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}            	
    	}else if(GraphType == 4){
    		for(int k=0 ; k<Monthly_Graph_Active.size() ; k++){
    			int Pos = (Integer)Monthly_Graph_Active.get(k).get("Report_Data_TimeZone") + 2;
        		int DayIndex = (Integer)Monthly_Graph_Active.get(k).get("Report_Data_Bar");
        		    		
        		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}                        	
    	}else if(GraphType == 5){
    		for(int k=0 ; k<Monthly_Graph_HR.size() ; k++){
    			int Pos = (Integer)Monthly_Graph_HR.get(k).get("Report_Data_TimeZone") + 2;
        		int DayIndex = (Integer)Monthly_Graph_HR.get(k).get("Report_Data_Bar");
        		    		
        		if(Pos >= 0){
	    			if(Pos > DayPos[DayIndex]){
	    				DayPos[DayIndex] = Pos;
	    			}
	    		}
	    	}                        	
    	}    	    
	    
		// One Paint serves the whole draw; each section resets colour, style or size before use,
		// while settings such as the HR stroke width carry into later drawing.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    paint.setStyle(Paint.Style.FILL); 
	    
	    // Column width: the screen minus a seventh, split into 15 columns. Example: ScreenWidth
	    // 1080 gives (1080 - 154) / 15 = 61 px.
	    int X_Term = (ScreenWidth - ScreenWidth/7) / 15;
	    // Height of one of four value bands; the plot runs from getHeight()/10 down four bands.
	    // Example: height 800 gives 160, so the plot spans y 80 to 720.
	    int Y_Term = (getHeight() - getHeight()/5) / 4;
	    // Places the two label rows under the plot, at 1.1 and 2.2 times this size below
	    // getHeight() - getHeight()/10.
	    int ScreenTitleSize = getHeight()/24;
        // Running column counter across all days; after the label pass it equals the number of
        // columns walked, the sum of DayPos over those days.
        int TotalIndex = 0;
        // Half width of the Sunday label, also used as the half width of bars and points
        int BarHalfWidth = 0;
        // Calendar numbers weekdays from 1 (Sunday) to 7 (Saturday); the label branches advance it
        // per day and wrap 7 back to 1.
        int DayOfWeek = DataDate.get(Calendar.DAY_OF_WEEK);
	    SimpleDateFormat formatter = new SimpleDateFormat ( "yy-MM-dd");
        // The start date is kept as text so DataDate can be reset after the label loop walks it
        // forward.
        String dateString = formatter.format (DataDate.getTime());
        
        // One month after the start minus one day: for a start on the 1st this is the month's last
        // day, so MAX_DATE_OF_MONTH equals MaxDays. Example: start 2024-02-01 gives 2024-02-29, so
        // 29 iterations.
        Calendar cal = Calendar.getInstance();
		cal.setTime (DataDate.getTime());
		cal.add(Calendar.MONTH, +1);           			
		cal.add(Calendar.DATE, -1);		
	    
	    SimpleDateFormat sdf = new SimpleDateFormat ( "yy-MM-dd");	        	    
	    // For a mid-month start this is the day number before the same date next month; a start on
	    // 15 January gives 14 iterations.
	    int MAX_DATE_OF_MONTH =  cal.get(Calendar.DAY_OF_MONTH);        	    

        // Label pass: for each day the weekday letter is written once per column the day occupies,
        // then day numbers are written under the day's last column, then DataDate moves on so
        // DayPos is read for the right day.
        for(int i=0 ; i<MAX_DATE_OF_MONTH ; i++){
        	paint.setTextSize(getHeight()/24);     	        	
			// Sunday's letter is red, and its half width becomes BarHalfWidth for all bars and
			// points below. Any run of seven or more days contains a Sunday, so a month-long pass
			// sets it.
			if(DayOfWeek == 1){
				paint.setColor(Color.rgb(0xf2, 0x05, 0x4c));
				int TextWidth = (int)paint.measureText ( "S" ,   0, 1);
				TextWidth /= 2;
				BarHalfWidth = TextWidth;
				// DataDate's day of month minus 1 is the current day's index because DataDate
				// advances at the end of each iteration.
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){								
	    			// A letter is drawn only when its right half-width edge lies right of the axis
	    			// at ScreenWidth/10 + Offset; TotalIndex advances either way. The base x
	    			// divides before scaling: ScreenWidth 1080 gives 108 * 1.25 = 135.
	    			if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){														
	    				canvas.drawText("S" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term,  getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);	
	    			}
	        		TotalIndex++;
	    		}    	        				    		
				
				DayOfWeek++;
			}else if(DayOfWeek == 2){
				int TextWidth = (int)paint.measureText ( "M" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth) {					
						canvas.drawText("M" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}    	        				
				DayOfWeek++;	        		        			
			}else if(DayOfWeek == 3){
				int TextWidth = (int)paint.measureText ( "T" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){					
						canvas.drawText("T" , (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}    	        				
				
				DayOfWeek++;	        		
			}else if(DayOfWeek == 4){
				int TextWidth = (int)paint.measureText ( "W" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){					
						canvas.drawText("W" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}   					
				
				DayOfWeek++;	
			}else if(DayOfWeek == 5){
				int TextWidth = (int)paint.measureText ( "T" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){					
						canvas.drawText("T" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}    	        								
				DayOfWeek++;
			}else if(DayOfWeek == 6){
				int TextWidth = (int)paint.measureText ( "F" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){					
						canvas.drawText("F" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}    	        								
				DayOfWeek++;
			}else if(DayOfWeek == 7){
				int TextWidth = (int)paint.measureText ( "S" ,   0, 1);
				TextWidth /= 2;
				paint.setColor(Color.rgb(0, 0, 0));
				for(int k=0 ; k<DayPos[DataDate.get(Calendar.DAY_OF_MONTH) - 1] ; k++){
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){					
						canvas.drawText("S" ,  (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term, getHeight() - getHeight()/10 + (int)(ScreenTitleSize*1.1), paint);
	    			}
					TotalIndex++;
	    		}    	        										
	    		// After a Saturday's columns, a vertical divider spanning the plot height is drawn
	    		// at TotalIndex*X_Term + 170 in the current black, when the next column passes the
	    		// visibility test.
	    		if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + TotalIndex*X_Term + TextWidth){				
    				canvas.drawLine(TotalIndex*X_Term + 170, getHeight()/10, TotalIndex*X_Term + 170, getHeight()/10 + Y_Term*4, paint);	
	    		}				
				
				// Saturday wraps to Sunday.
				DayOfWeek = 1;
			}
			
			paint.setColor(Color.rgb(0, 0, 0));
						
			// Day numbers are written for day 1 and days 5, 10, 15, 20, 25 and 30: i = 4 gives
			// (4+1) % 5 == 0 and the label 5.
			if(i == 0 || (i+1) % 5 == 0){
				int TextWidth = (int)paint.measureText ( String.valueOf(i+1) ,   0, String.valueOf(i+1).length());
				TextWidth /= 2;				
				// TotalIndex - 1 is the last column of the day just labelled; two-digit numbers
				// move 8 px left.
				if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + (TotalIndex-1)*X_Term - ((i+1) < 10 ? 0 : 8) + TextWidth){						
    				canvas.drawText(String.valueOf(i+1) ,  (int)(ScreenWidth/10*1.25) + (TotalIndex-1)*X_Term - ((i+1) < 10 ? 0 : 8), getHeight() - getHeight()/10 + (int)(ScreenTitleSize*2.2), paint);
    			}				
				
			}			
			// Mutates the shared start date; the reset after the loop lets the next draw start
			// from the same day.
			DataDate.add(Calendar.DATE, +1);
        }
        
    	try{
    		// Restores the start date from its yy-MM-dd text, dropping the time of day. A parse
    		// exception is swallowed, leaving DataDate advanced by the number of days walked.
    		DataDate.setTime(sdf.parse(dateString));		
		} catch (Exception e) {
		}    					
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0, 0, 0));
        
        // Five horizontal grid lines, one per band boundary, run from the axis to two columns past
        // the last day; the inner loop draws each line three times at identical coordinates.
        for(int i=0 ; i<5 ; i++){
        	for(int k=0 ; k<3 ; k++){
		        canvas.drawLine(ScreenWidth/10 + Offset, getHeight()/10 + i * Y_Term, (TotalIndex + 2) * X_Term, getHeight()/10 + i * Y_Term, paint);	
        	}
        }                         
        // The y-axis is three adjacent hairlines starting at ScreenWidth/10 + Offset, so it stays
        // pinned while scrolling.
        for(int k=0 ; k<3 ; k++){
	        canvas.drawLine(ScreenWidth/10 + k + Offset, getHeight()/10, ScreenWidth/10 + k + Offset, getHeight()/10 + Y_Term*4, paint);                 
        }                                                  
        // Right border at (TotalIndex + 2) * X_Term, not shifted by Offset.
        for(int k=0 ; k<3 ; k++){
	        canvas.drawLine((TotalIndex + 2) * X_Term, getHeight()/10, (TotalIndex + 2) * X_Term, getHeight()/10 + Y_Term*4, paint);                 
        }                 
                        
        // The two extra columns count toward the scroll width; example: 31 single-column days with
        // X_Term 61 give Max_X_Value = 33 * 61 = 2013.
        TotalIndex+=2;
        Max_X_Value = TotalIndex * X_Term;
        
        // Series colour for types 0 to 4; type 3 replaces it per visible bar and type 5 sets its
        // own colour.
        if(GraphType == 0){    
        	paint.setColor(Color.rgb(0x43, 0x5e, 0xcb));       	
        }else if(GraphType == 1){
        	paint.setColor(Color.rgb(0xb1, 0x6f, 0xac));
        }else if(GraphType == 2){
        	paint.setColor(Color.rgb(0x58, 0x9a, 0x1c));            	
	    }else if(GraphType == 3){
        	paint.setColor(Color.rgb(0xf2, 0x7d, 0));            	
	    }else if(GraphType == 4){
        	paint.setColor(Color.rgb(0xb4, 0x41, 0x3b));            	
	    }
                    
        // Bars, points and tag text are filled; the grid above used STROKE.
        paint.setStyle(Paint.Style.FILL); 
        
        // Top of the value axis. It stays 0 when the selected list is empty or its scaled maximum
        // is 0, which selects the default labels at the end. Values compare with >= against a
        // start of 0, so negative values never raise it.
        int TotalMaxValue = 0;
        
        // Type 0 values are hundredths: the axis labels and the tag divide by 100 and print two
        // decimals.
        if(GraphType == 0 && Monthly_Graph_Distance.size() > 0){
        	for(int k=0 ; k<Monthly_Graph_Distance.size() ; k++){
        		if((Integer)Monthly_Graph_Distance.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_Distance.get(k).get("Report_Data_Bar_Value");        			
        		}
        	}    	        		            		          	        	
        	
        	// Rounds the maximum up to a multiple of 20 below 1000 and of 100 from 1000 up.
        	// Example: 437 has remainder 17, so 420 + 20 = 440; 1234 becomes 1300; 440 stays 440.
        	if(TotalMaxValue < 1000){
        		int Value = TotalMaxValue%20;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 20 : 0);
        		
        	}else {
        		int Value = TotalMaxValue%100;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 100 : 0);
        		
        	}
        	// A zero maximum would divide by zero in the bar heights, so nothing is plotted.
        	if(TotalMaxValue != 0){
        		for(int i=0 ; i<Monthly_Graph_Distance.size() ; i++){
        			int Value =(Integer)Monthly_Graph_Distance.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_Distance.get(i).get("Report_Data_Bar");
        					
        			// The record's column is the sum of DayPos over earlier days plus
        			// Report_Data_TimeZone + 1. Example: DayPos starting {1, 2, 1} and a day-2
        			// record with t 0 give 1 + 2 + 1 = column 4.
        			int AddIndex = (Integer)Monthly_Graph_Distance.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}

		        	// The bar is two half-widths wide from its column's x and rises from the plot
		        	// bottom by 4*Y_Term*Value/TotalMaxValue. Example: Y_Term 160, value 220 and
		        	// maximum 440 give a 320 px bar.
		        	Rect rect = new Rect((int)(ScreenWidth/10*1.25) + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue, 
		        			(int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4);                
		        	// Bars whose centre is at or left of the axis are skipped, together with their
		        	// hit-test.
		        	if(Offset+ScreenWidth/10 >= (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term) {
		        		continue;
		        	}
		        	
			        canvas.drawRect(rect, paint);
			        
			        // Hit-test against the bar's rectangle; a later record that also contains the
			        // point overwrites the selection.
			        if(ViewTouch[0] >= ScreenWidth/10*1.25 + (DayPosition+AddIndex)*X_Term && ViewTouch[0] <= (int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term && 
			        		ViewTouch[1] >= getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue && ViewTouch[1] <= getHeight()/10 + Y_Term*4){
			        	ViewTouch[2] = Value;
			        	ViewTouch[3] = (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term;
			        	// The tag's top sits 120 px, its height, above the bar top, clamped to no
			        	// less than 75.
			        	ViewTouch[4] = getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue - 120;
			        	if(ViewTouch[4] <= 75){
			        		ViewTouch[4] = 75;
			        	}
			        }
        		}
    			paint.setColor(Color.rgb(0, 0, 0));
    			// onDraw never clears ViewTouch[2], so the tag reappears on every redraw until the
    			// next touch or InitTouch; a selected value of 0 shows no tag.
    			if(ViewTouch[2] != 0){
    				// When 250 px right of the anchor would pass the view's width, the tag is
    				// mirrored and drawn 150 px, its width, left of the anchor, with the text
    				// moved the same amount.
    				if(ViewTouch[3] + 250 <= getWidth()){
    					canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);        		 
    					// Hundredths to units: 1234 prints 12.34.
    					String result = String.format(Locale.US, "%.2f", ViewTouch[2]/100);
    					canvas.drawText(result, 20 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}else{
    					canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), -150 + (float)ViewTouch[3], (float)ViewTouch[4], null);      
    					String result = String.format(Locale.US, "%.2f", ViewTouch[2]/100);
    					canvas.drawText(result, 20 -150 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}
    			}

    			paint.setColor(Color.rgb(0, 0, 0));
    			
    			String[] GraphLabel_Text = new String[4];			
    			if(TotalMaxValue > 9999){
    				paint.setTextSize(getHeight()/40);
    			}else{
    				paint.setTextSize(getHeight()/32);
    			}        			
    			// Labels for the top, 3/4, 1/2 and 1/4 grid lines, in units: 440 gives 4.40, 3.30,
    			// 2.20 and 1.10; the bottom line has no label.
    			GraphLabel_Text[0] = String.format(Locale.US, "%.2f", (double)TotalMaxValue/100);
    			GraphLabel_Text[1] = String.format(Locale.US, "%.2f", (double)(TotalMaxValue*3)/400);
    			GraphLabel_Text[2] = String.format(Locale.US, "%.2f", (double)TotalMaxValue/200);
    			GraphLabel_Text[3] = String.format(Locale.US, "%.2f", (double)TotalMaxValue/400);
            	        			
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				// Each label ends 0.2 of its own width before the pinned axis, with its
    				// baseline getHeight()/58 below its grid line.
    				canvas.drawText(GraphLabel_Text[k], ScreenWidth/10 + Offset - (int)(TextWidth*1.2),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);
    			}
        	}
        }
        
        // Type 1 plots whole numbers; the scale never drops below 1000, so a non-empty list always
        // draws.
        if(GraphType == 1 && Monthly_Graph_Calories.size() > 0){
        	for(int k=0 ; k<Monthly_Graph_Calories.size() ; k++){
        		if((Integer)Monthly_Graph_Calories.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_Calories.get(k).get("Report_Data_Bar_Value");        			
        		}
        	}
        	
        	// Below 1000 the axis is fixed at 1000; up to 9999 it rounds up to 200s (3450 becomes
        	// 3600), and from 10000 up to 1000s (12345 becomes 13000).
        	if(TotalMaxValue < 1000){
        		TotalMaxValue = 1000;
        	}else if(TotalMaxValue < 10000){
        		int Value = TotalMaxValue%200;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 200 : 0);
        	}else{
        		int Value = TotalMaxValue%1000;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 1000 : 0);
        	}
        	        
        	if(TotalMaxValue != 0){
        		for(int i=0 ; i<Monthly_Graph_Calories.size() ; i++){
        			int Value =(Integer)Monthly_Graph_Calories.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_Calories.get(i).get("Report_Data_Bar");
        			int AddIndex = (Integer)Monthly_Graph_Calories.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}
        			                                                            	
        			// Here the off-axis check runs before the rectangle is built and the hit-test
        			// before drawing; the outcome matches type 0.
        			if(Offset+ScreenWidth/10 >= (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term){
        				continue;
        			}
        			
        			Rect rect = new Rect((int)(ScreenWidth/10*1.25) + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue, 
		        			(int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4);
			        
			        if(ViewTouch[0] >= ScreenWidth/10*1.25 + (DayPosition+AddIndex)*X_Term && ViewTouch[0] <= (int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term && 
			        		ViewTouch[1] >= getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue && ViewTouch[1] <= getHeight()/10 + Y_Term*4){
			        	ViewTouch[2] = Value;
			        	ViewTouch[3] = (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term; 
			        	ViewTouch[4] = getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue - 120;
			        		
			        	if(ViewTouch[4] <= 75){
			        		ViewTouch[4] = 75;
			        	}
			        }
			        canvas.drawRect(rect, paint);
        		}
        		
    			paint.setColor(Color.rgb(0, 0, 0));
    			if(ViewTouch[2] != 0){
    				if(ViewTouch[3] + 250 <= getWidth()){
    					canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);        		 
    					canvas.drawText(String.valueOf((int)ViewTouch[2]), 20 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);    					
    				}else{
    					canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), -150 + (float)ViewTouch[3], (float)ViewTouch[4], null);      
    					canvas.drawText(String.valueOf((int)ViewTouch[2]), 20 -150 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);    					
    				}
    			}

    			paint.setColor(Color.rgb(0, 0, 0));        			            			            			
    			// Integer division truncates the lower labels: 3600 gives 3600, 2700, 1800 and
    			// 900; 1000 gives 1000, 750, 500 and 250.
    			String[] GraphLabel_Text = {String.valueOf(TotalMaxValue), String.valueOf(TotalMaxValue*3/4), String.valueOf(TotalMaxValue/2), String.valueOf(TotalMaxValue/4)};
    			if(TotalMaxValue > 9999){
    				paint.setTextSize(getHeight()/40);
    			}else{
    				paint.setTextSize(getHeight()/32);
    			}        			            			
        			
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k], ScreenWidth/10  + Offset - (int)(TextWidth*1.2),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}
        	}
        }
        
        // Type 2 rounds up to 200s below 10000 (7890 becomes 8000) and to 1000s from 10000 up; a
        // list whose values are all 0 or less keeps TotalMaxValue at 0 and falls through to the
        // default labels.
        if(GraphType == 2 && Monthly_Graph_Step.size() > 0){             
        	for(int k=0 ; k<Monthly_Graph_Step.size() ; k++){
        		if((Integer)Monthly_Graph_Step.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_Step.get(k).get("Report_Data_Bar_Value"); 
        		}
        	}
        	
        	if(TotalMaxValue < 10000){
        		int Value = TotalMaxValue%200;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 200 : 0);
        	}else {
        		int Value = TotalMaxValue%1000;
        		TotalMaxValue -= Value;
        		TotalMaxValue += (Value != 0 ? 1000 : 0);            		
        	}
        	if(TotalMaxValue != 0){
        		for(int i=0 ; i<Monthly_Graph_Step.size() ; i++){
        			int Value =(Integer)Monthly_Graph_Step.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_Step.get(i).get("Report_Data_Bar");
        			int AddIndex = (Integer)Monthly_Graph_Step.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}
        			
		        	Rect rect = new Rect((int)(ScreenWidth/10*1.25) + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue, 
		        			(int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4);
		        			
		        	if(Offset+ScreenWidth/10 >= (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term) {
	        				continue;
	        		}
        				
        			canvas.drawRect(rect, paint);
        				        			
			        if(ViewTouch[0] >= ScreenWidth/10*1.25 + (DayPosition+AddIndex)*X_Term && ViewTouch[0] <= (int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term && 
			        		ViewTouch[1] >= getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue && ViewTouch[1] <= getHeight()/10 + Y_Term*4){        	
			        	ViewTouch[2] = Value;
			        	ViewTouch[3] = (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term;             		
			        	ViewTouch[4] = getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue - 120;        		
			        	if(ViewTouch[4] <= 75){
				    		ViewTouch[4] = 75;
				    	}
			        }
        		}
    			paint.setColor(Color.rgb(0, 0, 0));
    			if(ViewTouch[2] != 0){
    				if(ViewTouch[3] + 250 <= getWidth()){
    					canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);        		 
    					canvas.drawText(String.valueOf((int)ViewTouch[2]), 20 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}else{
    					canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), -150 + (float)ViewTouch[3], (float)ViewTouch[4], null);      
    					canvas.drawText(String.valueOf((int)ViewTouch[2]), 20 -150 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}
    			}
    			paint.setColor(Color.rgb(0, 0, 0));        			
    			String[] GraphLabel_Text = {String.valueOf(TotalMaxValue), String.valueOf(TotalMaxValue*3/4), String.valueOf(TotalMaxValue/2), String.valueOf(TotalMaxValue/4)};        			        			
    			if(TotalMaxValue > 9999){
    				paint.setTextSize(getHeight()/40);
    			}else{
    				paint.setTextSize(getHeight()/32);
    			}                      	        			
    			
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k], ScreenWidth/10 + Offset - (int)(TextWidth*1.2),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}        			        			        			
        	}        		        		            		        
        }
        
        // Type 3 values are minutes: the axis labels divide by 60 and the tag prints hours and
        // minutes.
        if(GraphType == 3 && Monthly_Graph_Sleep.size() > 0){             
        	for(int k=0 ; k<Monthly_Graph_Sleep.size() ; k++){
        		if((Integer)Monthly_Graph_Sleep.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_Sleep.get(k).get("Report_Data_Bar_Value");        			
        		}
        	}
        	
        	// Snaps the maximum to 8, 12, 16, 20 or 24 hours in minutes. Example: 500 is above
        	// 480, so the axis is 720; any maximum up to 480, including 0, gives 480.
        	if(TotalMaxValue > 1200){
        		TotalMaxValue = 1440;	        		
        	}else if(TotalMaxValue > 960){
        		TotalMaxValue = 1200;        		
        	}else if(TotalMaxValue > 720){
        		TotalMaxValue = 960;        		
        	}else if(TotalMaxValue > 480){
        		TotalMaxValue = 720;        		
        	}else{
        		TotalMaxValue = 480;        		
        	}
        	if(TotalMaxValue != 0){
        		for(int i=0 ; i<Monthly_Graph_Sleep.size() ; i++){
        			int Value =(Integer)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_Sleep.get(i).get("Report_Data_Bar");
        			int AddIndex = (Integer)Monthly_Graph_Sleep.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}
        			                    
					// Drawing and hit-testing both sit inside the visibility test; the bar colour
					// set here replaces the series colour chosen earlier.
					if(Offset+ScreenWidth/10 < (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term) {
		        		
		        		paint.setColor(Color.rgb(0x89, 0xc9, 0xd0));     
		        			
		        		Rect rect1 = new Rect((int)(ScreenWidth/10*1.25) + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue, 
		        				(int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4);                        	
				        
				        canvas.drawRect(rect1, paint);	                      	
				                        	                                            	                       		
				        if(ViewTouch[0] >= ScreenWidth/10*1.25 + (DayPosition+AddIndex)*X_Term && ViewTouch[0] <= (int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term && 
				        		ViewTouch[1] >= getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue && ViewTouch[1] <= getHeight()/10 + Y_Term*4){
				        	ViewTouch[2] = Value;
				        	ViewTouch[3] = (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term;             		
				        	ViewTouch[4] = getHeight()/10 + Y_Term*4 - Y_Term*4*Value/TotalMaxValue - 120;
				        	if(ViewTouch[4] <= 75){
					    		ViewTouch[4] = 75;
					    	}
				        }
				                                        
					}
        		}   
    			paint.setColor(Color.rgb(0, 0, 0));
    			if(ViewTouch[2] != 0){
    				if(ViewTouch[3] + 250 <= getWidth()){
    					canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);        		 
    					// Hours appear only when there is at least one: 135 gives 2h15m, 45 gives
    					// 45m.
    					String TimeString = (((int)ViewTouch[2] / 60) > 0 ? ((int)ViewTouch[2] / 60 + "h") : "") + (int)ViewTouch[2]%60 + "m";
    					
    					// Fixed pixel sizes: text with hours uses 35, minutes alone 45.
    					if((int)ViewTouch[2] / 60 > 0){
    						paint.setTextSize(35);
    					}else{
    						paint.setTextSize(45);
    					}    		
    					
    					canvas.drawText(TimeString, 20 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}else{
    					canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), -150 + (float)ViewTouch[3], (float)ViewTouch[4], null);      
    					String TimeString = (((int)ViewTouch[2] / 60) > 0 ? ((int)ViewTouch[2] / 60 + "h") : "") + (int)ViewTouch[2]%60 + "m";
    					
    					if((int)ViewTouch[2] / 60 > 0){
    						paint.setTextSize(35);
    					}else{
    						paint.setTextSize(45);
    					}    		
    					
    					// The mirrored tag's text starts 10 px in rather than 20.
    					canvas.drawText(TimeString, 10 -150 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}
    			}            		
    			paint.setColor(Color.rgb(0, 0, 0));        			        			
    			// Axis labels in whole hours: 720 gives 12, 9, 6 and 3.
    			String[] GraphLabel_Text = {String.valueOf(TotalMaxValue/60), String.valueOf(TotalMaxValue*3/(4*60)), String.valueOf(TotalMaxValue/(2*60)), String.valueOf(TotalMaxValue/(4*60))};        			        			        			        			
    			paint.setTextSize(getHeight()/28);        			        			
    			
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k], ScreenWidth/10 + Offset - (int)(TextWidth*1.2),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}
        	}        		        		            		        
		}
        
        // Type 4 rounds the maximum up to the next 10 (37 becomes 40); a list whose values are all
        // 0 or less uses 40, drawing zero-height bars.
        if(GraphType == 4 && Monthly_Graph_Active.size() > 0){             
			
        	for(int k=0 ; k<Monthly_Graph_Active.size() ; k++){
        		if((Integer)Monthly_Graph_Active.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_Active.get(k).get("Report_Data_Bar_Value");        			
        		}
        	}
        	        	
        	int Value = TotalMaxValue%10;
        	TotalMaxValue -= Value;
        	TotalMaxValue += (Value != 0 ? 10 : 0);
        	
        	if(TotalMaxValue == 0){
        		TotalMaxValue = 40;
        	}
        	        		        	        			        	
        	if(TotalMaxValue != 0){
        		for(int i=0 ; i<Monthly_Graph_Active.size() ; i++){
        			int Active_Value =(Integer)Monthly_Graph_Active.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_Active.get(i).get("Report_Data_Bar");
        			int AddIndex = (Integer)Monthly_Graph_Active.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}
        			                               	                                                
		        	Rect rect = new Rect((int)(ScreenWidth/10*1.25) + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4 - Y_Term*4*Active_Value/TotalMaxValue, 
		        			(int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term, getHeight()/10 + Y_Term*4);
		        			
		        	if(Offset+ScreenWidth/10 >= (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term) {
	        			continue;
	        		}
		        			
		        	canvas.drawRect(rect, paint);
		        			                
				    if(ViewTouch[0] >= ScreenWidth/10*1.25 + (DayPosition+AddIndex)*X_Term && ViewTouch[0] <= (int)(ScreenWidth/10*1.25) + 2*BarHalfWidth + (DayPosition+AddIndex)*X_Term && 
				        		ViewTouch[1] >= getHeight()/10 + Y_Term*4 - Y_Term*4*Active_Value/TotalMaxValue && ViewTouch[1] <= getHeight()/10 + Y_Term*4){
				    	ViewTouch[2] = Active_Value;
				    	ViewTouch[3] = (int)(ScreenWidth/10*1.25) + BarHalfWidth + (DayPosition+AddIndex)*X_Term;           		
				    	ViewTouch[4] = getHeight()/10 + Y_Term*4 - Y_Term*4*Active_Value/TotalMaxValue - 120;
				    	if(ViewTouch[4] <= 75){
				    		ViewTouch[4] = 75;
				    	}
				    }
        		}   
    			paint.setColor(Color.rgb(0, 0, 0));
    			if(ViewTouch[2] != 0){
    				if(ViewTouch[3] + 250 <= getWidth()){
    					canvas.drawBitmap(getTouchBitmap(), (float)ViewTouch[3], (float)ViewTouch[4], null);        		 
    					String TimeString = String.valueOf((int)ViewTouch[2]);
    					canvas.drawText(TimeString, 20 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}else{
    					canvas.drawBitmap(flipImage(getTouchBitmap(), FLIP_HORIZONTAL), -150 + (float)ViewTouch[3], (float)ViewTouch[4], null);
    					String TimeString = String.valueOf((int)ViewTouch[2]);
    					
    					canvas.drawText(TimeString, 20 -150 + (float)ViewTouch[3], 65 + (float)ViewTouch[4], paint);
    				}
    			}
    			paint.setColor(Color.rgb(0, 0, 0));
    			String[] GraphLabel_Text = {String.valueOf(TotalMaxValue), String.valueOf(TotalMaxValue*3/4), String.valueOf(TotalMaxValue/2), String.valueOf(TotalMaxValue/4)};        			        			        			        			
    			if(TotalMaxValue > 999){
					paint.setTextSize(getHeight()/32);
				}else{
					paint.setTextSize(getHeight()/28);
				}
				
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k],  ScreenWidth/10 + Offset - (int)(TextWidth*1.2), getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}
        	}        		        		            		        
		}
        
        if(GraphType == 5 && Monthly_Graph_HR.size() > 0){
        	for(int k=0 ; k<Monthly_Graph_HR.size() ; k++){
        		if((Integer)Monthly_Graph_HR.get(k).get("Report_Data_Bar_Value") >= TotalMaxValue){
        			TotalMaxValue = (Integer)Monthly_Graph_HR.get(k).get("Report_Data_Bar_Value");        			
        		}
        	}
        	        	
        	// Same rounding as type 4, with 80 as the scale when no value is positive. Example:
        	// 123 becomes 130.
        	int Value = TotalMaxValue%10;
        	TotalMaxValue -= Value;
        	TotalMaxValue += (Value != 0 ? 10 : 0);
        	
        	if(TotalMaxValue == 0){
        		TotalMaxValue = 80;
        	}
        	    	        	
        	if(TotalMaxValue != 0){
        		// Type 5 draws points joined by lines instead of bars and keeps no touch
        		// selection.
        		paint.setColor(Color.rgb(0xff, 0x66, 0x99));
        		
        		// Pixel position of the previous positive point; 0 means there is none, so a
        		// record with a value of 0 or less breaks the line.
        		int PrevX = 0;
        		int PrevY = 0;
        		for(int i=0 ; i<Monthly_Graph_HR.size() ; i++){
        			int HR_Value =(Integer)Monthly_Graph_HR.get(i).get("Report_Data_Bar_Value");
        			int DayIndex =(Integer)Monthly_Graph_HR.get(i).get("Report_Data_Bar");
        			int AddIndex = (Integer)Monthly_Graph_HR.get(i).get("Report_Data_TimeZone")+1;
        			int DayPosition = 0;
        			for(int k=0 ; k<DayIndex; k++){
        				DayPosition += DayPos[k];
        			}
        			
        			// Unlike the bar types, the slot offset is folded into DayPosition, and each
        			// point sits at the column's centre, BarHalfWidth right of its x.
        			DayPosition += AddIndex;
        			
        			// Logs the axis position and the previous x for every record.
        			Log.d("DebugMessage", "check : " + (Offset+ScreenWidth/10) + "|" + PrevX);
        			
        			// Segments join consecutive positive records in list order, not column order,
        			// with a 3 px stroke that stays set on the Paint.
        			if(PrevX != 0 && PrevY != 0 && HR_Value > 0){
        				paint.setStrokeWidth(3);            		
        				
        				// A segment is skipped when its start is at or left of the axis, even if
        				// its end is visible.
        				if(PrevX > Offset+ScreenWidth/10){
				        	canvas.drawLine(PrevX, 
				        			PrevY,  
				        			(int)(ScreenWidth/10*1.25) + DayPosition*X_Term + BarHalfWidth, 
				        			getHeight()/10 + Y_Term*4 - Y_Term*4*HR_Value/TotalMaxValue,paint);
        				}
				    }	    
        			
        			if(HR_Value > 0){        				
        				// Points are circles of radius BarHalfWidth drawn only right of the axis;
        				// PrevX and PrevY are updated even for hidden points so the next segment
        				// can test them.
        				if((int)(ScreenWidth/10*1.25) + DayPosition*X_Term + BarHalfWidth > Offset+ScreenWidth/10){
        					canvas.drawCircle((int)(ScreenWidth/10*1.25) + DayPosition*X_Term + BarHalfWidth, 
        							getHeight()/10 + Y_Term*4 - Y_Term*4*HR_Value/TotalMaxValue, 
        							BarHalfWidth, paint);				        			
        				}
		        		
        				PrevX = (int)(ScreenWidth/10*1.25) + DayPosition*X_Term + BarHalfWidth;
        				PrevY = getHeight()/10 + Y_Term*4 - Y_Term*4*HR_Value/TotalMaxValue;
        			}else{
        				PrevX = 0;
        				PrevY = 0;
        			}
        		}   
        		
    			paint.setColor(Color.rgb(0, 0, 0));        			        			        			        			        			
    			String[] GraphLabel_Text = {String.valueOf(TotalMaxValue), String.valueOf(TotalMaxValue*3/4), String.valueOf(TotalMaxValue/2), String.valueOf(TotalMaxValue/4)};        			        			        			        			
				paint.setTextSize(getHeight()/28);
				
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k],  ScreenWidth/10 + Offset - (int)(TextWidth*1.2), getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}
        	}        		
		}
                
        // No data: draw default axis labels
        if(TotalMaxValue == 0){  
        	// Reached for an empty list, for types 0 and 2 when no value is positive, and for a
        	// GraphType outside 0 to 5; types 0 to 4 then show 4, 3, 2 and 1, and type 5 shows 80,
        	// 60, 40 and 20.
        	int MaxValue = 4;
	    	if(GraphType == 0){
	    		MaxValue = 4;
        	}else if(GraphType == 1){
        		MaxValue = 4;
        	}else if(GraphType == 2){
        		MaxValue = 4;
        	}else if(GraphType == 3){
        		MaxValue = 4;
        	}else if(GraphType == 4){
        		MaxValue = 4;        				                            	
        	}else if(GraphType == 5){
        		MaxValue = 80;            	        		        		        
        	}
        	
        	paint.setColor(Color.rgb(0, 0, 0));        			        			        			        			        			
        	String[] GraphLabel_Text = {String.valueOf(MaxValue), String.valueOf(MaxValue*3/4), String.valueOf(MaxValue/2), String.valueOf(MaxValue/4)};        			        			        			        			
        	paint.setTextSize(getHeight()/28);
        	
    		// Single-digit labels use a wider gap from the axis, 1.7 of their width instead of
    		// 1.2.
    		if(MaxValue > 10){
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							    				
    				canvas.drawText(GraphLabel_Text[k], ScreenWidth/10  + Offset - (int)(TextWidth*1.2),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);		        				
    			}		        		
    		}else{
    			for(int k=0 ; k<4 ; k++){
    				int TextWidth = (int)paint.measureText ( GraphLabel_Text[k] ,   0, GraphLabel_Text[k].length());    							
    				canvas.drawText(GraphLabel_Text[k],  ScreenWidth/10 + Offset - (int)(TextWidth*1.7),  getHeight()/10 + getHeight()/58 + k * Y_Term , paint);
    			}
    		}
		}
        
        paint.setColor(Color.rgb(0, 0, 0));                                
        // Each branch draws the same Title + UnitTitle at x = Offset, so the title moves with the
        // axis; a GraphType outside 0 to 5 draws no title.
        paint.setTextSize(getHeight()/18);
        
        if(GraphType == 0){	            	            	
        	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);
	    }else if(GraphType == 1){	       	            	        
        	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);
	    }else if(GraphType == 2){
	    	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);
	    }else if(GraphType == 3){
	    	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);
	    }else if(GraphType == 4){
	    	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);	    
	    }else if(GraphType == 5){	    	
        	canvas.drawText(Title+UnitTitle, Offset, getHeight()/14 ,  paint);	                    
	    }                
    }
}
