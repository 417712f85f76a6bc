/*
 * Draws a sleep timeline on a canvas turned a quarter turn, so time runs left to right in
 * 15-minute units, four per hour label, and sleep stages appear as bars rising from a tick
 * baseline. setScreenSize must be called before setTimeLine, because the minimum width set there
 * and onMeasure both use the unit width it derives. The three stage lists are replaced by
 * reference through their setters and read only in onDraw. onDraw draws the title, the hour labels
 * and the hour, half-hour and quarter ticks, then deep, light and wake-up bars in that order, so
 * later stages paint over earlier ones.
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

public class GraphView_Sleep extends View {
	
	private int StartTime = 0;
	private int TotalMinute = 0;
	private int width;
	private int width_15minus;
	
	private String SleepTitle = "";
	
	/**
	 * Each map must hold Integer start minutes and durations under the keys onDraw reads. Start
	 * times are absolute and have StartTime*60 subtracted before drawing.
	 */
	private ArrayList<HashMap<String, Object>> DeepSleep = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> LightSleep = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> WakeUp = new ArrayList<>();
	
	public GraphView_Sleep(Context context) {
		super(context);
	}
	
	public GraphView_Sleep(Context context, AttributeSet attrs){
	    super(context, attrs);
	}
	
	public void setScreenSize(int size){
		width = size;
		// Pixels per 15-minute unit: 32 units share the width less a 125 px margin, so a width of
		// 1080 gives 955/32 = 29.
		width_15minus = (width - 125) / 32;
	}
	
	public void setDeepSleep(ArrayList<HashMap<String, Object>> data){
		DeepSleep = data;
	}
	
	public void setLightSleep(ArrayList<HashMap<String, Object>> data){
		LightSleep = data;
	}
	
	public void setWakeTime(ArrayList<HashMap<String, Object>> data){
		WakeUp = data;
	}
	
	public void Redraw(){
		invalidate();
	}
	
	public void setTimeLine(int Time, int Minutes){
		StartTime = Time;
		TotalMinute = Minutes;
		
		// At least 32 units, which is eight hours, are laid out, so a short night still fills the
		// axis.
		if(TotalMinute <= 32)
			TotalMinute = 32;
			
		// Uses width_15minus, so setScreenSize must come first; 32 units at 29 px give 1178 px.
		this.setMinimumWidth(250 + (TotalMinute * width_15minus));
	}
	
	public void setTitleString(String Title){
		SleepTitle = Title;
	}
	
	// 宽度按时间轴长度计算
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int desiredHeight = getMeasuredHeight();

	    // Same width formula as in setTimeLine, e.g. 250 + 32*29 = 1178 px, with the parent's
	    // measured height.
	    setMeasuredDimension(250 + (TotalMinute * width_15minus), desiredHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(255, 255, 255));
		canvas.drawPaint(paint);
		
		paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
		
		canvas.save();
		// After rotate(-90), a drawn point (x, y) lands on screen at (y, -x). Negative x values
		// become distances down from the top, and drawn y becomes the screen's horizontal time
		// axis.
		canvas.rotate(-90);
		
		paint.setColor(Color.rgb(0, 0, 0));
		paint.setTextSize(getHeight() / 14);
		int TextSize = (int) paint.measureText(SleepTitle, 0, SleepTitle.length());
		// A start x of -(h/2 + text width/2) centres the title vertically on screen, reading
		// bottom to top, h/15 px from the left edge.
		canvas.drawText(SleepTitle, -((getHeight() / 2) + (TextSize / 2)), getHeight() / 15, paint);
		
		// One label per hour, every 4 units, plus one for the end, so 32 units give 9 labels.
		String TimeAxis[] = new String[(TotalMinute / 4)+1];
		int Time = StartTime;
		
		paint.setTextSize(width / 19);
		
		String Time_Label = "";
		for(int i = 0; i < TimeAxis.length; i++){
			// Wraps past midnight and zero-pads, so StartTime 22 yields 22:00, 23:00, 00:00,
			// 01:00.
			if(Time % 24 == 0){
				Time_Label = "00";
			}else{
				if(Time % 24 < 10){
					Time_Label = "0"+String.valueOf(Time % 24);
				}else{
					Time_Label = String.valueOf(Time % 24);
				}
			}
			TimeAxis[i] = Time_Label+":00";
			
			Time++;
		}
		
		//每隔1个地平线绘制的时间数值
		for(int i = 0; i < TimeAxis.length; i++){
			TextSize = (int) paint.measureText(TimeAxis[i], 0, TimeAxis[i].length());
			// Each label is placed near the screen bottom at 2h/15 + 4*width_15minus*i along the
			// time axis, offset by width/38.
			canvas.drawText(TimeAxis[i], -(getHeight()-(TextSize/2)), (getHeight()/15)*2 + (width/38) + (width_15minus * i * 4), paint);
			for(int j = 0; j < 3; j++){
				// TextSize now holds this label's measured width. Hour ticks span 1.0 to 1.4 label
				// widths above the bottom and are drawn 3 px thick through j.
				float startX = -((getHeight()-TextSize)-(TextSize/2));
				float endX = -((getHeight()-(TextSize * 1.4F))-(TextSize/2));
				float startY = (getHeight()/15)*2 + ((width_15minus) * i * 4) + (j);
				float endY = (getHeight()/15)*2 + ((width_15minus) * i * 4) + (j);
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}
		//每隔half个地平线绘制的时间数值
		for(int i = 0; i < TotalMinute/4; i++){
			for(int j = 0; j < 2; j++){
				float startX = -((getHeight()-(TextSize *1.2F))-(TextSize/2));
				float endX = -((getHeight()-(TextSize * 1.4F))-(TextSize/2));
				float startY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * i * 4) + j;
				float endY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * i * 4) + j;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
			float startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			float endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			float startY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * i * 4);
			float endY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * i * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
			startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			startY = (getHeight()/15)*2 + (width_15minus)*3 + (width_15minus * i * 4);
			endY = (getHeight()/15)*2 + (width_15minus)*3 + (width_15minus * i * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
		//绘制最后的刻度和数值
		if(TotalMinute%4 == 1){
			float startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			float endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			float startY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			float endY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
		}else if(TotalMinute%4 == 2){
			float startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			float endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			float startY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			float endY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
			
			for(int i = 0; i < 2; i++){
				startX = -((getHeight()-(TextSize *1.2F))-(TextSize/2));
				endX = -((getHeight()-(TextSize * 1.4F))-(TextSize/2));
				startY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * (TotalMinute/4) * 4) + i;
				endY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * (TotalMinute/4) * 4) + i;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
		}else if(TotalMinute%4 == 3){
			for(int i = 0; i < 2; i++){
				float startX = -((getHeight()-(TextSize *1.2F))-(TextSize/2));
				float endX = -((getHeight()-(TextSize * 1.4F))-(TextSize/2));
				float startY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * (TotalMinute/4) * 4) + i;
				float endY =  (getHeight()/15)*2 + (width_15minus * 2) + (width_15minus * (TotalMinute/4) * 4) + i;
				canvas.drawLine(startX, startY, endX, endY, paint);
			}
			
			float startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			float endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			float startY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			float endY = (getHeight()/15)*2 + (width_15minus) + (width_15minus * (TotalMinute/4) * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
			startX = -((getHeight()-(TextSize * 1.3F)) - (TextSize/2));
			endX = -((getHeight()-(TextSize * 1.4F)) - (TextSize/2));
			startY = (getHeight()/15)*2 + (width_15minus)*3 + (width_15minus * (TotalMinute/4) * 4);
			endY = (getHeight()/15)*2 + (width_15minus)*3 + (width_15minus * (TotalMinute/4) * 4);
			canvas.drawLine(startX, startY, endX, endY, paint);
		}
		
		if(DeepSleep.size() > 0){
			paint.setColor(Color.rgb(31, 163, 184));
			paint.setAlpha(255);
			for(HashMap<String, Object> Sleep: DeepSleep){
				// Minutes from the start hour become pixels as width_15minus*minutes*4/60, so 30
				// minutes at 29 px per unit give 58 px.
				int D_Sleep_Time = ((Integer)Sleep.get("Deep_Sleep_Time")) - (StartTime * 60);
				int D_Sleep_Duration = (Integer)Sleep.get("Deep_Sleep_Duration");
				
				// Fills a rectangle from the tick baseline up to a quarter of the height from the
				// top, running from the start to the start plus the duration.
				canvas.drawRect(new Rect(-(int)((getHeight()-(TextSize * 1.4F))-(TextSize/2)),								//left
									(getHeight()/15)*2 + ((width_15minus * D_Sleep_Time * 4) / 60),								//top
									-(getHeight()/4),																		//right
									(getHeight()/15)*2 + ((width_15minus * (D_Sleep_Time+D_Sleep_Duration) * 4) / 60)),			//bottom
								paint);
			}
		}
		
		if(LightSleep.size() > 0){
			paint.setColor(Color.rgb(28, 177, 160));
			paint.setAlpha(255);
			for(HashMap<String, Object> Sleep: LightSleep){
				int D_Sleep_Time = ((Integer)Sleep.get("Ligh_Sleep_Time")) - (StartTime * 60);
				int D_Sleep_Duration = (Integer)Sleep.get("Ligh_Sleep_Duration");
				// Durations of 2 or less become two 1 px lines, so brief phases stay visible.
				// Longer ones are converted to pixels, so 90 minutes at 29 px per unit give 174
				// lines.
				if(D_Sleep_Duration <= 2){
					D_Sleep_Duration = 2;
				}else
					D_Sleep_Duration = (D_Sleep_Duration * width_15minus * 4) / 60;
				
				for(int k = 0; k < D_Sleep_Duration; k++){
					// Light-sleep lines reach h/7 from the top, higher than the deep-sleep bars at
					// h/4.
					canvas.drawLine(-((getHeight()-(TextSize * 1.4F))-(TextSize/2)),								//startX
									(getHeight()/15)*2 + ((width_15minus * D_Sleep_Time * 4) / 60) + k,			//startY
									-((getHeight()/7)),														//endX
									(getHeight()/15)*2 + ((width_15minus * D_Sleep_Time * 4) / 60) + k,			//endY
									paint);
				}
			}
		}
		
		if(WakeUp.size() > 0){
			paint.setColor(Color.rgb(252, 128, 37));
			paint.setAlpha(255);
			for(HashMap<String, Object> Sleep: WakeUp){
				int D_Sleep_Time = ((Integer)Sleep.get("Wake_Up_Time")) - (StartTime * 60);
				int D_Sleep_Duration = (Integer)Sleep.get("Wake_Up_Duration");
				if(D_Sleep_Duration <= 2){
					D_Sleep_Duration = 2;
				}else
					D_Sleep_Duration = (D_Sleep_Duration * width_15minus * 4) / 60;
				
				for(int k = 0; k < D_Sleep_Duration; k++){
					// Wake-up lines reach h/14 from the top, the tallest of the three, and are
					// drawn last.
					canvas.drawLine(-((getHeight()-(TextSize * 1.4F))-(TextSize/2)),								//startX
									(getHeight()/15)*2 + ((width_15minus * D_Sleep_Time * 4) / 60) + k,			//startY
									-((getHeight()/14)),														//endX
									(getHeight()/15)*2 + ((width_15minus * D_Sleep_Time * 4) / 60) + k,			//endY
									paint);
				}
			}
		}
		
		// Restores the matrix saved before the rotation.
		canvas.restore();
	}
}
