/*
 * Draws a pie of five heart-rate zones, with the average and maximum rate above it and a title
 * that follows the device language. SetDegreeOfSector and SetHeartRate only store values and do
 * not invalidate; onDraw turns the values into slices and text at the next draw.
 */
package com.gardenia.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

public class HRM_piechart extends View {

	/**
	 * Zone shares in thousandths of the circle, so 1000 would fill a full turn.
	 */
	private float VHight = 0;
	private float Hight = 0;
	private float Moderate = 0;
	private float Low = 0;
	private float VLow = 0;

	private int Max_HR = 0;
	private int Avg_HR = 0;

	private String Max_HR_T = "Max";
	private String Avg_HR_T = "Avg";

	public HRM_piechart(Context context) {
		super(context);
	}

	public HRM_piechart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Two fifteenths of the view width is left out of the layout width, and that same amount
		// shifts the pie and the rate text down.
		int width = getWidth() - (getWidth() * 2 / 15);
		int height = getHeight();

		Log.d("HRM_piechart", "0054 : width|height = " + width + "|" + height);

		int Text_size = height / 18;
		int x_r;
		int r = 0;

		if (width > height) {
			r = height / 2;
		} else {
			r = width / 2;
		}

		// Radius of the pie, despite its name. Example: view 600 x 400 gives width 520 and r 200,
		// so x_r = 200 * (400 / 520) * 0.6, which truncates to 92.
		x_r = (int) ((double) r * ((double) height / (double) width) * 0.9 / 1.5);

		int centerX = width / 2;
		int centerY = height / 2;
		int strokeWidth = x_r;

		final Paint p_f = new Paint();
		p_f.setStrokeWidth(strokeWidth);
		p_f.setStyle(Paint.Style.FILL);
		p_f.setAntiAlias(true);

		final RectF oval = new RectF();
		// The bounding square is centred at (width / 2, height / 2 + getWidth() * 2 / 15).
		oval.left = centerX - (strokeWidth);
		oval.top = centerY - (strokeWidth) + (getWidth() * 2 / 15);
		oval.right = centerX + (strokeWidth);
		oval.bottom = centerY + (strokeWidth) + (getWidth() * 2 / 15);

		// Each share becomes degrees, e.g. 250 gives 90. Very low takes the remainder, so the five
		// slices fill 360; if the other four sum above 1000 the remainder is negative and that
		// slice is not drawn.
		float VH = (VHight * 360f) / 1000f;
		float H = (Hight * 360f) / 1000f;
		float M = (Moderate * 360f) / 1000f;
		float L = (Low * 360f) / 1000f;
		float VL = 360f - VH - H - M - L;

		if (VHight == 0)
			VH = 0f;

		if (Hight == 0)
			H = 0f;

		if (Moderate == 0)
			M = 0f;

		if (Low == 0)
			L = 0f;

		Paint line_p = new Paint();
		line_p.setStrokeWidth(3.0f);
		line_p.setColor(Color.rgb(0, 0, 0));
		line_p.setStyle(Paint.Style.STROKE);
		line_p.setAntiAlias(true);

		// draw section
		if (VL > 0f) {
			p_f.setColor(Color.rgb(0, 166, 81));
			canvas.drawArc(oval, -90f, VL, true, line_p);
			canvas.drawArc(oval, -90f, VL, true, p_f);
		}
		if (L > 0f) {
			p_f.setColor(Color.rgb(141, 198, 63));
			canvas.drawArc(oval, -90 + VL, L, true, line_p);
			canvas.drawArc(oval, -90 + VL, L, true, p_f);
		}
		if (M > 0f) {
			p_f.setColor(Color.rgb(226, 214, 1));
			canvas.drawArc(oval, -90 + VL + L, M, true, line_p);
			canvas.drawArc(oval, -90 + VL + L, M, true, p_f);
		}
		if (H > 0f) {
			p_f.setColor(Color.rgb(247, 148, 28));
			canvas.drawArc(oval, -90 + VL + L + M, H, true, line_p);
			canvas.drawArc(oval, -90 + VL + L + M, H, true, p_f);
		}
		if (VH > 0f) {
			p_f.setColor(Color.rgb(255, 0, 0));
			canvas.drawArc(oval, -90 + VL + L + M + H, VH, true, line_p);
			canvas.drawArc(oval, -90 + VL + L + M + H, VH, true, p_f);
		}

		p_f.setTextSize(Text_size);

		final Typeface HRMFont = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		p_f.setTypeface(HRMFont);

		p_f.setStyle(Paint.Style.FILL);
		p_f.setColor(Color.rgb(0, 0, 0));

		// Only French and Spanish change the average label; every other language gets "Avg".
		if (Locale.getDefault().getLanguage().equals("fr"))
			Avg_HR_T = "Moyenne";
		else if (Locale.getDefault().getLanguage().equals("es"))
			Avg_HR_T = "Promedio";
		else if (Locale.getDefault().getLanguage().equals("de"))
			Avg_HR_T = "Avg";
		else if (Locale.getDefault().getLanguage().equals("it"))
			Avg_HR_T = "Avg";
		else
			Avg_HR_T = "Avg";

		int nSize = (int) p_f.measureText(Avg_HR_T, 0, Avg_HR_T.length());
		// Each label sits one text height above its value, which is drawn at the top edge of the
		// pie's square, with Avg at a quarter of the layout width and Max at three quarters.
		canvas.drawText(Avg_HR_T, (width / 4) - (nSize / 2), (getWidth() * 2 / 15) + (centerY - strokeWidth) - Text_size, p_f);

		nSize = (int) p_f.measureText(Max_HR_T, 0, Max_HR_T.length());
		canvas.drawText(Max_HR_T, ((width * 3) / 4) - (nSize / 2), (getWidth() * 2 / 15) + (centerY - strokeWidth) - Text_size, p_f);

		// MaxHR holds the average first, then the maximum.
		String MaxHR = String.valueOf(Avg_HR);
		nSize = (int) p_f.measureText(MaxHR, 0, MaxHR.length());
		canvas.drawText(MaxHR, (width / 4) - (nSize / 2), (getWidth() * 2 / 15) + (centerY - strokeWidth), p_f);

		MaxHR = String.valueOf(Max_HR);
		nSize = (int) p_f.measureText(MaxHR, 0, MaxHR.length());
		canvas.drawText(MaxHR, ((width * 3) / 4) - (nSize / 2), (centerY - strokeWidth) + (getWidth() * 2 / 15), p_f);

		p_f.setTextSize((int) (Text_size * 1.2));

		String DefaultText = "Heart Rate";

		// Localised for French, Spanish, German and Italian, otherwise English; it is drawn two
		// text heights down, centred over the pie.
		if (Locale.getDefault().getLanguage().equals("fr"))
			DefaultText = "Fréquence cardiaque";
		else if (Locale.getDefault().getLanguage().equals("es"))
			DefaultText = "Frecuencia cardíaca";
		else if (Locale.getDefault().getLanguage().equals("de"))
			DefaultText = "Herzfrequenz";
		else if (Locale.getDefault().getLanguage().equals("it"))
			DefaultText = "Frequenza cardiaca";

		nSize = (int) p_f.measureText(DefaultText, 0, DefaultText.length());

		canvas.drawText(DefaultText, centerX - (nSize / 2), Text_size * 2, p_f);

	}

	public void SetDegreeOfSector(float VHigh, float High, float Moderate, float Low, float VLow) {
		VHight = VHigh;
		Hight = High;
		this.Moderate = Moderate;
		this.Low = Low;
		this.VLow = VLow;
	}

	public void SetHeartRate(int AvgHR, int MaxHR) {
		Max_HR = MaxHR;
		Avg_HR = AvgHR;
	}
}
