/*
 * Draws a scrollable 24-hour chart as a custom view: a value grid, hour ticks and labels along the
 * bottom, then the data as filled bars or as a line of points. The host supplies the screen width,
 * the zoom level, a horizontal scroll offset and a list of maps keyed "Data_Value",
 * "Data_Time_5min" and "Data_Number_Bar". onMeasure reports a width of 16.3 screen widths, and
 * each onDraw rebuilds every geometry value from the current fields. While drawing it also records
 * the pixel span of the data, which ScrollLocation and LastScrollLocation return afterwards.
 * Anything left of the scroll offset plus half the left margin is skipped, and the value axis, its
 * labels and the titles move with the offset so they stay in view.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GraphView_no_zoom extends View {
	private boolean isInteger = true;
	private boolean isBarChart = true;
	private boolean smoothCurve = true;
	/**
	 * Base unit for all horizontal geometry: the left margin, the hour spacing and the measured
	 * width are fractions or multiples of it, so it must be set before the first measure.
	 */
	private int ScreenWidth = 0;
	/**
	 * Chooses the time slot size: 0, 1, 2 and 3 give 2, 4, 12 and 60 slots per hour. With any
	 * other value the hour spacing becomes zero and the whole time axis collapses to one position.
	 */
	private int Zoom = 2;
	/**
	 * Horizontal scroll position in pixels. Content left of it plus half the left margin is not
	 * drawn, and the value axis is drawn at it so the axis follows the scroll.
	 */
	private int Xaxis_Offset = 0;
	/**
	 * Right end of the grid lines from the last draw, equal to 26 hour spacings; it stays 0 until
	 * the first onDraw.
	 */
	private int Max_X_Value = 0;
	/**
	 * Pixel x of the first and last data slot, reset and recomputed on every draw, so they only
	 * hold meaningful values after a draw with data.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Steps";
	/**
	 * Bottom-axis labels for hours 0 to 24, filled in by onMeasure and is12HRFormat.
	 */
	private String[] TimeString = new String[25];
	private boolean _12Hr_format;
	/**
	 * Each map must hold Integer values under "Data_Value" plus "Data_Time_5min" for bars or
	 * "Data_Number_Bar" for lines; the casts in onDraw fail on a missing key or a value of another
	 * type.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	/**
	 * Selects the bar colour and, for 1, rounding the value scale up to a multiple of 400 and
	 * whole-number axis labels divided by 100.
	 */
	private int GType = 0;
	/**
	 * Copy of ScreenWidth taken at measure time; LastScrollLocation uses it, so a width changed
	 * after the last measure is not seen there.
	 */
	private int ScreenSize_Width = 0;
	
	public GraphView_no_zoom(Context ctx){
		super(ctx);
	}
	public GraphView_no_zoom(Context ctx, AttributeSet attrs){
		super(ctx,attrs);
	}
	public void setGraphType(int nType){
		GType = nType;
		invalidate();
	}
	public void setisBarChart(boolean bb){
		isBarChart = bb;
		invalidate();
	}
	/**
	 * Returns the grid's right edge from the most recent draw, e.g. 3510 for a 1080 screen width
	 * at zoom 2 (135 × 26).
	 */
	public int GetMaxWidth(){
		return Max_X_Value;
	}	
	public void SetInteger(boolean bb){
		isInteger = bb;
	}	
	/**
	 * Sets the width only, with no invalidate or requestLayout, so the new value takes effect at
	 * the next measure or draw the host triggers.
	 */
	public void SetScreenWidth(int sc_width){
		ScreenWidth = sc_width;
	}
	public void SetUnitTitle(String strTitle){
		UnitTitle = strTitle;
	}
	public void SetZoomsize(int nLevel){
		Zoom = nLevel;
		invalidate();
	}
	/**
	 * Left scroll target for the data; only meaningful after onDraw has run with a non-empty data
	 * set, otherwise 0.
	 */
	public int ScrollLocation(){
		return FirstLocation;
	}
	/**
	 * Scroll target that puts the last data slot two thirds of the way across the screen, clamped
	 * at zero. E.g. LastLocation 2000 and width 1080 give 2000 − 720 = 1280; LastLocation 500
	 * gives 0.
	 */
	public int LastScrollLocation(){
		int nm = 0;
		nm = LastLocation - ScreenSize_Width*2/3;
		if(nm > 0) return nm;
		else return 0;
	}
	public void SetXOffset(int offset){
		Xaxis_Offset = offset;
		invalidate();
	}
	/**
	 * Stores the caller's list reference itself, so later changes to that list show up at the next
	 * redraw.
	 */
	public void SetDataSet(ArrayList<HashMap<String, Object>> data){
		Data = data;
		invalidate();
	}
	/**
	 * Keeps the measured height but replaces the width with a multiple of ScreenWidth, and
	 * rebuilds the hour labels so they match the current 12-hour setting.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        ScreenSize_Width = ScreenWidth;
        int desiredHeight = getMeasuredHeight();
        
        
        // Defaults to 24-hour labels "0" to "24"; in 12-hour mode index 0 becomes "12 A", index 12
        // becomes "12 P" and 13 to 24 become "1" to "12".
        for(int i=0;i<25;i++){
        	TimeString[i] = String.valueOf(i);
        }
        if(_12Hr_format){
        	TimeString[0] = "12 A";
        	TimeString[12] = TimeString[12] + " P";
        	for(int i=13;i<25;i++){
        		TimeString[i] = String.valueOf(i-12);
        	}
        }
        // Reported width is 16.3 times the ScreenWidth, and the height is unchanged. If
        // SetScreenWidth was never called, the width comes out zero.
        setMeasuredDimension((int) (ScreenSize_Width*16.3), desiredHeight); 
        
    }
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	}	
	/**
	 * Recomputes the geometry, draws the grid and time axis, scales and plots the data, then draws
	 * the value labels and titles over it. The value scale found in the data step is reused by the
	 * labels at the end.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset so an empty or null data set leaves both scroll targets at 0.
        FirstLocation = 0;
        LastLocation = 0;
        
        Paint myPaint = new Paint();   
		myPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		myPaint.setStyle(Paint.Style.FILL); 		
		Paint transPaint = new Paint();   
		transPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		transPaint.setStyle(Paint.Style.FILL); 		
		transPaint.setAlpha(0);
		Typeface myTypeFace;
		// Loads the font asset on every draw; the draw cannot go on if the asset is missing.
		myTypeFace=Typeface.createFromAsset(getContext().getAssets(),"Roboto-Regular.ttf");		
		myPaint.setTypeface(myTypeFace);
		transPaint.setTypeface(myTypeFace);
    			    			
		// scale sizes
		int oneScaleHeight = (getHeight() - getHeight()/12)/6;
		// Pixels per hour. E.g. with ScreenWidth 1080: zoom 0 and 1 give 90, zoom 2 gives 135,
		// zoom 3 gives 720.
		int oneScaleZoom = 0;
		if(Zoom==0){
			oneScaleZoom = ScreenWidth/12;
		}
		else if(Zoom==1) {
			oneScaleZoom = ScreenWidth/12;
		}
		else if(Zoom==2) {
			oneScaleZoom = ScreenWidth/8;
		}
		else if(Zoom==3){
			oneScaleZoom = (int) (ScreenWidth/1.5);
		}
		// Left margin; the value axis sits at half of it and hour 0 at one and a quarter of it (90
		// + 22 = 112 for a 1080 width).
		int nLeftOffset = ScreenWidth/12; 
		// 26 hour spacings leave room past hour 24 for the last labels and bars.
		int nRightOffset = oneScaleZoom*26;
		Max_X_Value = nRightOffset;
		 
			//horizontal lines
			myPaint.setColor(Color.rgb(126, 126, 126));		
		    // Four gray grid lines at 1 to 4 row heights; the black baseline at 5 row heights is
		    // drawn twice, one pixel apart, for a 2-pixel line.
		    for (int i = 0; i < 4; i++) {    	    		
		        canvas.drawLine(nLeftOffset/2+Xaxis_Offset, oneScaleHeight*i+oneScaleHeight, nRightOffset, oneScaleHeight*i+oneScaleHeight, myPaint);
		    }
		    myPaint.setColor(Color.rgb(0, 0, 0));
		    for (int i = 0; i < 2; i++) {    	    		
		        canvas.drawLine(nLeftOffset/2+Xaxis_Offset, oneScaleHeight*4+oneScaleHeight+i, nRightOffset, oneScaleHeight*4+oneScaleHeight+i, myPaint);
		    }
			myPaint.setColor(Color.rgb(126, 126, 126));
		    // Vertical value axis, 2 pixels wide, from half a row down to just below the baseline,
		    // placed at the scroll offset.
		    for (int j = 0; j < 2 ; j++) {
		    	canvas.drawLine(nLeftOffset/2+Xaxis_Offset-j, oneScaleHeight/2, nLeftOffset/2+Xaxis_Offset-j, oneScaleHeight*4+oneScaleHeight + 1, myPaint);
		    }
				    						    
			//hour ticks
		    myPaint.setColor(Color.rgb(0, 0, 0));
		    // Major ticks for hours 0 to 24 at nLeftOffset + (i−1)·spacing + nLeftOffset/4, each 2
		    // pixels wide; with 1080 and zoom 2, hour 0 is at 112 and hour 1 at 247.
		    for (int i = 1; i < 26 ; i++) {
		    	for(int j=0;j < 2 ;j++){		    		  
					if(nLeftOffset + (i-1)*oneScaleZoom + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2) 
						canvas.drawLine(nLeftOffset + (i-1)*oneScaleZoom + nLeftOffset/4 + j,oneScaleHeight*4+oneScaleHeight + 1, nLeftOffset + (i-1)*oneScaleZoom + nLeftOffset/4 + j, oneScaleHeight*4+oneScaleHeight + getHeight()/24 ,myPaint);							
		    	}						
		    }    	  
		    // Pixel width of one data slot for the chosen zoom; minor ticks are drawn only for the
		    // zoom levels listed here.
		    int oneScaleZoom2;
		    if(Zoom==0){
		    	oneScaleZoom2 = oneScaleZoom/2;
			    for (int i = 1; i < 25; i++) {
		    		if(nLeftOffset/2 + i*(oneScaleZoom) + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2) 
		    			canvas.drawLine(nLeftOffset/2 + i*(oneScaleZoom) + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + 1, nLeftOffset/2 + i*(oneScaleZoom) + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + getHeight()/48, myPaint);
		    	}
		    }
		    else if(Zoom==1){//15min
		    	oneScaleZoom2 = oneScaleZoom/4;
			    for (int i = 1; i < 25; i++) {
		    		for(int j=1; j<4; j++){
		    			if((i)*oneScaleZoom + oneScaleZoom*j/4 + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2) 
			    			canvas.drawLine((i)*oneScaleZoom + oneScaleZoom*j/4 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + 1, (i)*oneScaleZoom + oneScaleZoom*j/4 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + getHeight()/48, myPaint);
		    		}		    			
		    	}
		    }
		    else if(Zoom==2){//5min	    	
		    	// At zoom 2 a slot is a twelfth of an hour (135/12 = 11 px), while the minor ticks
		    	// split the hour into sixths, one tick per two slots.
		    	oneScaleZoom2 = oneScaleZoom/12;
			    for (int i = 1; i < 25; i++) {
		    		for(int j=1; j<6; j++){
		    			if(nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2) 
		    				canvas.drawLine(nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + 1, nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + getHeight()/48, myPaint);
		    		}		    			
		    	}
		    }
		    else if(Zoom==3){//1min
		    	// At zoom 3 a slot is a sixtieth of an hour (720/60 = 12 px); the minor ticks
		    	// still split the hour into sixths.
		    	oneScaleZoom2 = oneScaleZoom/60;
			    for (int i = 1; i < 25; i++) {
		    		for(int j=1; j<6; j++){
		    			if(nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2)
		    				canvas.drawLine(nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + 1, nLeftOffset + (i-1)*oneScaleZoom + oneScaleZoom*j/6 + nLeftOffset/4, oneScaleHeight*4+oneScaleHeight + getHeight()/48, myPaint);
		    		}		    			
		    	}
		    }
		    else{
		    	oneScaleZoom2 = 0;
		    }
		    // Half the bar width, shrunk by 1% and truncated: an 11 px slot gives (5 × 0.99) → 4,
		    // so bars are 8 px wide.
		    int text_center = (int)((oneScaleZoom2/2)* 0.99);		    	    	
			
			//Draw 25 strings//
			myPaint.setTextSize(getHeight()/20);
		    // Each label is centred on its hour tick by subtracting half its measured text width.
		    for (int i = 0; i < 25; i++) {
		    	int size = (int)myPaint.measureText(TimeString[i], 0, TimeString[i].length());
		    	if(nLeftOffset + i*oneScaleZoom + nLeftOffset/4 >= Xaxis_Offset+nLeftOffset/2) 
		    		canvas.drawText(TimeString[i], nLeftOffset + i*oneScaleZoom + nLeftOffset/4 - size/2, oneScaleHeight*4+oneScaleHeight +getHeight()/20+getHeight()/24, myPaint);
		    }
		   
		    /**display for Display Data**/
		    int max_limit = 0;
		    // With null or empty data, max_limit stays 0, which the label step below treats as "no
		    // data yet".
		    if(Data != null){
		    	if(isBarChart){
		    		if(Data.size()>0){
		    			max_limit = 0;
		    			//find 'max_limit' value
			    		for(int j = 0; j < Data.size(); j++){
							// The scale starts from the largest value in the list; negative values
							// never raise it above 0.
							int data_value = (Integer) Data.get(j).get("Data_Value");
							if(max_limit < data_value) max_limit = data_value;
			    		}
			    		 
			    		// Scroll targets use the first and last list entries, so the list is
			    		// expected in time order.
			    		FirstLocation = (Integer) Data.get(0).get("Data_Time_5min");
			    		LastLocation = (Integer) Data.get(Data.size()-1).get("Data_Time_5min");
		    			// At zoom 0 and 1 the first target is moved two slots further left than at
		    			// zoom 2 and 3.
		    			if(Zoom==0){
		    				FirstLocation = nLeftOffset + FirstLocation * oneScaleZoom2 - oneScaleZoom2*2;
				    		LastLocation = nLeftOffset + LastLocation * oneScaleZoom2;	    			
		    			}	
		    			else if(Zoom==1){
		    				FirstLocation = nLeftOffset + FirstLocation * oneScaleZoom2 - oneScaleZoom2*2;
				    		LastLocation = nLeftOffset + LastLocation * oneScaleZoom2;				    			
		    			}	
		    			else if(Zoom==2){
		    				FirstLocation = nLeftOffset + FirstLocation * oneScaleZoom2;
				    		LastLocation = nLeftOffset + LastLocation * oneScaleZoom2;				    			
		    			}	
		    			else if(Zoom==3){
				    		FirstLocation = nLeftOffset + FirstLocation * oneScaleZoom2;
				    		LastLocation = nLeftOffset + LastLocation * oneScaleZoom2;				    			
		    			}	     			    			
			    		// Rounds the scale up to a readable top value: 37 → 40, 250 → 300, 4500 →
			    		// 5000, 60 stays 60. Values above 100000 are left as they are. The result
			    		// is at least 4, so the divisions below never divide by zero.
			    		if(max_limit <= 4){//0~4
			    			max_limit = 4;
		    			}	
			    		else if(max_limit <= 8){//0~8
			    			max_limit = 8;
		    			}	
			    		else if(max_limit <= 10){//0~10
			    			max_limit = 10;
		    			}	
			    		else if(max_limit <= 100){//20, 40, 60, ...
			    			int m = max_limit%20;
			    			if(m!=0){
			    				int k = max_limit - m;
				    			max_limit = k + 20;
			    			}
			    			else{
			    				int k = max_limit - m;
				    			max_limit = k + 0;			    				
			    			}
		    			}	
			    		else if(max_limit <= 1000){//100, 200, 300, ...
			    			int m = max_limit%100;
			    			if(m!=0){
			    				int k = max_limit - m;
				    			max_limit = k + 100;
			    			}
			    			else{
			    				int k = max_limit - m;
				    			max_limit = k + 0;			    				
			    			}				    		
		    			}
			    		else if(max_limit <= 10000){//1000, 2000, 3000, ...
			    			int m = max_limit%1000;
			    			if(m!=0){
			    				int k = max_limit - m;
				    			max_limit = k + 1000;
			    			}
			    			else{
			    				int k = max_limit - m;
				    			max_limit = k + 0;			    				
			    			}				    		
		    			}
			    		else if(max_limit <= 100000){//10000, 20000, ...
			    			int m = max_limit%10000;
			    			if(m!=0){
			    				int k = max_limit - m;
				    			max_limit = k + 10000;
			    			}
			    			else{
			    				int k = max_limit - m;
				    			max_limit = k + 0;			    				
			    			}				    		
		    			}		    			
			    		// E.g. 300 → 400 and 1200 stays 1200.
			    		if(GType==1){//round up to a multiple of 400
			    			int m = max_limit;
			    			int result = (m/400);
			    			if((double)m/400.0 > (double)result) {
			    				result++;
			    			}
			    			max_limit = result*400;
			    		}
						//main color
			    		if(GType==0){
			    			myPaint.setColor(Color.rgb(88, 154, 28));//green
			    		}
			    		else if(GType==1){
			    			myPaint.setColor(Color.rgb(177, 111, 172));//Iris
			    		}
			    		else if(GType==2){
			    			myPaint.setColor(Color.rgb(67, 94, 203));//blue
			    		}
			    		else{
			    			myPaint.setColor(Color.rgb(180, 65, 59));//red
			    		}
						myPaint.setAlpha(255);
						int nTime = 0;
			    		// Each bar runs from the baseline up to its value's height; the left edge
			    		// is the slot's pixel x.
			    		for(int j=0; j < Data.size() ;j++){
			    			int nbarmarker = 0;
			    			nTime = (Integer) Data.get(j).get("Data_Time_5min");
			    			int nValue = (Integer) Data.get(j).get("Data_Value");
			    			if(Zoom==0){
				    			nbarmarker=0;
				    			// Slots are laid out within the hour: zoom 0 puts slot 5 at hour 2
				    			// plus one half-hour step.
				    			nTime = nLeftOffset + nLeftOffset/4 + nTime/2*oneScaleZoom+(nTime%2)*oneScaleZoom2;
			    			}
			    			else if(Zoom==1){
				    			// A bar that starts exactly on an hour gets one extra pixel on its
				    			// left so it covers the tick.
				    			if(nTime%4==0) nbarmarker=1;
				    			else nbarmarker=0;
				    			nTime = nLeftOffset + nLeftOffset/4 + nTime/4*oneScaleZoom+(nTime%4)*oneScaleZoom2;
			    			}
			    			else if(Zoom==2){
				    			if(nTime%12==0) nbarmarker=1;
				    			else nbarmarker=0;
				    			// Slots are paired onto sixth-of-hour steps, with odd slots offset
				    			// by one slot width. E.g. slot 29 with spacing 135: 112 + (5/2)·22
				    			// + 1·11 + 2·135 = 437.
				    			nTime = nLeftOffset + nLeftOffset/4 + (nTime%12/2)*(oneScaleZoom/6)+(nTime%2)*(oneScaleZoom/12) + nTime/12*oneScaleZoom;
			    			}
			    			else if(Zoom==3){
				    			if(nTime%60==0) nbarmarker=1;
				    			else nbarmarker=0;
				    			nTime = nLeftOffset + nLeftOffset/4 + (nTime%60)*oneScaleZoom2 + nTime/60*oneScaleZoom;				    			
			    			}
			    			else{
			    				nTime = nLeftOffset + nLeftOffset/4;
			    			}
							
			    			// Top is baseline minus value × 4 rows ÷ scale: with rows of 91, value
			    			// 20 and scale 40 gives 455 − 182 = 273. A value equal to the scale
			    			// reaches the top grid line.
			    			Rect mRect = new Rect(nTime-nbarmarker, oneScaleHeight*5-nValue*4*oneScaleHeight/max_limit, nTime+text_center+text_center, oneScaleHeight + oneScaleHeight*4);
			    			// Bars whose left edge is scrolled behind the value axis are skipped
			    			// whole, not clipped.
			    			if(nTime-nbarmarker >= Xaxis_Offset+nLeftOffset/2)
			    				canvas.drawRect(mRect, myPaint);
			    		}
		    		}
		    	}
		    	else{//line chart
		    		// The line chart reads its x from "Data_Number_Bar" rather than
		    		// "Data_Time_5min".
		    		if(Data.size()>0){
		    			max_limit = 0;
		    			//find 'max_limit' value
			    		for(int j = 0; j < Data.size(); j++){
							int data_value = (Integer) Data.get(j).get("Data_Value");
							// 255 is excluded from the scale, since that value marks a gap, not a
							// reading.
							if(max_limit < data_value && data_value!=255) max_limit = data_value;
			    		}
		    			// With integer labels any maximum below 10 gets a fixed 0 to 80 scale;
		    			// above 10 it is rounded up to a multiple of 40 (95 → 120). Values above
		    			// 1000 are left as they are.
		    			if(isInteger && max_limit < 10){//integer mode 0~80
		    				max_limit = 80;
			    		}
		    			else if(max_limit <= 4){//0~4
		    				max_limit = 4;
			    		}	
			    		else if(max_limit <= 8){//0~8
		    				max_limit = 8;
			    		}	
			    		else if(max_limit <= 10){//0~10
		    				max_limit = 10;
			    		}	
			    		else if(max_limit <= 1000){//40, 80, 120, ...
			    			int m = max_limit%40;
			    			if(m!=0){
			    				int k = max_limit - m;
				    			max_limit = k + 40;
			    			}
			    			else{
			    				int k = max_limit - m;
				    			max_limit = k + 0;			    				
			    			}				    		
		    			}
			    		
						int n_light_s_y = 0;
						int n_light_s_x = 0;
					    
					    /**Display drawLine**/
					    myPaint.setColor(Color.rgb(242, 125, 0));//orange
						myPaint.setAlpha(180);
						Color aColor;
						aColor = new Color();
						myPaint.setColor(Color.rgb(255, 102, 153));		
						if(Zoom==-1) myPaint.setStrokeWidth(6);
						else myPaint.setStrokeWidth(8);
						
						myPaint.setStrokeWidth(6);
						/***** smooth curved line*****/
						int endIndex = 0;
						// 9999 means no plottable point has been seen yet.
						int start_marker = 9999;
						if(smoothCurve){						    					    
						    // Plottable points are collected into runs; each run is drawn
						    // separately so gaps stay open.
						    ArrayList<ArrayList<Point>> listContainer = new ArrayList<ArrayList<Point>>();
						    ArrayList<Point> pList = new ArrayList<Point>();        
						    
						    // Each slot index is converted to an x offset from hour 0 with the
						    // same within-hour layout as the bars.
						    for (int j = 0; j < Data.size(); j++) {
								int nTimeBar = (Integer) Data.get(j).get("Data_Number_Bar");
								int nValueBar = (Integer) Data.get(j).get("Data_Value");
								// start_marker stays 9999 until a value above 5, other than 255,
								// is seen. If none qualifies, FirstLocation falls back to slot 0.
								if(start_marker==9999){//start point
				    				if(nValueBar > 5 && nValueBar!=255){
				    					start_marker = nTimeBar;
				    				}
								}
								
				    			if(Zoom==0){
				    				nTimeBar = (nTimeBar%2)*(oneScaleZoom/2)+(nTimeBar/2)*(oneScaleZoom);
				    			}
				    			else if(Zoom==1){
				    				nTimeBar = (nTimeBar%4)*(oneScaleZoom/4)+(nTimeBar/4)*(oneScaleZoom);
				    			}
				    			else if(Zoom==2){
				    				nTimeBar = ((nTimeBar%12)/2)*(oneScaleZoom/6)+(nTimeBar%2)*(oneScaleZoom/12)+(nTimeBar/12)*(oneScaleZoom);
				    			}
				    			else if(Zoom==3){
				    				nTimeBar = (nTimeBar%60)*(oneScaleZoom/60)+(nTimeBar/60)*oneScaleZoom;
				    			}
				    			else if(Zoom==-1){
				    				nTimeBar = (nTimeBar%4)*(oneScaleZoom/4)+(nTimeBar/4)*(oneScaleZoom);
				    			}
				    			else{
				    				nTimeBar = 0;
				    			}
				    			
				    			// Only values above 5, other than 255, become points; 4 and 5 are
				    			// neither plotted nor treated as gaps.
				    			if(nValueBar > 5 && nValueBar!=255){						    						    		    
				    				// endIndex ends up as the list position before the last
				    				// plotted entry; LastLocation is later derived from it.
				    				endIndex = j-1;
							        Point p = new Point();
							        p.x = nLeftOffset + nLeftOffset/4 + nTimeBar;
							        p.y = oneScaleHeight*5-nValueBar*4*oneScaleHeight/max_limit;
							        pList.add(p);  
							        
				    			}
								
								// Values 2, 3 and 255 close the current run, so the line breaks
								// there.
								if(nValueBar==2||nValueBar==3||nValueBar==255){
									listContainer.add(pList);
									pList = new ArrayList<Point>(); 
								}
								
							}
						    // The last open run is added after the loop, so a list with no breaks
						    // gives a single run.
						    listContainer.add(pList); 
						    
						    //draw curved line
						    myPaint.setDither(true);
						    myPaint.setStrokeJoin(Paint.Join.ROUND);
						    // A 30-pixel corner effect rounds each joint, which gives the curve
						    // its smooth look.
						    myPaint.setPathEffect(new CornerPathEffect(30)); 
						    myPaint.setAntiAlias(true);
						    // A run of two or more points is stroked as a path; a single point
						    // becomes a filled circle of radius 5.
						    for(int i=0; i<listContainer.size(); i++){
						    	if(listContainer.get(i).size()>1){
						    	 	myPaint.setStyle(Paint.Style.STROKE);
								    Path mPath = new Path();
								    boolean first = true;
								    for(int j=0; j<listContainer.get(i).size(); j++){						    	
								    	 Point point = listContainer.get(i).get(j);
								    	 // Points behind the value axis are dropped, and the path
								    	 // starts at the first visible point.
								    	 if(point.x >= Xaxis_Offset+nLeftOffset/2){
									    	 if(first){
											        first = false;
											        mPath.moveTo(point.x, point.y);
											    }
									         else{
										        mPath.lineTo(point.x, point.y);
										     }
								    	 }
								    }
								    canvas.drawPath(mPath, myPaint);
						    	}
						    	else if(listContainer.get(i).size()>0){
						    		myPaint.setStyle(Paint.Style.FILL);
						    		Point point = listContainer.get(i).get(0);						    		
						    		if(point.x >= Xaxis_Offset+nLeftOffset/2)
						    			canvas.drawCircle(point.x, point.y, 5, myPaint);
						    	}
								
						    }
						}
						else{
							/**Display drawPoint + drawLine**/
							//set thickness
					    	myPaint.setStrokeWidth(4);
					    	// Each plottable point is drawn as a circle of radius 8 and joined to
					    	// the previous stored point with a straight line.
					    	for(int j=0; j < Data.size() ;j++){
								int nTimeLight = (Integer) Data.get(j).get("Data_Number_Bar");
								int nLight_Value = (Integer) Data.get(j).get("Data_Value");
								int n_light_e_x;
				    			if(Zoom==0){
					    			n_light_e_x = nTimeLight%2*(oneScaleZoom/2)+(nTimeLight/2)*(oneScaleZoom);
				    			}
				    			else if(Zoom==1){
					    			n_light_e_x = nTimeLight%4*(oneScaleZoom/4)+(nTimeLight/4)*(oneScaleZoom);
				    			}
				    			else if(Zoom==2){
					    			n_light_e_x = (nTimeLight%12)/2*(oneScaleZoom/6)+(nTimeLight%2)*(oneScaleZoom/12)+(nTimeLight/12)*(oneScaleZoom);
				    			}
				    			else if(Zoom==3){
					    			n_light_e_x = (nTimeLight%60)*(oneScaleZoom/60)+(nTimeLight/60)*(oneScaleZoom);
				    			}
					    		else if(Zoom==-1){
					    			n_light_e_x = (nTimeLight%4)*(oneScaleZoom/4)+(nTimeLight/4)*(oneScaleZoom);
				    			}
					    		else{
					    			n_light_e_x = 0;
					    		}
						    	// The same value-to-height mapping as the bars.
						    	int n_light_e_y = oneScaleHeight*5-nLight_Value*4*oneScaleHeight/max_limit;					   					    					    	
						    	if(nLeftOffset + nLeftOffset/4 + n_light_e_x >= Xaxis_Offset+nLeftOffset/2 && nLight_Value > 5 && nLight_Value != 255) 
						    		canvas.drawCircle(nLeftOffset + nLeftOffset/4 + n_light_e_x, n_light_e_y, 8.0f, myPaint);
						    	
						    	// A gap value clears the stored start point, so no line crosses
						    	// the gap.
						    	if(nLight_Value==2||nLight_Value==3||nLight_Value==255){
						    		n_light_s_x = 0;
						    		n_light_s_y = 0;
						    	}
						    	
						    	// A stored y of 0 means there is no start point yet; the check is
						    	// on y only.
						    	if (n_light_s_y != 0  && nLight_Value > 5) {
						    		int n_light_line_x = n_light_s_x + nLeftOffset + nLeftOffset/4;
						    		if(n_light_line_x >= Xaxis_Offset+nLeftOffset/2){
						    			canvas.drawLine(n_light_line_x, n_light_s_y, nLeftOffset + nLeftOffset/4 + n_light_e_x, n_light_e_y, myPaint);
						    		}
						    	}	
						    	
						    	int n_light_next_x;
					    		if(Zoom==0){
					    			n_light_next_x = nTimeLight % 2 * (oneScaleZoom / 2) + (nTimeLight / 2) * (oneScaleZoom);
				    			}
				    			else if(Zoom==1){
					    			n_light_next_x = nTimeLight % 4 * (oneScaleZoom / 4) + (nTimeLight / 4) * (oneScaleZoom);
				    			}
				    			else if(Zoom==2){
					    			n_light_next_x = (nTimeLight % 12) / 2 * (oneScaleZoom / 6) + (nTimeLight % 2) * (oneScaleZoom / 12) + (nTimeLight / 12) * (oneScaleZoom);
				    			}
				    			else if(Zoom==3){
					    			n_light_next_x = (nTimeLight % 60) * (oneScaleZoom / 60) + (nTimeLight / 60) * (oneScaleZoom);
				    			}
					    		else{
					    			n_light_next_x = 0;
				    			}
						    	// Values 4 and 5 do not replace the stored start point, so the
						    	// next point above 5 links back to the last one above 5.
						    	if(nLight_Value > 3 && nLight_Value!=255 && nLight_Value!=4 && nLight_Value!=5) {
						    		n_light_s_y = oneScaleHeight*5-nLight_Value*4*oneScaleHeight/max_limit;//y axis
						    		n_light_s_x = n_light_next_x;
						    	}
							
					    	}
						}	
						myPaint.setStyle(Paint.Style.FILL);
						if(start_marker==9999) start_marker = 0;
						// Slot indexes are scaled by the slot width; e.g. zoom 2, first plotted
						// slot 96: 90 − 22 + 96 × 11 = 1124.
						FirstLocation = nLeftOffset - oneScaleZoom2*2 + start_marker*oneScaleZoom2;
				    	LastLocation = nLeftOffset + endIndex*oneScaleZoom2;
		    		}				    		
		    	}
		    }
		    /**display for left-side info**/
		    myPaint.setColor(Color.rgb(0, 0, 0));//black
			myPaint.setTextSize(getHeight()/15);
			String[] scale_num = new String[4];
			// Before any bar data is drawn the labels read 4 down to 1.
			if(max_limit==0 && isBarChart){//before we get data, start 4~1
				scale_num[0] = String.valueOf(4);
				scale_num[1] = String.valueOf(3);
				scale_num[2] = String.valueOf(2);
				scale_num[3] = String.valueOf(1);
			}
			else{
				// Labels mark the top grid line and each quarter below it; scale 80 gives 80, 60,
				// 40, 20.
				if(isInteger){
					// A line chart with points was already raised to 80 above; this also gives an
					// empty one the 80 scale.
					if(isBarChart==false&&max_limit<10) max_limit=80;
					scale_num[0] = String.valueOf(max_limit);
					scale_num[1] = String.valueOf(max_limit*3/4);
					scale_num[2] = String.valueOf(max_limit/2);
					scale_num[3] = String.valueOf(max_limit/4);
				}
				else{
					// Scale 400 gives 4, 3, 2, 1, in integer division.
					if(GType==1){
						scale_num[0] = String.valueOf(max_limit/100);
						scale_num[1] = String.valueOf(max_limit*3/400);
						scale_num[2] = String.valueOf(max_limit/100/2);
						scale_num[3] = String.valueOf(max_limit/100/4);
					}
					else{
						// Shows the scale divided by 100 with two decimals: scale 300 gives
						// "3.00", "2.25", "1.50", "0.75".
						double m = (double)max_limit;
						scale_num[0] = String.format(Locale.US, "%.2f", m/100.0);
						scale_num[1] = String.format(Locale.US, "%.2f", m*3.0/400.0);
						scale_num[2] = String.format(Locale.US, "%.2f", m/100.0/2.0);
						scale_num[3] = String.format(Locale.US, "%.2f", m/100.0/4.0);
					}
				}
			}
			
			// Each label sits just above its grid line and moves with the scroll offset.
			for(int i = 0; i < 4; i++){
		    	canvas.drawText(scale_num[i], nLeftOffset/2+nLeftOffset/4+Xaxis_Offset, oneScaleHeight*(i+1)-oneScaleHeight/5+getHeight()/38, myPaint);
			}
			//Show unit title
			Color unit_color;
			unit_color = new Color();
			myPaint.setColor(Color.rgb(0, 0, 0));		
			myPaint.setTextSize(getHeight()/18);
			//draw unit
	    	canvas.drawText(UnitTitle, nLeftOffset/2+nLeftOffset/4+Xaxis_Offset, oneScaleHeight - oneScaleHeight/5+getHeight()/38-getHeight()/13, myPaint);
	    	//draw Time (hr)
	    	Color aColor2;
			aColor2 = new Color();
			myPaint.setColor(Color.rgb(0, 0, 0));
			// The axis title is centred on the visible screen width, shifted by the scroll offset.
			int s1_Size = (int) myPaint.measureText("Time (hr)", 0, "Time (hr)".length());
		    canvas.drawText("Time (hr)", ScreenWidth/2+Xaxis_Offset-s1_Size/2, oneScaleHeight*6+getHeight()/20, myPaint);		    		    	
		    	   
		    int nLengthEnd = 0;
		    if(Zoom==0){
		    	nLengthEnd = (int) myPaint.measureText(UnitTitle, 0, UnitTitle.length());
		    }
		    else if(Zoom==1){
		    	nLengthEnd = (int) myPaint.measureText(UnitTitle, 0, UnitTitle.length());
		    }
		    else if(Zoom==2){
		    	nLengthEnd = (int) myPaint.measureText(UnitTitle, 0, UnitTitle.length());
		    }
		    else if(Zoom==3){
		    	nLengthEnd = (int) myPaint.measureText(UnitTitle, 0, UnitTitle.length());
		    }
	}
	/**
	 * Rebuilds the hour labels straight away and redraws; onMeasure applies the same rule, so the
	 * setting also holds across later measures.
	 */
	public void is12HRFormat(boolean flag){
		_12Hr_format = flag;
		for(int i=0;i<25;i++){
        	TimeString[i] = String.valueOf(i);
        }
        if(_12Hr_format){
        	TimeString[0] = "12 A";
        	TimeString[12] = TimeString[12] + " P";
        	for(int i=13;i<25;i++){
        		TimeString[i] = String.valueOf(i-12);
        	}
        }
		invalidate();
	}
}
