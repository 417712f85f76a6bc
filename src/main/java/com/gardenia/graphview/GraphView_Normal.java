/*
 * Draws a horizontally scrollable bar chart of values placed in 5-minute slots, with an hour time
 * axis, a grid and four Y-axis labels. setScreenSize must run first, because it derives the
 * per-slot width that onMeasure, onDraw and both scroll helpers use; the caller then sets the time
 * line, axis type, titles and data. setDataSet raises the Drawing flag and onDraw clears it and
 * sets InitCheck, so callers can poll until a drawing pass has finished. onDraw also records the
 * first and last data slots, which the scroll helpers turn into pixel positions.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class GraphView_Normal extends View {
	
	/**
	 * Set to true at the end of every completed onDraw and read through GetInitResult.
	 */
	private boolean InitCheck = false;
	
	// Y轴类型：0、1、2（距离，m/mile）、3（固定最大值5）
	private int Yaxis_Type = 0;
	
	private int StartTime = 0;
	private int TotalMinute = 0;
	private int width;
	private int width_minus;
	
	private String GraphTitle = "";
	private String Timetitle = "";
	
	private int Xaxis_Offset = 0;
	/**
	 * First and last Data_Time_5min slots of the data. Only onDraw updates them, and only for a
	 * non-empty list, so both stay 0 until then.
	 */
	private int FirstData = 0;
	private int LastData = 0;
	
	private boolean isMetric = true;
	
	public GraphView_Normal(Context context) {
		super(context);
	}
	
	public GraphView_Normal(Context context, AttributeSet attrs){
	    super(context, attrs);
	}
	
	public void SetisMetric(boolean set){
		isMetric = set;
	}
	
	private boolean Drawing = false;
	private ArrayList<HashMap<String, Object>> Data = null;
	
	public boolean GetInitResult(){
		return InitCheck;
	}
	
	/**
	 * Returns the pixel offset that puts the first data slot 18 slots in from the left. With
	 * width_minus 10 and FirstData 30 it returns 10*12+60 = 180; data starting before slot 18
	 * gives 0.
	 */
	public int ScrollLocation(){
		if(FirstData >= 18)
			return (width_minus * (FirstData - 18) + 60);
		else
			return 0;
	}
	
	/**
	 * Uses the same mapping for the last data slot, placed 84 slots in. The result is not clamped,
	 * so LastData below 84 gives a value under 60.
	 */
	public int LastScrollLocation(){
		return (width_minus * (LastData - 84) + 60);
	}
	
	public void setScreenSize(int size){
		width = size;
		// Pixels per 5-minute slot: 96 slots share the width less a 75 px margin, so a width of
		// 1080 gives 1005/96 = 10 after integer division.
		width_minus = (width - 75) / 96;
	}
	
	public void Show_Type(int Type){
		Yaxis_Type = Type;
	}
	
	public void setXOffset(int Offset, boolean UIThread){
		Xaxis_Offset = Offset;
		// UI 쓰레드에서 호출한 것이 아닌 경우는 다릉 메소드로 그리기 수행하도록 함.
		if(UIThread)
			invalidate();
		else
			postInvalidate();
	}
	
	public void setTimeLine(int Time, int Minutes){
		StartTime = Time;
		TotalMinute = Minutes;
	}
	
	public void setTitleString(String Title, String Time){
		GraphTitle = Title;
		Timetitle = Time;
		invalidate();
	}
	
	/**
	 * Only stores the reference and raises Drawing. A redraw must still be triggered, and that
	 * redraw clears the flag.
	 */
	public void setDataSet(ArrayList<HashMap<String, Object>> data){
		Drawing = true;
		Data = data;
	}
	
	public boolean StillDrawing(){
		return Drawing;
	}
	
	// 宽度按时间轴长度计算
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int desiredHeight = getMeasuredHeight();

	    // 250 px plus one slot width per unit, so 288 units at 10 px give 3130 px; the height
	    // comes from the parent's measure.
	    setMeasuredDimension(250 + TotalMinute * width_minus, desiredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);//设定是否使画笔的效果
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(240, 255, 255));//azure1  透明白 蔚蓝白
		canvas.drawPaint(paint);
		
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(40);
		canvas.drawText("/5 min", 60 + Xaxis_Offset, 60, paint);
		
		// The height less 100 px is split into five bands. The grid and bars use the first four,
		// with the baseline at 130 + 4*Division; a height of 600 gives Division 100 and a baseline
		// at 530.
		int Division = (canvas.getHeight() - 100) / 5;
		
		//绘制水平线
		for(int i = 0; i < 4; i++){
			// Adding i draws four adjacent 1 px lines, which makes one 4 px thick rule.
			float startY = Division * 4 + i + 130;
			float endY = startY;
			canvas.drawLine(60, startY, canvas.getWidth()-80, endY, paint);
		}
		//绘制垂直线
		for(int i = 0; i < 4; i++){
			float startX = 60 + i + Xaxis_Offset;
			float endX = startX;
			float startY = 70;
			float endY = Division * 4 + 130;
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
		
		// One hour label per 12 slots plus one for the end, so 288 units give 25 labels. Negative
		// hours get 24 added, so StartTime -2 yields 22, 23, then 0 and 1 padded with a space.
		String TimeAxis[] = new String[(TotalMinute / 12)+1];
		int Time = StartTime;

		for(int i = 0; i < TimeAxis.length; i++){
			if(Time < 0)
				TimeAxis[i] = (Time+24)+"";
			else if(Time < 10){
				TimeAxis[i] = " "+Time;
			}else
				TimeAxis[i] = Time+"";
			Time++;
		}
		
		paint.setTextSize(50);
		
		for(int i = 0; i < TimeAxis.length; i++){
			canvas.drawText(TimeAxis[i], 60+(12 * (width_minus)*i), canvas.getHeight()-30, paint);
			for(int j = 0; j < 4; j++){
				float startX = 80 + j + (12 * (width_minus) * i);
				float endX = startX;
				float startY = 130 + Division * 4;
				float endY = startY + 30;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}
		
		// Draws a minor tick every two slots. i%6==5 is skipped because that tick lands at
		// 80+12*width_minus*k, the x of an hour tick already drawn.
		for(int i = 0; i < TotalMinute/2; i++){
			if(i % 6 == 5)
				continue;
			canvas.drawRect(new Rect(80 + 2 * width_minus + (i * 2) * width_minus,
					130 + Division * 4,
					80 + 4 + 2 * width_minus + (i * 2) * width_minus,
					130 + Division * 4 + 20), paint);
		}
		
		int GraphMax = 0;
		
		try{
			if(Data.size() > 0){
				for(int i = 0; i < Data.size(); i++){
					// A null list or a non-Integer value throws here. The catch below then keeps
					// whatever GraphMax has reached so far and no bars are drawn.
					if(GraphMax < (Integer)Data.get(i).get("Data_Value"))
						GraphMax = (Integer)Data.get(i).get("Data_Value");
				}
				// Rounds the peak up to a step set by Yaxis_Type. Type 1 has a floor of 1000 and
				// gives 3500 → 4000 and 12345 → 20000; type 0 gives 57 → 60 and 1234 → 1300; type
				// 2 gives 2345 → 2400. Exact multiples stay unchanged.
				if(Yaxis_Type == 1){
					if(GraphMax < 1000){
						GraphMax = 1000;
					}else{
						if(GraphMax < 10000){
							GraphMax = (GraphMax - (GraphMax % 2000)) + ((GraphMax % 2000) == 0 ? 0 : 2000);
						}else
							GraphMax = (GraphMax - (GraphMax % 10000)) + ((GraphMax % 10000) == 0 ? 0 : 10000);
					}
				}else if(Yaxis_Type == 0){
					if(GraphMax >= 1000)
						GraphMax = (GraphMax - (GraphMax % 100)) + ((GraphMax % 100) == 0 ? 0 : 100);
					else
						GraphMax = (GraphMax - (GraphMax % 20)) + ((GraphMax % 20) == 0 ? 0 : 20);
				}else if(Yaxis_Type == 2){
					if(GraphMax >= 10000)
						GraphMax = (GraphMax - (GraphMax % 1000)) + ((GraphMax % 1000) == 0 ? 0 : 1000);
					else
						GraphMax = (GraphMax - (GraphMax % 200)) + ((GraphMax % 200) == 0 ? 0 : 200);
				}else if(Yaxis_Type == 3){
					GraphMax = 5;
				}
				
				paint.setColor(Color.rgb(255, 192, 97));
				paint.setAlpha(180);
				
				FirstData = (Integer)Data.get(0).get("Data_Time_5min");
				LastData = (Integer)Data.get(Data.size()-1).get("Data_Time_5min");
				
				for(int i = 0; i < Data.size(); i++){
					int _do = (Integer)Data.get(i).get("Data_Time_5min");
					int sa = (Integer)Data.get(i).get("Data_Value");
					// Bar height is the value's share of GraphMax across four bands. Value 30 with
					// GraphMax 60 and Division 100 rises 200 px above the baseline, and each bar
					// is 6 px wide.
					canvas.drawRect(new Rect(80 + (_do * width_minus),
							130 + Division * 4 - (sa*4*Division / GraphMax),
							86 + (_do * width_minus),
							130 + Division * 4), paint);
				}
			}else
				GraphMax = 0;
		}catch(Exception e){
			// 保留已计算出的最大值
		}
		
		String YaxisLabel[] = new String[4];
		if(Yaxis_Type == 1){
			// Labels show GraphMax/100 and its 3/4, 1/2 and 1/4 fractions, so 4000 gives 40, 30,
			// 20, 10.
			GraphMax = GraphMax / 100;
			YaxisLabel[0] = GraphMax+"";
			YaxisLabel[1] = (GraphMax * 3) / 4+"";
			YaxisLabel[2] = (GraphMax / 2)+"";
			YaxisLabel[3] = (GraphMax / 4)+"";
		}else if(Yaxis_Type == 2){
			if(isMetric){
				// Metric labels divide by 10, so 2400 gives 240 m; imperial labels divide by 10000
				// and show two decimals, giving 0.24 mile.
				int Kmeter = GraphMax / 10;
				YaxisLabel[0] = String.valueOf(Kmeter)+" m";
				YaxisLabel[1] = String.valueOf(Kmeter * 3 / 4);
				YaxisLabel[2] = String.valueOf(Kmeter / 2);
				YaxisLabel[3] = String.valueOf(Kmeter / 4);
			}else{
				double Kmeter = (double)GraphMax / (double)(10000);
				YaxisLabel[0] = String.format(Locale.US, "%.2f", Kmeter)+" mile";
				YaxisLabel[1] = String.format(Locale.US, "%.2f", Kmeter * 3F / 4F);
				YaxisLabel[2] = String.format(Locale.US, "%.2f", Kmeter / 2F);
				YaxisLabel[3] = String.format(Locale.US, "%.2f", Kmeter / 4F);
			}
		}else if(Yaxis_Type == 3){
			YaxisLabel[0] = "5";
			YaxisLabel[1] = "";
			YaxisLabel[2] = "";
			YaxisLabel[3] = "";
		}else{
			YaxisLabel[0] = String.valueOf(GraphMax);
			YaxisLabel[1] = String.valueOf((GraphMax * 3) / 4);
			YaxisLabel[2] = String.valueOf(GraphMax / 2);
			YaxisLabel[3] = String.valueOf(GraphMax / 4);
		}
		
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(40);
		
		for(int i = 0; i < YaxisLabel.length; i++){
			canvas.drawText(YaxisLabel[i], 75 + Xaxis_Offset, (i+1)*Division-5, paint);
		}
		
		canvas.drawText(Timetitle, width - 100 + Xaxis_Offset, 5 * Division - 10, paint);
		
		// Upper grid rules, each 4 px thick, run from the scroll offset to 80 px short of the
		// right edge.
		for(int i = 0; i < 4; i++){
			for(int j = 0; j < 4; j++){
				float startX = 60 + Xaxis_Offset;
				float endX = canvas.getWidth() - 80;
				float startY = (float) (i*Division+j + 130);
				float endY = startY;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}
		
		paint.setColor(Color.rgb(140, 140, 140));
		paint.setTextSize(70);
		canvas.drawText(GraphTitle, (width / 2) - (paint.measureText(GraphTitle) / 2) + Xaxis_Offset, 70, paint);
		
		// This 60 px strip at the scroll offset is painted last, in the background colour, to hide
		// bars and ticks that pass under the Y labels. The labels start at 75 and stay visible.
		paint.setColor(Color.rgb(240, 255, 255));
		canvas.drawRect(new Rect(0+Xaxis_Offset,
				0,
				0+60+Xaxis_Offset,
				canvas.getHeight()), paint);
		// Marks a finished pass, so StillDrawing returns false until the next setDataSet.
		InitCheck = true;
		Drawing = false;
	}
}
