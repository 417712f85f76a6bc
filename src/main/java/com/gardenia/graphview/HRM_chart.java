/*
 * Draws an activity chart as a custom Android view: a dashed frame with a four-by-four grid, x
 * labels for elapsed time or distance, an optional filled altitude area, a blue speed or pace
 * curve, a translucent red heart-rate curve, and localized titles. Callers hand in series through
 * the setters, set the display flags, then call ReDrawGraph so onDraw runs again with the new
 * state. onDraw derives every axis maximum from the data through the Find helpers, which round up
 * so the four grid divisions give round labels. In distance mode each curve takes its x position
 * from DistanceData's y value at the same index, so those lists are paired by index with the
 * plotted series. Any exception thrown while drawing stops the rest of the chart for that frame.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenia.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.Locale;

public class HRM_chart extends View {

	/**
	 * The setters replace these series whole. onDraw reads getX as a time position in seconds,
	 * formatted by TimeToHHMMSS, and getY as the plotted value; the exception is DistanceData,
	 * whose getY supplies the x position in distance mode.
	 */
	private  ArrayList<XY_chart_dataset> SpeedData = new ArrayList<XY_chart_dataset>();
	private  ArrayList<XY_chart_dataset> PaceData = new ArrayList<XY_chart_dataset>();
	private  ArrayList<XY_chart_dataset> DistanceData = new ArrayList<XY_chart_dataset>();
	private  ArrayList<XY_chart_dataset> HRData = new ArrayList<XY_chart_dataset>();
	private  ArrayList<XY_chart_dataset> AltData = new ArrayList<XY_chart_dataset>();
	/**
	 * When true the x axis is elapsed time; when false it is distance. This flag chooses both the
	 * axis labels and how every curve is placed.
	 */
	private boolean Display_Duration = true ;
	/**
	 * Chooses between the pace curve with m:ss labels and the speed curve with decimal labels, and
	 * picks the matching left-hand title.
	 */
	private boolean Display_Pace = false ;
	/**
	 * Display_Metric and Display_NM change only title text and the altitude unit; no value is
	 * converted. In the titles, Display_NM is checked before Display_Metric.
	 */
	private boolean Display_Metric = true ;
	private boolean Display_NM = false ;

	/**
	 * Hides only the speed title. The speed curve and its labels are still drawn.
	 */
	private boolean SkipSpeed = false;

	private boolean Alt_Display = false;

	/**
	 * Used when the view is inflated from a layout; both constructors keep the default empty
	 * series and flags until the setters are called.
	 */
	public HRM_chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HRM_chart(Context context) {
		super(context);
	}

	/**
	 * Takes effect on the next draw and is read only where the left-hand title is chosen.
	 */
	public void SkipSpeedDisplay( boolean input){

		SkipSpeed = input;

	}


	/**
	 * Draws every layer each time the view is invalidated. The plot area is inset by one tenth of
	 * the view on each side, and one tenth of the height is kept as a top margin for titles.
	 */
	@Override
	protected void onDraw(Canvas G) {
		int drawingWidth ;
		int drawingHeight;
		Paint Labelpaint;
		try{

			drawingWidth=getWidth();
			drawingHeight=getHeight();

			Log.d("HRM_chart", "0066 : width|height = "+drawingWidth+"|"+drawingHeight);

			// The plot spans four fifths of each dimension, split into four steps. For a 500 px
			// wide view, 500 - 100 = 400 and 400 / 4 = 100, so grid lines fall at x = 50, 150, 250
			// and 350, and the right frame sits at 450.
			int xDivide = (drawingWidth-(drawingWidth/5))/4;
			int yDivide = (drawingHeight-(drawingHeight/5))/4;

			Labelpaint =  new Paint();

			Labelpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			Labelpaint.setStyle(Paint.Style.STROKE);
			// Grey dashes of 10 px with 4 px gaps, shared by the frame and the grid. Later
			// sections reuse this same Paint after changing its colour, style and effect.
			Labelpaint.setPathEffect(new DashPathEffect(new float[] { 10, 4, 10, 4 }, 0));
			Labelpaint.setColor(Color.rgb(200, 200, 200));

			// Each edge is drawn five times, shifted 0 to 4 px inward, to give a thicker frame
			// made from a thin dashed stroke.
			for(int j=0;j<5 ;j++){
				G.drawLine(drawingWidth/10, drawingHeight/10-j, drawingWidth - drawingWidth/10, drawingHeight/10-j, Labelpaint);
				G.drawLine(drawingWidth/10, drawingHeight-drawingHeight/10 -j, drawingWidth - drawingWidth/10, drawingHeight-drawingHeight/10-j, Labelpaint);
				G.drawLine(drawingWidth/10+j, drawingHeight/10 , drawingWidth/10+j, drawingHeight - drawingHeight/10, Labelpaint);
				G.drawLine(drawingWidth-drawingWidth/10-j, drawingHeight/10 , drawingWidth - drawingWidth/10-j, drawingHeight - drawingHeight/10, Labelpaint);
			}

			// vertical grid lines
			for(int j=0;j<4;j++){
				// quadTo with its control point equal to the start point draws a straight segment.
				// Only four lines are drawn because the frame already forms the fifth, at the far
				// edge.
				Path gridLinePath = new Path();
				gridLinePath.moveTo(drawingWidth/10+xDivide*j, drawingHeight/10);
				gridLinePath.quadTo(drawingWidth/10+xDivide*j, drawingHeight/10, drawingWidth/10+xDivide*j, drawingHeight-drawingHeight/10);
				G.drawPath(gridLinePath, Labelpaint);
			}

			// horizontal grid lines
			for(int j=0;j<4;j++){
				Path gridLinePath = new Path();
				gridLinePath.moveTo(drawingWidth/10, drawingHeight/10+yDivide*j);
				gridLinePath.quadTo(drawingWidth/10, drawingHeight/10+yDivide*j, drawingWidth-drawingWidth/10, drawingHeight/10+yDivide*j);
				G.drawPath(gridLinePath, Labelpaint);
			}

			// These maxima start from 0, so an empty series or one with only negative values
			// yields 0, and the axis helpers then fall back to their smallest step.
			int speedFillMaximun =  FindMaximun(SpeedData);
			int PaceFillMaximun =  FindMaximun(PaceData);
			int HRFillMaximun = FindMaximun(HRData);
			int DistanceFillMaximun = FindMaximun(DistanceData); 
			
			// The time axis length comes from the speed samples when there are any, and from the
			// heart-rate samples otherwise.
			int TimeFillMaximun ; 
			if(SpeedData.size() > 0){
				TimeFillMaximun = FindMaximunLength(SpeedData);
			}else{
				TimeFillMaximun = FindMaximunLength(HRData);
			}

			int AltFillMaximun = FindMaximun(AltData); 
			// FindMinimun never returns more than 0, so the altitude span is max + |min|. For
			// example, max 120 and min -30 give 150, and FindY_axis_Alt_Maximun turns that into
			// 160.
			int AltFillMinimun = FindMinimun(AltData); 

			// The time axis always ends one rounding step above the last sample and is at least 4,
			// so dividing by it below never divides by zero.
			int X_axis_T_Maximun = FindX_axis_T_Maximun(TimeFillMaximun); 
			// The distance axis is the raw maximum. It is forced to at least 1 before each
			// division in the distance-mode branches.
			int X_axis_D_Maximun = FindX_axis_D_Maximun(DistanceFillMaximun); 

			int Y_axis_SpeedMaximun = FindY_axis_Speed_Maximun(speedFillMaximun);
			int Y_axis_PaceMaximun = FindY_axis_Pace_Maximun (PaceFillMaximun);
			int Y_axis_HRMaximun = FindY_axis_HR_Maximun(HRFillMaximun);
			int Y_axis_AltMaximun = FindY_axis_Alt_Maximun(Math.abs(AltFillMaximun)+ Math.abs(AltFillMinimun));

			String xAxisTime;



			if(Display_Duration){

				// Switches the shared Paint from dashed grey strokes to solid black text for the
				// axis labels.
				Labelpaint.setColor(Color.BLACK);
				Labelpaint.setTextSize(drawingHeight/20);
				Labelpaint.setStyle(Paint.Style.FILL);
				Labelpaint.setPathEffect(null);

				// Five labels sit under the five grid positions; index 4 lands on the right frame.
				// With an axis of 3780 s the labels are 0:00:00, 0:15:45, 0:31:30, 0:47:15 and
				// 1:03:00.
				for(int index=0; index<5; index++){

					if(index==0){
						xAxisTime = TimeToHHMMSS	(0) ;
					}else if(index==1){
						xAxisTime = TimeToHHMMSS	(X_axis_T_Maximun/4) ;
					}else if(index==2){
						xAxisTime = TimeToHHMMSS	(X_axis_T_Maximun/2) ;
					}else if(index==3){
						xAxisTime = TimeToHHMMSS	(3*X_axis_T_Maximun/4) ;
					}else if(index==4){
						xAxisTime = TimeToHHMMSS	(X_axis_T_Maximun) ;
					}else{
						xAxisTime ="";	
					}


					// Half the measured width is subtracted so that each label is centred on its
					// grid line. The baseline is the bottom edge of the view.
					int TimeStringlength= (int) Labelpaint.measureText(xAxisTime, 0, xAxisTime.length());

					G.drawText (xAxisTime, drawingWidth/10+ xDivide*index- TimeStringlength/2 , (drawingHeight ), Labelpaint);
				}
				// Returns to stroke style so that the altitude baseline and the speed curve below
				// are drawn as lines, not as filled text style.
				Labelpaint.setStyle(Paint.Style.STROKE);

				//Altitude Path
				if(AltData.size() > 0){
					// The altitude area is a closed polygon filled in half-transparent green, so
					// the curves drawn afterwards stay visible on top of it.
					Paint AltGraphPaint = new Paint();
					AltGraphPaint.setColor(Color.argb(128, 30, 120, 0));
					AltGraphPaint.setStyle(Paint.Style.FILL);
					AltGraphPaint.setPathEffect(null);
					AltGraphPaint.setStrokeWidth(4);
					Path AltLinePath = new Path();
					AltLinePath.reset();

					if(AltFillMinimun>0){
						AltLinePath.moveTo(drawingWidth/10, (drawingHeight -drawingHeight/10));
					}else{
						// The path starts at the left edge at the height of zero altitude, raised
						// by |min| / axis of the plot height. With min -30, axis 160 and a 400 px
						// plot, zero altitude sits 75 px above the bottom.
						AltLinePath.moveTo(drawingWidth/10, (drawingHeight -drawingHeight/10-	(int) (
								((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4))));
					}

					for(int i=0;i<AltData.size();i++){
						// Multiplying before dividing keeps integer precision: with a 400 px plot,
						// x = 945 s on a 3780 s axis gives 400 * 945 / 3780 = 100 px right of the
						// left edge.
						int Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*AltData.get(i).getX()/X_axis_T_Maximun);
						// Altitude is shifted up by |min| so that the lowest value maps to the
						// bottom edge. With min -30 and axis 160, an altitude of 50 maps to 80 /
						// 160 of the plot height.
						int Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10-	(int) (
								((AltData.get(i).getY()+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

						// only every fourth sample is used for the outline
						if((i%4) == 0){
							AltLinePath.lineTo(Displacement_XAxis_Alt, Displacement_YAxis_Alt);
						}
					}

					// Drops the outline from the last sample's x down to the zero-altitude height.
					// close() then joins that point back to the start point, which closes the
					// filled area.
					int Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*AltData.get(AltData.size()-1).getX()/X_axis_T_Maximun);
					AltLinePath.lineTo(Displacement_XAxis_Alt, (drawingHeight -drawingHeight/10	-	(int) (
							((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4))));
					AltLinePath.close();
					G.drawPath(AltLinePath, AltGraphPaint);


					// altitude baseline
					Labelpaint.setColor(Color.argb(40, 30, 120, 0));
					// A faint straight line at zero-altitude height, running from the first to the
					// last sample's x. The quadTo control point is the start point, so the line
					// stays straight.
					Path AltBoundaryLinePath = new Path();
					Labelpaint.setPathEffect(null);
					Labelpaint.setStrokeWidth(4);

					Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*AltData.get(0).getX()/X_axis_T_Maximun);
					int Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10
							-	(int) (((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

					AltBoundaryLinePath.moveTo(Displacement_XAxis_Alt, Displacement_YAxis_Alt);
					int Boundary_XAxis_Start = Displacement_XAxis_Alt;
					int Boundary_YAxis_Start = Displacement_YAxis_Alt;

					Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*AltData.get(AltData.size()-1).getX()/X_axis_T_Maximun);
					Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10
							-	(int) (((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

					AltBoundaryLinePath.quadTo(Boundary_XAxis_Start, Boundary_YAxis_Start,Displacement_XAxis_Alt, Displacement_YAxis_Alt);

					G.drawPath(AltBoundaryLinePath, Labelpaint);

					// altitude y-axis labels
					for(int j=0;j<5;j++){
						// Each altitude label is drawn with its own solid green Paint at the right
						// margin, beginning at width - width/11.
						Paint AltLineY_axisPaint = new Paint();
						AltLineY_axisPaint.setColor(Color.rgb(30, 120, 0));
						AltLineY_axisPaint.setStyle(Paint.Style.FILL);
						AltLineY_axisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

						AltLineY_axisPaint.setStrokeWidth(2);
						AltLineY_axisPaint.setTextSize(drawingHeight/20);
						String Y_axisText ;

						// FindY_axis_Alt_Maximun returns a multiple of 20, so a quarter of it is a
						// whole number. With min -30 and axis 160, the labels read -30, 10, 50, 90
						// and 130.
						int AltUnitUnit = Y_axis_AltMaximun/4;
						// The top label is the lowest altitude plus the axis span. Labels step
						// down from there by axis/4, so min 0 and axis 100 give 100, 75, 50,
						// 25, 0.
						int AltEndIndex = AltFillMinimun + Y_axis_AltMaximun;

						if(j==0){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*4);

						}else if(j==1){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*3);

						}else if(j==2){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*2);

						}else if(j==3){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*1);

						}else if(j==4){
							Y_axisText = String.valueOf(AltEndIndex);

						}else{
							Y_axisText = "";

						}


						int Y_axisStringlength= (int) Labelpaint.measureText(Y_axisText, 0, Y_axisText.length());

						// yDivide * (4 - j) puts j = 0 on the bottom grid line and j = 4 on the
						// top one. The baseline is dropped by one label height and raised by 10
						// px.
						G.drawText(Y_axisText, drawingWidth-(drawingWidth/11) , (drawingHeight/20)+drawingHeight/10+ yDivide*(4-j)-10,AltLineY_axisPaint);
					}
				}


			}else{
				// Distance mode uses the same text styling, but the labels are fractions of
				// DistanceFillMaximun divided by 1000 with two decimals. A maximum of 5000 gives
				// 0.0, 1.25, 2.50, 3.75 and 5.00.
				Labelpaint.setColor(Color.BLACK);
				Labelpaint.setTextSize(drawingHeight/20);
				Labelpaint.setStyle(Paint.Style.FILL);
				Labelpaint.setPathEffect(null);
				for(int index=0; index<5; index++){

					if(index==0){
						xAxisTime = "0.0";	

					}else if(index==1){
						xAxisTime = String.format(Locale.US,"%.2f", DistanceFillMaximun/4.0f/1000.0f);	

					}else if(index==2){
						xAxisTime = String.format(Locale.US,"%.2f", DistanceFillMaximun/2.0f/1000.0f);	

					}else if(index==3){
						xAxisTime = String.format(Locale.US,"%.2f", 3.0f*DistanceFillMaximun/4.0f/1000.0f);	

					}else{
						xAxisTime = String.format(Locale.US,"%.2f", DistanceFillMaximun/1000.0f);	

					}

					int TimeStringlength= (int) Labelpaint.measureText(xAxisTime, 0, xAxisTime.length());
					G.drawText(xAxisTime,drawingWidth/10+ xDivide*index- TimeStringlength/2 ,(drawingHeight),Labelpaint);
				}
				Labelpaint.setStyle(Paint.Style.STROKE);


				//Altitude Path
				if(AltData.size() > 0){
					Paint AltGraphPaint = new Paint();
					AltGraphPaint.setColor(Color.argb(128, 30, 120, 0));
					AltGraphPaint.setStyle(Paint.Style.FILL);
					AltGraphPaint.setPathEffect(null);
					AltGraphPaint.setStrokeWidth(4);
					Path AltLinePath = new Path();
					AltLinePath.reset();

					if(AltFillMinimun>0){
						AltLinePath.moveTo(drawingWidth/10, (drawingHeight -drawingHeight/10));
					}else{
						// The starting baseline is computed exactly as in the time branch; only
						// the x source differs.
						AltLinePath.moveTo(drawingWidth/10, (drawingHeight -drawingHeight/10-	(int) (
								((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4))));
					}

					// Forces the divisor used below to at least 1 when there is no distance data
					// or every distance is 0.
					if(X_axis_D_Maximun==0){
						X_axis_D_Maximun = 1;
					}
					// Walks the distance indices and reads the altitude at the same index. Each
					// altitude sample is placed at the distance recorded with it, so AltData needs
					// at least as many entries as DistanceData.
					for(int i=0;i<DistanceData.size();i++){
						int Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(i).getY()/X_axis_D_Maximun);
						int Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10-	(int) (
								((AltData.get(i).getY()+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

						// only every fourth sample is used for the outline
						if((i%4) == 0){
							AltLinePath.lineTo(Displacement_XAxis_Alt, Displacement_YAxis_Alt);
						}
					}

					// Closes the area at the last distance position, at zero-altitude height,
					// mirroring the time branch.
					int Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(DistanceData.size()-1).getY()/X_axis_D_Maximun);
					AltLinePath.lineTo(Displacement_XAxis_Alt, (drawingHeight -drawingHeight/10	-	(int) (
							((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4))));
					AltLinePath.close();
					G.drawPath(AltLinePath, AltGraphPaint);


					// altitude baseline
					Labelpaint.setColor(Color.argb(40, 30, 120, 0));
					Path AltBoundaryLinePath = new Path();
					Labelpaint.setPathEffect(null);
					Labelpaint.setStrokeWidth(4);

					// The baseline runs from the first to the last distance position, not from the
					// first to the last time.
					Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(0).getY()/X_axis_D_Maximun);
					int Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10
							-	(int) (((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

					AltBoundaryLinePath.moveTo(Displacement_XAxis_Alt, Displacement_YAxis_Alt);
					int Boundary_XAxis_Start = Displacement_XAxis_Alt;
					int Boundary_YAxis_Start = Displacement_YAxis_Alt;

					Displacement_XAxis_Alt = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(DistanceData.size()-1).getY()/X_axis_D_Maximun);
					Displacement_YAxis_Alt = (drawingHeight -drawingHeight/10
							-	(int) (((0+ Math.abs(AltFillMinimun))/ (1.00*Y_axis_AltMaximun))*(yDivide*4)));

					AltBoundaryLinePath.quadTo(Boundary_XAxis_Start, Boundary_YAxis_Start,Displacement_XAxis_Alt, Displacement_YAxis_Alt);

					G.drawPath(AltBoundaryLinePath, Labelpaint);

					// altitude y-axis labels
					for(int j=0;j<5;j++){
						Paint AltLineY_axisPaint = new Paint();
						AltLineY_axisPaint.setColor(Color.rgb(30, 120, 0));
						AltLineY_axisPaint.setStyle(Paint.Style.FILL);
						AltLineY_axisPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

						AltLineY_axisPaint.setStrokeWidth(2);
						AltLineY_axisPaint.setTextSize(drawingHeight/20);
						String Y_axisText ;


						int AltUnitUnit = Y_axis_AltMaximun/4;
						// Uses the same label arithmetic as the time branch: labels start at
						// AltFillMinimun and rise in quarters of the axis.
						int AltEndIndex = AltFillMinimun + Y_axis_AltMaximun;

						if(j==0){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*4);

						}else if(j==1){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*3);

						}else if(j==2){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*2);

						}else if(j==3){
							Y_axisText = String.valueOf(AltEndIndex-AltUnitUnit*1);

						}else if(j==4){
							Y_axisText = String.valueOf(AltEndIndex);

						}else{
							Y_axisText = "";

						}


						int Y_axisStringlength= (int) Labelpaint.measureText(Y_axisText, 0, Y_axisText.length());

						G.drawText(Y_axisText, drawingWidth-(drawingWidth/11) , (drawingHeight/20)+drawingHeight/10+ yDivide*(4-j)-10,AltLineY_axisPaint);
					}
				}

			}


			// Second pass: draws the curves on top of the altitude layer, so they are not hidden
			// by its fill.
			if(Display_Duration){

				// curves plotted against elapsed time
				if(Display_Pace){

					if(PaceData.size() >0 ){

						// A fresh Paint is created here, so none of the grey dash or text settings
						// above carry into the pace curve. The speed branch reuses Labelpaint
						// instead.
						Labelpaint = new Paint();
						Labelpaint.setFlags(Paint.ANTI_ALIAS_FLAG);
						Labelpaint.setStyle(Paint.Style.STROKE);
						Labelpaint.setColor(Color.BLUE);
						Path paceLinePath = new Path();
						Labelpaint.setPathEffect(null);
						Labelpaint.setStrokeWidth(4);
						int Displacement_XAxis = (drawingWidth/10) + ((xDivide*4)*PaceData.get(0).getX()/X_axis_T_Maximun);
						// Integer scaling from the bottom edge: pace 300 on a 360 axis with a 400
						// px plot gives 300 * 400 / 360 = 333 px above the bottom.
						int Displacement_YAxis = drawingHeight -drawingHeight/10 -	PaceData.get(0).getY()*(yDivide*4)/Y_axis_PaceMaximun;
						paceLinePath.moveTo(Displacement_XAxis, Displacement_YAxis);

						for(int i=1;i<SpeedData.size();i++){
							int Displacement_XAxis_new = (drawingWidth/10) + ((xDivide*4)*PaceData.get(i).getX()/X_axis_T_Maximun);
							int Displacement_YAxis_new = drawingHeight -drawingHeight/10-	PaceData.get(i).getY()*(yDivide*4)/Y_axis_PaceMaximun;
							// The control point is the previous point, so each piece is a straight
							// segment from sample to sample.
							paceLinePath.quadTo(Displacement_XAxis,Displacement_YAxis, Displacement_XAxis_new, Displacement_YAxis_new);
							Displacement_XAxis = Displacement_XAxis_new;	
							Displacement_YAxis = Displacement_YAxis_new;
						}
						G.drawPath(paceLinePath, Labelpaint);


						// The pace axis is a multiple of 120 s, so the quarters are whole seconds.
						// With 360, the labels read 6:00, 4:30, 3:00 and 1:30 from the top down.
						String[] PaceSet = new String[4];

						PaceSet[0] = PaceToString(Y_axis_PaceMaximun);
						PaceSet[1] = PaceToString((Y_axis_PaceMaximun*3)/4);
						PaceSet[2] = PaceToString(Y_axis_PaceMaximun/2);
						PaceSet[3] = PaceToString(Y_axis_PaceMaximun/4);

						for(int i=0;i<5;i++){

							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String SpeedString=null;
							if(i==0){
								SpeedString = "0:00";	
							}else if(i==1){
								SpeedString = PaceSet[3];	
							}else if(i==2){
								SpeedString = PaceSet[2];	
							}else if(i==3){
								SpeedString = PaceSet[1];	
							}else if(i==4){
								SpeedString = PaceSet[0];
							}

							int Speedlength= (int) Labelpaint.measureText(SpeedString, 0, SpeedString.length());
							// Left labels are right-aligned against the plot's left edge by
							// subtracting their width. The baseline sits height/30 below the
							// matching grid line.
							float YoffSet_Pace = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-i));

							G.drawText(SpeedString, drawingWidth/10-Speedlength, YoffSet_Pace, Labelpaint);

						}
					}


				}else{


					// Labelpaint is still in stroke style from the altitude section, so the speed
					// path is drawn as a line.
					if(SpeedData.size() >0 ){
						Labelpaint.setColor(Color.BLUE);
						Path SpeedLinePath = new Path();
						Labelpaint.setPathEffect(null);
						Labelpaint.setStrokeWidth(4);

						// The speed axis is a multiple of 40, so its quarters are exact. A peak of
						// 95 gives an axis of 120 and labels 0, 3.0, 6.0, 9.0 and 12.0, because
						// each value is divided by 10.
						int Displacement_XAxis = (drawingWidth/10) + ((xDivide*4)*SpeedData.get(0).getX()/X_axis_T_Maximun);
						int Displacement_YAxis = drawingHeight -drawingHeight/10 -	SpeedData.get(0).getY()*(yDivide*4)/Y_axis_SpeedMaximun;
						SpeedLinePath.moveTo(Displacement_XAxis, Displacement_YAxis);
						for(int i=1;i<SpeedData.size();i++){
							int Displacement_XAxis_new = (drawingWidth/10) + ((xDivide*4)*SpeedData.get(i).getX()/X_axis_T_Maximun);
							int Displacement_YAxis_new = drawingHeight -drawingHeight/10-	SpeedData.get(i).getY()*(yDivide*4)/Y_axis_SpeedMaximun;
							SpeedLinePath.quadTo(Displacement_XAxis,Displacement_YAxis, Displacement_XAxis_new, Displacement_YAxis_new);
							Displacement_XAxis = Displacement_XAxis_new;	
							Displacement_YAxis = Displacement_YAxis_new;
						}
						G.drawPath(SpeedLinePath, Labelpaint);


						for(int i=0;i<5;i++){

							// Switches to fill for the label text. The heart-rate section switches
							// back to stroke before drawing its path.
							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String SpeedString=null;
							if(i==0){
								SpeedString = ""+0;	

							}else if(i==1){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun/4f)/10.0f);

							}else if(i==2){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun/2f)/10.0f);

							}else if(i==3){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun*3f/4f)/10.0f);

							}else{
								SpeedString = String.format(Locale.US,"%.1f", Y_axis_SpeedMaximun/10.0f);

							}

							int Speedlength= (int) Labelpaint.measureText(SpeedString, 0, SpeedString.length());

							float YoffSet_Speed = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-i));

							G.drawText(SpeedString, drawingWidth/10-Speedlength, YoffSet_Speed, Labelpaint);
						}
					}

				}

				if(HRData.size() >0 ){

					Labelpaint.setStyle(Paint.Style.STROKE);
					Labelpaint.setColor(Color.RED);
					Path HRLinePath = new Path();
					Labelpaint.setPathEffect(null);
					Labelpaint.setStrokeWidth(4);
					// setAlpha must come after setColor, because setColor(Color.RED) resets alpha
					// to fully opaque. The curve is drawn semi-transparent over the speed or pace
					// line.
					Labelpaint.setAlpha(120);

					int HR_currentPosition_xAxis = (drawingWidth/10) + ((xDivide*4)*HRData.get(0).getX()/X_axis_T_Maximun);
					// The heart-rate axis is a multiple of 4: a peak of 173 gives 176. A reading
					// of 88 then maps to 88 * 400 / 176 = 200 px on a 400 px plot.
					int HR_currentPosition_yAxis = drawingHeight -drawingHeight/10 -	HRData.get(0).getY()*(yDivide*4)/Y_axis_HRMaximun;
					HRLinePath.moveTo(HR_currentPosition_xAxis, HR_currentPosition_yAxis);

					for(int i=1;i<HRData.size();i++){
						int HR_newPosition_xAxis = (drawingWidth/10) + ((xDivide*4)*HRData.get(i).getX()/X_axis_T_Maximun);
						int HR_newPosition_yAxis = drawingHeight -drawingHeight/10 -	HRData.get(i).getY()*(yDivide*4)/Y_axis_HRMaximun;
						HRLinePath.quadTo(HR_currentPosition_xAxis,HR_currentPosition_yAxis, HR_newPosition_xAxis, HR_newPosition_yAxis);
						HR_currentPosition_xAxis = HR_newPosition_xAxis;	
						HR_currentPosition_yAxis = HR_newPosition_yAxis;
					}

					G.drawPath(HRLinePath, Labelpaint);

					// With altitude shown, the heart-rate labels sit with their baseline on the
					// grid line, while the green altitude labels at the same x fall below it; the
					// two columns stack rather than overlap. setColor here also makes the labels
					// opaque again.
					if(AltData.size() > 0){
						for(int j=0;j<5;j++){
							Labelpaint.setColor(Color.RED);
							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String HRY_axisText ;
							if(j==0){
								HRY_axisText = "0";	
							}else if(j==1){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/4);	
							}else if(j==2){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/2);	
							}else if(j==3){
								HRY_axisText = String.valueOf((3 * Y_axis_HRMaximun)/4);	
							}else if(j==4){
								HRY_axisText = String.valueOf((Y_axis_HRMaximun));	
							}else{
								HRY_axisText = "";	

							}

							int Y_axisStringlength= (int) Labelpaint.measureText(HRY_axisText, 0, HRY_axisText.length());

							// Quarter labels use integer division. The axis is a multiple of 4, so
							// Y_axis_HRMaximun / 4 is exact.
							G.drawText(HRY_axisText, drawingWidth-(drawingWidth/11) , drawingHeight/10+ yDivide*(4-j),Labelpaint);
						}
					}else{

						for(int j=0;j<5;j++){
							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setColor(Color.RED);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String HRY_axisText ;
							if(j==0){
								HRY_axisText = "0";	
							}else if(j==1){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/4);	
							}else if(j==2){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/2);	
							}else if(j==3){
								HRY_axisText = String.valueOf((3 * Y_axis_HRMaximun)/4);	
							}else if(j==4){
								HRY_axisText = String.valueOf((Y_axis_HRMaximun));	
							}else{
								HRY_axisText = "";	
							}

							int HR_axisStringlength= (int) Labelpaint.measureText(HRY_axisText, 0, HRY_axisText.length());

							// Without altitude, the labels take the same height/30 drop as the
							// left-hand labels.
							float YoffSet_HR = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-j));

							G.drawText(HRY_axisText, drawingWidth-(drawingWidth/11) ,YoffSet_HR ,Labelpaint);
						}

					}

				}

			}else{

				// curves plotted against distance
				if(Display_Pace){

					// Forces the divisor to at least 1 before any distance-based x position is
					// computed.
					if(X_axis_D_Maximun==0){
						X_axis_D_Maximun = 1;
					}
					if(PaceData.size() >0 ){

						Labelpaint.setColor(Color.BLUE);
						Path paceLinePath = new Path();
						Labelpaint.setPathEffect(null);
						Labelpaint.setStrokeWidth(4);
						// In distance mode the x of pace sample i is distance sample i.
						// DistanceData must therefore be at least as long as the series being
						// drawn, or an index exception ends the drawing.
						int Displacement_XAxis = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(0).getY()/X_axis_D_Maximun);
						int Displacement_YAxis = drawingHeight -drawingHeight/10 -	PaceData.get(0).getY()*(yDivide*4)/Y_axis_PaceMaximun;
						paceLinePath.moveTo(Displacement_XAxis, Displacement_YAxis);

						for(int i=1;i<SpeedData.size();i++){
							int Displacement_XAxis_new = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(i).getY()/X_axis_D_Maximun);
							int Displacement_YAxis_new = drawingHeight -drawingHeight/10-	PaceData.get(i).getY()*(yDivide*4)/Y_axis_PaceMaximun;
							paceLinePath.quadTo(Displacement_XAxis,Displacement_YAxis, Displacement_XAxis_new, Displacement_YAxis_new);
							Displacement_XAxis = Displacement_XAxis_new;	
							Displacement_YAxis = Displacement_YAxis_new;
						}
						G.drawPath(paceLinePath, Labelpaint);


						String[] PaceSet = new String[4];

						PaceSet[0] = PaceToString(Y_axis_PaceMaximun);
						PaceSet[1] = PaceToString((Y_axis_PaceMaximun*3)/4);
						PaceSet[2] = PaceToString(Y_axis_PaceMaximun/2);
						PaceSet[3] = PaceToString(Y_axis_PaceMaximun/4);

						for(int i=0;i<5;i++){

							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String SpeedString=null;
							if(i==0){
								SpeedString = "0:00";	
							}else if(i==1){
								SpeedString = PaceSet[3];	
							}else if(i==2){
								SpeedString = PaceSet[2];	
							}else if(i==3){
								SpeedString = PaceSet[1];	
							}else if(i==4){
								SpeedString = PaceSet[0];
							}

							int Speedlength= (int) Labelpaint.measureText(SpeedString, 0, SpeedString.length());
							float YoffSet_Pace = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-i));

							G.drawText(SpeedString, drawingWidth/10-Speedlength, YoffSet_Pace, Labelpaint);

						}
					}


				}else{


					if(SpeedData.size() >0 ){
						// The same divide-by-zero guard is repeated here, so that this branch does
						// not depend on the pace branch having run.
						if(X_axis_D_Maximun==0){
							X_axis_D_Maximun = 1;
						}
						Labelpaint.setColor(Color.BLUE);
						Path SpeedLinePath = new Path();
						Labelpaint.setPathEffect(null);
						Labelpaint.setStrokeWidth(4);

						// The speed y is scaled exactly as in time mode; only the x source
						// changes.
						int Displacement_XAxis = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(0).getY()/X_axis_D_Maximun);
						int Displacement_YAxis = drawingHeight -drawingHeight/10 -	SpeedData.get(0).getY()*(yDivide*4)/Y_axis_SpeedMaximun;
						SpeedLinePath.moveTo(Displacement_XAxis, Displacement_YAxis);
						for(int i=1;i<SpeedData.size();i++){
							int Displacement_XAxis_new = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(i).getY()/X_axis_D_Maximun);
							int Displacement_YAxis_new = drawingHeight -drawingHeight/10-	SpeedData.get(i).getY()*(yDivide*4)/Y_axis_SpeedMaximun;
							SpeedLinePath.quadTo(Displacement_XAxis,Displacement_YAxis, Displacement_XAxis_new, Displacement_YAxis_new);
							Displacement_XAxis = Displacement_XAxis_new;	
							Displacement_YAxis = Displacement_YAxis_new;
						}
						G.drawPath(SpeedLinePath, Labelpaint);


						for(int i=0;i<5;i++){

							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String SpeedString=null;
							if(i==0){
								SpeedString = ""+0;	

							}else if(i==1){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun/4f)/10.0f);

							}else if(i==2){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun/2f)/10.0f);

							}else if(i==3){
								SpeedString = String.format(Locale.US,"%.1f", (Y_axis_SpeedMaximun*3f/4f)/10.0f);

							}else{
								SpeedString = String.format(Locale.US,"%.1f", Y_axis_SpeedMaximun/10.0f);

							}

							int Speedlength= (int) Labelpaint.measureText(SpeedString, 0, SpeedString.length());

							float YoffSet_Speed = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-i));

							G.drawText(SpeedString, drawingWidth/10-Speedlength, YoffSet_Speed, Labelpaint);
						}
					}

				}

				if(HRData.size() >0 ){

					if(X_axis_D_Maximun==0){
						X_axis_D_Maximun = 1;
					}

					Labelpaint.setStyle(Paint.Style.STROKE);
					Labelpaint.setColor(Color.RED);
					Path HRLinePath = new Path();
					Labelpaint.setPathEffect(null);
					Labelpaint.setStrokeWidth(4);
					Labelpaint.setAlpha(120);

					// Heart-rate samples are paired by index with distance samples, the same way
					// as speed and pace.
					int HR_currentPosition_xAxis = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(0).getY()/X_axis_D_Maximun);
					int HR_currentPosition_yAxis = drawingHeight -drawingHeight/10 -	HRData.get(0).getY()*(yDivide*4)/Y_axis_HRMaximun;
					HRLinePath.moveTo(HR_currentPosition_xAxis, HR_currentPosition_yAxis);

					for(int i=1;i<HRData.size();i++){
						int HR_newPosition_xAxis = (drawingWidth/10) + ((xDivide*4)*DistanceData.get(i).getY()/X_axis_D_Maximun);
						int HR_newPosition_yAxis = drawingHeight -drawingHeight/10 -	HRData.get(i).getY()*(yDivide*4)/Y_axis_HRMaximun;
						HRLinePath.quadTo(HR_currentPosition_xAxis,HR_currentPosition_yAxis, HR_newPosition_xAxis, HR_newPosition_yAxis);
						HR_currentPosition_xAxis = HR_newPosition_xAxis;	
						HR_currentPosition_yAxis = HR_newPosition_yAxis;
					}

					G.drawPath(HRLinePath, Labelpaint);

					if(AltData.size() > 0){
						for(int j=0;j<5;j++){
							Labelpaint.setColor(Color.RED);
							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String HRY_axisText ;
							if(j==0){
								HRY_axisText = "0";	
							}else if(j==1){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/4);	
							}else if(j==2){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/2);	
							}else if(j==3){
								HRY_axisText = String.valueOf((3 * Y_axis_HRMaximun)/4);	
							}else if(j==4){
								HRY_axisText = String.valueOf((Y_axis_HRMaximun));	
							}else{
								HRY_axisText = "";	

							}

							int Y_axisStringlength= (int) Labelpaint.measureText(HRY_axisText, 0, HRY_axisText.length());

							G.drawText(HRY_axisText, drawingWidth-(drawingWidth/11) , drawingHeight/10+ yDivide*(4-j),Labelpaint);
						}
					}else{

						for(int j=0;j<5;j++){
							Labelpaint.setStyle(Paint.Style.FILL);
							Labelpaint.setColor(Color.RED);
							Labelpaint.setStrokeWidth(2);
							Labelpaint.setTextSize(drawingHeight/20);
							String HRY_axisText ;
							if(j==0){
								HRY_axisText = "0";	
							}else if(j==1){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/4);	
							}else if(j==2){
								HRY_axisText = String.valueOf(Y_axis_HRMaximun/2);	
							}else if(j==3){
								HRY_axisText = String.valueOf((3 * Y_axis_HRMaximun)/4);	
							}else if(j==4){
								HRY_axisText = String.valueOf((Y_axis_HRMaximun));	
							}else{
								HRY_axisText = "";	
							}

							int HR_axisStringlength= (int) Labelpaint.measureText(HRY_axisText, 0, HRY_axisText.length());

							float YoffSet_HR = (float) (drawingHeight/10+drawingHeight/30 +yDivide*(4-j));

							G.drawText(HRY_axisText, drawingWidth-(drawingWidth/11) ,YoffSet_HR ,Labelpaint);
						}

					}

				}

			}

				// chart titles
				{

					// Clears the 120 alpha left by the heart-rate curve before the titles are
					// drawn.
					Labelpaint.setAlpha(255);

					Labelpaint.setColor(Color.BLUE);
					Labelpaint.setStrokeWidth(1);
					Labelpaint.setStyle(Paint.Style.FILL);
					Labelpaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
					// Titles are bold and slightly larger than the axis labels (height/18 against
					// height/20). Their baseline is at height/20, inside the top margin.
					Labelpaint.setTextSize(drawingHeight/18);

						// Holds the width of the most recently measured title. The altitude branch
						// below overwrites it and uses it for right-to-left layout.
						double texthr67length =0;
						if(Display_Pace){

							// The unit is picked in order: nautical miles first, then imperial,
							// then metric. The language comes from
							// Locale.getDefault().getLanguage(), and any language not listed falls
							// back to English.
							if(Display_NM){
								String TextAccuracy;
								if(Locale.getDefault().getLanguage( ).equals("fr")){
									TextAccuracy="CADENCE (min/NM)";
								}else if(Locale.getDefault().getLanguage( ).equals("es")){
									TextAccuracy="Ritmo (min/NM)";
								}else if(Locale.getDefault().getLanguage( ).equals("de")){
									TextAccuracy="Tempo(/NM)";
								}else if(Locale.getDefault().getLanguage( ).equals("it")){
									TextAccuracy="Andatura (min/NM)";
								}else{
									TextAccuracy="Pace (min/NM)";
								}
								texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
								G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);
							}else if(!Display_Metric){
								String TextAccuracy;
								if(Locale.getDefault().getLanguage( ).equals("fr")){
									TextAccuracy="CADENCE (min/mile)";
								}else if(Locale.getDefault().getLanguage( ).equals("es")){
									TextAccuracy="Ritmo (min/mile)";
								}else if(Locale.getDefault().getLanguage( ).equals("de")){
									TextAccuracy="Tempo(/meile)";
								}else if(Locale.getDefault().getLanguage( ).equals("it")){
									TextAccuracy="Andatura (min/mile)";
								}else{
									TextAccuracy="Pace (min/mile)";
								}

								texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
								G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);

							}else{
								String TextAccuracy;
								if(Locale.getDefault().getLanguage( ).equals("fr")){
									TextAccuracy="CADENCE (min/km)";
								}else if(Locale.getDefault().getLanguage( ).equals("es")){
									TextAccuracy="Ritmo (min/km)";
								}else if(Locale.getDefault().getLanguage( ).equals("de")){
									TextAccuracy="Tempo (min/km)";
								}else if(Locale.getDefault().getLanguage( ).equals("it")){
									TextAccuracy="Andatura (min/km)";
								}else{
									TextAccuracy="Pace (min/km)";
								}
								texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
								G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);
							}
						}else{

							// When SkipSpeed is set and pace is off, no left title is drawn at
							// all.
							if(!SkipSpeed){
								if(Display_NM){
									String TextAccuracy;
									if(Locale.getDefault().getLanguage( ).equals("fr")){
										TextAccuracy="VITESSE (knot)";
									}else if(Locale.getDefault().getLanguage( ).equals("es")){
										TextAccuracy="Vel. (knot)";
									}else if(Locale.getDefault().getLanguage( ).equals("de")){
										TextAccuracy="Geschwindigkeit (knot)";
									}else if(Locale.getDefault().getLanguage( ).equals("it")){
										TextAccuracy="Velocità (knot)";
									}else{
										TextAccuracy="Speed (knot)";
									}
									texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
									G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);
								}else if(!Display_Metric){
									String TextAccuracy;
									if(Locale.getDefault().getLanguage( ).equals("fr")){
										TextAccuracy="VITESSE (mph)";
									}else if(Locale.getDefault().getLanguage( ).equals("es")){
										TextAccuracy="Vel. (mph)";
									}else if(Locale.getDefault().getLanguage( ).equals("de")){
										TextAccuracy="Geschwindigkeit (mps)";
									}else if(Locale.getDefault().getLanguage( ).equals("it")){
										TextAccuracy="Velocità (mph)";
									}else{
										TextAccuracy="Speed (mph)";
									}
									texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
									G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);
								}else{
									String TextAccuracy;
									if(Locale.getDefault().getLanguage( ).equals("fr")){
										TextAccuracy="VITESSE (km/h)";
									}else if(Locale.getDefault().getLanguage( ).equals("es")){
										TextAccuracy="Vel. (km/h)";
									}else if(Locale.getDefault().getLanguage( ).equals("de")){
										TextAccuracy="Geschwindigkeit (km/h)";
									}else if(Locale.getDefault().getLanguage( ).equals("it")){
										TextAccuracy="Velocità (km/h)";
									}else{
										TextAccuracy="Speed (km/h)";
									}
									texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
									G.drawText(TextAccuracy, drawingWidth/20, drawingHeight/10-drawingHeight/20,Labelpaint);
								}
							}


						}

					
					// With altitude present, the right titles read "HR / Alt" laid out from right
					// to left. The altitude title ends L/4 from the right edge, where L is its
					// width. For a 500 px view with L = 80, a 10 px slash and a 90 px HR text, the
					// titles land at x = 400, 389 and 291.
					if(AltData.size()> 0){
						Labelpaint.setColor(Color.rgb(30, 120, 0));
						String TextAccuracy;
						// The altitude unit follows Display_Metric only; Display_NM does not
						// change it.
						if(Display_Metric){
							TextAccuracy="Alt. (m)";
						}else{
							TextAccuracy="Alt. (ft.)";

						}

						texthr67length=Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
						float hrText = drawingWidth-(int)texthr67length-(int)texthr67length/4;
						G.drawText(TextAccuracy, hrText, drawingHeight/10-drawingHeight/20,Labelpaint);

						Labelpaint.setColor(Color.BLACK);
						int splashTextlength=(int) Labelpaint.measureText("/", 0, "/".length());
						G.drawText("/", (int) (drawingWidth-(int)texthr67length-(int)texthr67length/4 - splashTextlength*1.1), drawingHeight/10-drawingHeight/20,Labelpaint);


						Labelpaint.setColor(Color.RED);
						if(Locale.getDefault().getLanguage( ).equals("fr")){
							TextAccuracy="RC (bpm)";
						}else if(Locale.getDefault().getLanguage( ).equals("es")){
							TextAccuracy="FC (bpm)";
						}else if(Locale.getDefault().getLanguage( ).equals("de")){
							TextAccuracy="HF (spm)";
						}else if(Locale.getDefault().getLanguage( ).equals("it")){
							TextAccuracy="FC (bpm)";
						}else{
							TextAccuracy="HR (bpm)";
						}
						int hrTextlength= (int) Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
						float hrText2 = (int) (drawingWidth-(int)texthr67length-(int)texthr67length/4-splashTextlength - hrTextlength*1.1);
						G.drawText(TextAccuracy,hrText2, drawingHeight/10-drawingHeight/20,Labelpaint);



					}else{

						Labelpaint.setColor(Color.RED);
						String TextAccuracy;
						if(Locale.getDefault().getLanguage( ).equals("fr")){
							TextAccuracy="RC (bpm)";
						}else if(Locale.getDefault().getLanguage( ).equals("es")){
							TextAccuracy="FC (bpm)";
						}else if(Locale.getDefault().getLanguage( ).equals("de")){
							TextAccuracy="HF (spm)";
						}else if(Locale.getDefault().getLanguage( ).equals("it")){
							TextAccuracy="FC (bpm)";
						}else{
							TextAccuracy="HR (bpm)";
						}
						int hrTextlength= (int) Labelpaint.measureText(TextAccuracy, 0, TextAccuracy.length());
						// With no altitude title, the heart-rate title alone is right-aligned,
						// leaving a quarter of its own width as the gap.
						float hrText2 = drawingWidth-hrTextlength-hrTextlength/4;
						G.drawText(TextAccuracy, hrText2, drawingHeight/10-drawingHeight/20,Labelpaint);
					}

				}

		}catch(Exception ex){
			// inconsistent data sets: the rest of the chart is not drawn
		}

	}


	/**
	 * Converts seconds to m:ss, padding seconds to two digits. 65 becomes "1:05", 360 becomes
	 * "6:00" and 600 becomes "10:00"; minutes are not padded.
	 */
	private String PaceToString(int y_axis_Pace2) {

		String PaceString = ""+y_axis_Pace2/60+":"+((y_axis_Pace2%60 > 9)?"":"0")+y_axis_Pace2%60;

		return PaceString;
	}


	/**
	 * Starts from 0, not from the first sample: an empty list returns 0 and negative values never
	 * raise the result.
	 */
	private int FindMaximun(ArrayList<XY_chart_dataset> Array1) {

		int temp =0; 
		for(XY_chart_dataset row: Array1){

			if(row.getY()> temp ){
				temp = row.getY();
			}

		}
		return temp;
	}

	/**
	 * Also starts from 0, so it returns 0 whenever no value is negative. Callers can rely on the
	 * result being 0 or less.
	 */
	private int FindMinimun(ArrayList<XY_chart_dataset> Array1) {

		int temp =0; 
		for(XY_chart_dataset row: Array1){
			if(row.getY()< temp ){
				temp = row.getY();
			}
		}

		return temp;
	}

	/**
	 * Largest x (time) value, or 0 for an empty list.
	 */
	private int FindMaximunLength(ArrayList<XY_chart_dataset> Array1) {

		int temp =0; 
		for(XY_chart_dataset row: Array1){

			if(row.getX()> temp ){
				temp = row.getX();
			}

		}
		return temp;
	}



	/**
	 * Rounds up past the input to the next multiple of a step: 4 below 240 s, 20 below 3600 s, 60
	 * above. An exact multiple still gains one step. So 0 becomes 4, 239 becomes 240, 240 becomes
	 * 260 and 3725 becomes 3780. Steps divisible by 4 keep the quarter labels in whole seconds.
	 */
	private int FindX_axis_T_Maximun( int TimeInput){

		int output = 0;

		if(TimeInput < 240){
			output = TimeInput-(TimeInput%4)+4;
		}else if(TimeInput < 3600){
			output = TimeInput-(TimeInput%20)+20;
		}else{
			output =  TimeInput-(TimeInput%60)+60;
		}

		return output;

	}


	/**
	 * Returns the distance maximum unchanged. The callers guard the zero case themselves.
	 */
	private int FindX_axis_D_Maximun( int TimeInput){

		int output = 0;
		output = TimeInput;

		return output;

	}


	private String TimeToHHMMSS(int Time) {
		// Transform Time to HH:MM:SS
		String HH = (Time/3600)+":";
		String MM = ((Time%3600 < 600)? "0":"")+(Time%3600)/60+":";
		String SS = ""+((Time%60 < 10)? "0":"")+Time%60;
		return (HH + MM + SS);
	}


	/**
	 * Smallest multiple of 40 that is at least the input, and never below 40. 0 gives 40, 80 stays
	 * 80 and 81 gives 120. Unlike the time axis, an exact multiple is kept.
	 */
	private int FindY_axis_Speed_Maximun(int temp) {

		int number = 1;
		while(number*40 < temp){
			number++;
		}
		return number*40;
	}




	/**
	 * Smallest multiple of 120 that is at least the input, and never below 120; for example, 300
	 * gives 360.
	 */
	private int FindY_axis_Pace_Maximun(int temp) {

		int number = 1;
		while(number*120 < temp){
			number++;
		}
		return number*120;
	}

	/**
	 * First rounds up to a multiple of 10, then keeps stepping until the total is divisible by 4,
	 * which yields a multiple of 20. 0 gives 20, 150 gives 160 and 40 stays 40.
	 */
	private int FindY_axis_Alt_Maximun(int temp) {

		int numberInsert = 1;

		while(numberInsert*10 < temp){
			numberInsert++;
		}
		while(((numberInsert*10) % 4) !=0 ){
			numberInsert++;
		}

		return numberInsert*10;
	}


	/**
	 * Smallest multiple of 4 that is at least the input, and never below 4; 173 gives 176.
	 */
	private int FindY_axis_HR_Maximun(int temp) {

		int number = 1;
		while(number*4 < temp){
			number++;
		}
		return number*4;
	}

	/**
	 * Thins the given list in place and returns that same list. The first ten samples are kept.
	 * From index 10, each removal shifts later items left, so stepping by tempCut removes one item
	 * and keeps tempCut. Under 1000 items this removes every second item, giving 10, 12, 14 and so
	 * on; from 2000 to 2999 items tempCut is 3, which removes originals 10, 14, 18 and so on.
	 */
	public ArrayList<XY_chart_dataset> removeLargeArray(ArrayList<XY_chart_dataset> temp) {
		// The size is read again on each loop test, so the loop stops correctly as the list
		// shrinks.
		int tempCut = 1+temp.size()/1000;

		for(int i=10; i< temp.size(); i= i+(1*tempCut)){

			temp.remove(i);
		}

		return temp;

	}

	/**
	 * The fresh list is replaced at once by the caller's list, so the view keeps a reference to
	 * the caller's list. Later changes to that list show up on the next draw.
	 */
	public void setSpeedDataset(ArrayList<XY_chart_dataset> temp) {

		SpeedData = new ArrayList<XY_chart_dataset>();
		SpeedData  = temp;

	}

	public void setPaceDataset(ArrayList<XY_chart_dataset> temp) {

		PaceData = new ArrayList<XY_chart_dataset>();
		PaceData  =temp;

	}

	public void setDistanceDataset(ArrayList<XY_chart_dataset> temp) {

		DistanceData = new ArrayList<XY_chart_dataset>();
		DistanceData  = temp;

	}


	public void setHRDataset(ArrayList<XY_chart_dataset> temp) {

		HRData = new ArrayList<XY_chart_dataset>();
		HRData  = temp;

	}

	public void setAltDisplay(boolean temp) {

		Alt_Display = temp;

	}

	/**
	 * Altitude samples are plotted against time x values, or against DistanceData by index in
	 * distance mode.
	 */
	public void setAltDataset(ArrayList<XY_chart_dataset> temp) {

		AltData = new ArrayList<XY_chart_dataset>();
		AltData  = temp;

	}
	/**
	 * None of the setters redraws the view; call ReDrawGraph afterwards to see the change.
	 */
	public void setDisplay_Duration(boolean temp) {

		Display_Duration = temp;

	}


	public void setDisplay_Pace(boolean temp) {

		Display_Pace = temp;

	}

	public void setDisplay_Metric(boolean temp) {

		Display_Metric = temp;

	}

	/**
	 * invalidate schedules onDraw on the UI thread, and it must itself be called from that thread.
	 */
	public void ReDrawGraph() {

		invalidate();

	}



	/**
	 * Takes precedence over Display_Metric when a title unit is chosen.
	 */
	public void setisDisplayNM(boolean temp) {

		Display_NM = temp;

	}


}
