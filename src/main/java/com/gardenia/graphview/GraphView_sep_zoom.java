/*
 * Draws a horizontally scrollable 24-hour bar chart whose pixel width per hour depends on a zoom
 * level of 0 to 3. The host sets the screen width before layout, since onMeasure sizes the view
 * from it, then supplies a list of maps: each map's Integer "Data_Number_Bar" picks a time slot
 * and its "Data_Value" gives the bar height. onDraw derives every position from ScreenWidth, Zoom
 * and the view height, and scales the bars to a rounded maximum. It also records the pixel x of
 * the first and last entries for the scroll getters, while Xaxis_Offset moves the y-axis, its
 * labels and the titles along with the scroll.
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

public class GraphView_sep_zoom extends View {
	/**
	 * When false, the y labels show a hundredth of each scale value with two decimals.
	 */
	private boolean isInteger = true; // true : integer, false : float
	/**
	 * Width of one screen in pixels; Border, BarWidth and the measured width all derive from it,
	 * so it has to be set before the view is measured.
	 */
	private int ScreenWidth = 0;
	/**
	 * Zoom level 0 to 3; any other value leaves BarWidth and DivideCount at 0, which collapses the
	 * ticks and bars onto one spot.
	 */
	private int Zoom = 0;
	/**
	 * Scroll x in pixels: the y-axis, its labels and the titles are drawn at this offset, and hour
	 * ticks, hour labels and bars whose x falls before Xaxis_Offset + Border/2 are skipped.
	 */
	private int Xaxis_Offset = 0;
	private int Max_X_Value = 0;
	/**
	 * Pixel x of the first and last data entries; every onDraw resets both to 0 and recomputes
	 * them only when there is data.
	 */
	private int FirstLocation = 0;
	private int LastLocation = 0;
	private String UnitTitle = "Steps";
	/**
	 * Labels for hours 0 to 24, rebuilt by both onMeasure and is12HRFormat.
	 */
	private String[] TimeString = new String[25];
	private boolean _12Hr_format;
	/**
	 * Each map needs Integer values under "Data_Number_Bar" and "Data_Value", which are unboxed
	 * directly; the first and last entries bound the scroll range.
	 */
	private ArrayList<HashMap<String, Object>> Data = null;
	private int Type = 0;
	/**
	 * Copy of ScreenWidth taken in onMeasure; LastScrollLocation reads this copy, so before the
	 * first measure it is 0.
	 */
	private int ScreenSize_Width = 0;

	public GraphView_sep_zoom(Context context) {
		super(context);
	}

	public GraphView_sep_zoom(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public int GetMaxWidth() {
		return Max_X_Value;
	}

	/**
	 * Like setGraphType and SetUnitTitle, this neither invalidates nor re-lays out; the value is
	 * used at the next draw.
	 */
	public void SetInteger(boolean type) {
		isInteger = type;
	}

	public void SetScreenWidth(int ScreenWidth) {
		this.ScreenWidth = ScreenWidth;
	}

	public void setGraphType(int Type) {
		this.Type = Type;
	}

	public void SetUnitTitle(String UnitTitle) {
		this.UnitTitle = UnitTitle;
	}

	public void SetZoomsize(int Zoom) {
		this.Zoom = Zoom;
		invalidate();
	}

	public int ScrollLocation() {
		return FirstLocation;
	}

	/**
	 * Scroll target that leaves the last entry two thirds of a screen from the left: LastLocation
	 * 5000 with a 1080 px screen gives 5000 - 720 = 4280, while any LastLocation up to 720 gives
	 * 0.
	 */
	public int LastScrollLocation() {
		int MoveValue = 0;

		if (LastLocation - ((2 * ScreenSize_Width) / 3) > 0) {
			MoveValue = LastLocation - ((2 * ScreenSize_Width) / 3);
		}
		return MoveValue;
	}

	public void SetXOffset(int _offset) {
		Xaxis_Offset = _offset;
		invalidate();
	}

	public void SetDataSet(ArrayList<HashMap<String, Object>> DataSet) {
		Data = DataSet;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The height comes from the default measure, while the width spec is ignored.
		ScreenSize_Width = ScreenWidth;
		int desiredWidth = ScreenSize_Width;
		int desiredHeight = getMeasuredHeight();

		int width;

		// Set 0~24 All hours String
		for (int index = 0; index < 25; index++)
			TimeString[index] = String.valueOf(index);

		// Rebuilt on each measure so a format set earlier through is12HRFormat is reflected.
		if (_12Hr_format) {
			TimeString[0] = "12 A";
			TimeString[12] = "12 P";

			for (int index = 13; index < 25; index++)
				TimeString[index] = String.valueOf(index - 12);
		}

		// The view is 16.3 screens wide whatever the measure spec allows. Example: 1080 px of
		// width gives 17604.
		width = (int) ((double) desiredWidth * 16.3);

		setMeasuredDimension(width, desiredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reset so that, without data, ScrollLocation and LastScrollLocation both report 0.
		FirstLocation = 0;
		LastLocation = 0;

		Paint p_f = new Paint();
		p_f.setFlags(Paint.ANTI_ALIAS_FLAG);
		p_f.setStyle(Paint.Style.FILL);
		Paint p_f1 = new Paint();
		p_f1.setFlags(Paint.ANTI_ALIAS_FLAG);
		p_f1.setStyle(Paint.Style.FILL);
		p_f1.setAlpha(0);

		// The font is loaded from the app assets on every draw, so the asset must be present.
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
		p_f.setTypeface(font);
		p_f1.setTypeface(font);

		int BarWidth = 0;
		// Example: height 600 gives (600 - 50) / 6 = 91, so grid lines fall at 91, 182, 273 and
		// 364, the baseline at 455, and the hour labels and title below it.
		int Division_5_x = (getHeight() - getHeight() / 12) / 6; // Divide y-scale 5
		int _xRange = 0;
		// The y-axis sits at Border/2 + Xaxis_Offset, and hour h is ticked at Border + Border/4 +
		// h * BarWidth.
		int Border = ScreenWidth / 12;
		int BarPadding = 0;
		int DivideCount = 0;

		// Set Bar position
		// Hours bar = 0 ~ 24
		// [_ , _ , _ , _ , _ , _ , _ , _ ||| _ , _ , _ , _ , _ , _ , _ , _ ||| _ , _ , _ , _ , _ , _ , _ , _]

		if (Zoom == 0) {
			// BarWidth is pixels per hour: with ScreenWidth 1080, zoom 0 and 1 give 90, zoom 2
			// gives 135 and zoom 3 gives 720.
			BarWidth = ScreenWidth / 12;
		} else if (Zoom == 1) {
			BarWidth = ScreenWidth / 12;
		} else if (Zoom == 2) {
			BarWidth = ScreenWidth / 8;
		} else if (Zoom == 3) {
			BarWidth = (int) ((double) ScreenWidth / 1.5);
		}

		// Twenty-six hour widths reach past the tick for hour 24.
		_xRange = BarWidth * 26;

		Max_X_Value = _xRange;

		// draw x-coordinator
		p_f.setColor(Color.rgb(0, 0, 0));

		for (int i = 0; i < 4; i++) {
			canvas.drawLine((Border / 2) + Xaxis_Offset, Division_5_x * i + Division_5_x, _xRange, Division_5_x * i + Division_5_x, p_f);
		}

		p_f.setColor(Color.rgb(0, 0, 0));

		for (int i = 0; i < 2; i++) {
			// Baseline at 5 * Division_5_x, drawn two pixels thick.
			canvas.drawLine((Border / 2) + Xaxis_Offset, (Division_5_x * 4) + Division_5_x + i, _xRange, (Division_5_x * 4) + Division_5_x + i, p_f);
		}

		// draw y-coordinator
		for (int i = 0; i < 2; i++) {
			// Two-pixel y-axis from half a division down to one pixel below the baseline.
			canvas.drawLine((Border / 2) + Xaxis_Offset - i, (Division_5_x / 2), (Border / 2) + Xaxis_Offset - i,
					((Division_5_x * 4) + Division_5_x + 1), p_f);
		}

		// Draw hour ticks on the x-axis
		BarPadding = Border / 4;

		// Index i ticks hour i - 1, covering hours 0 to 24.
		for (int i = 1; i < 26; i++) {
			for (int j = 0; j < 2; j++) {
				if ((Border + ((i - 1) * BarWidth)) + (Border / 4) >= Xaxis_Offset + ((Border / 2))) {
					canvas.drawLine(Border + ((i - 1) * BarWidth) + (Border / 4) + j,
							(Division_5_x * 4) + Division_5_x + 1, Border + ((i - 1) * BarWidth) + (Border / 4) + j,
							(Division_5_x * 4) + Division_5_x + getHeight() / 24, p_f);
				}
			}
		}

		if (Zoom == 0) // 30-minute bars
		{
			// DivideCount is the pixel width of one data slot: half an hour at zoom 0, a quarter
			// at zoom 1, five minutes at zoom 2 and one minute at zoom 3.
			DivideCount = BarWidth / 2;
		} else if (Zoom == 1) // 15-minute bars
		{
			DivideCount = BarWidth / 4;

			// Quarter-hour ticks; since Border equals BarWidth at this zoom, i * BarWidth matches
			// the Border + (i - 1) * BarWidth used for the hour ticks.
			for (int i = 1; i < 25; i++) {
				for (int j = 1; j < 4; j++) {
					if ((i * BarWidth) + (BarWidth * j / 4) + (Border / 4) >= Xaxis_Offset + ((Border / 2))) {
						canvas.drawLine((i * BarWidth) + (BarWidth * j / 4) + (Border / 4), (Division_5_x * 4) + Division_5_x + 1, (i * BarWidth) + (BarWidth * j / 4) + (Border / 4),
								(Division_5_x * 4) + Division_5_x + getHeight() / 48, p_f);
					}
				}
			}
		} else if (Zoom == 2) // 5-minute bars
		{
			DivideCount = BarWidth / 12;
			// Shorter ticks at each sixth of an hour.
			for (int i = 1; i < 25; i++) {
				for (int j = 1; j < 6; j++) {
					if ((Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4) >= Xaxis_Offset + ((Border / 2))) {
						canvas.drawLine((Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4), (Division_5_x * 4) + Division_5_x + 1, (Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4),
								(Division_5_x * 4) + Division_5_x + getHeight() / 48, p_f);
					}
				}
			}
		} else if (Zoom == 3) // 1-minute bars
		{
			DivideCount = BarWidth / 60;
			// The same sixth-of-an-hour ticks as zoom 2; single-minute slots get no ticks.
			for (int i = 1; i < 25; i++) {
				for (int j = 1; j < 6; j++) {
					if ((Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4) >= Xaxis_Offset + ((Border / 2))) {
						canvas.drawLine((Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4), (Division_5_x * 4) + Division_5_x + 1, (Border + ((i - 1) * BarWidth)) + (BarWidth * j / 6) + (Border / 4),
								(Division_5_x * 4) + Division_5_x + getHeight() / 48, p_f);
					}
				}
			}
		}

		// Set the Bar Width
		int BarWidth_x2 = (int) (((double) (DivideCount / 2)) * 0.99);

		// Each hour label is centred on its tick by subtracting half its measured width.
		p_f.setTextSize(getHeight() / 20);
		int nSize = 0;
		for (int index = 0; index < 25; index++) {
			nSize = (int) (p_f.measureText(TimeString[index], 0, TimeString[index].length()));
			if (Border + (index * BarWidth) + (Border / 4) >= Xaxis_Offset + ((Border / 2))) {
				canvas.drawText(TimeString[index], Border + (index * BarWidth) + (Border / 4) - (nSize / 2),
						(Division_5_x * 4) + Division_5_x + (getHeight() / 20) + (getHeight() / 24), p_f);
			}
		}

		int MaxValue = 0;

		if (Data != null && Data.size() > 0) {
			// find MAX
			for (int i = 0; i < Data.size(); i++) {
				// MaxValue starts at 0, so it stays 0 when no value is positive.
				int Value = (Integer) Data.get(i).get("Data_Value");

				if (MaxValue < Value) {
					MaxValue = Value;
				}
			}

			FirstLocation = (Integer) Data.get(0).get("Data_Number_Bar");
			LastLocation = (Integer) Data.get(Data.size() - 1).get("Data_Number_Bar");

			if (Zoom == 0) {
				// Slot number times slot width, past Border: at ScreenWidth 1080 and zoom 0,
				// Border 90 and DivideCount 45 turn slot 10 into 540.
				FirstLocation = Border + (FirstLocation * DivideCount);
				LastLocation = Border + (LastLocation * DivideCount);
			} else if (Zoom == 1) {
				FirstLocation = Border + (FirstLocation * DivideCount);
				LastLocation = Border + (LastLocation * DivideCount);
			} else if (Zoom == 2) {
				FirstLocation = Border + (FirstLocation * DivideCount);
				LastLocation = Border + (LastLocation * DivideCount);
			} else if (Zoom == 3) {
				FirstLocation = Border + (FirstLocation * DivideCount);
				LastLocation = Border + (LastLocation * DivideCount);
			}

			// Round the max value up to the scale maximum

			if (MaxValue <= 4) {
				// Rounds the peak up to a scale top: 73 becomes 80, 437 becomes 500 and 4200
				// becomes 5000, while 0 to 4 become 4, so the bar-height divisor is never 0; peaks
				// above 100000 stay as they are.
				MaxValue = 4;
			} else if (MaxValue <= 8) {
				MaxValue = 8;
			} else if (MaxValue <= 10) {
				MaxValue = 10;
			} else if (MaxValue <= 100) {
				if ((MaxValue % 20) != 0)
					MaxValue = MaxValue - (MaxValue % 20) + 20;
				else
					MaxValue = MaxValue - (MaxValue % 20);
			} else if (MaxValue <= 1000) {
				if ((MaxValue % 100) != 0)
					MaxValue = MaxValue - (MaxValue % 100) + 100;
				else
					MaxValue = MaxValue - (MaxValue % 100);
			} else if (MaxValue <= 10000) {
				if ((MaxValue % 1000) != 0)
					MaxValue = MaxValue - (MaxValue % 1000) + 1000;
				else
					MaxValue = MaxValue - (MaxValue % 1000);
			} else if (MaxValue <= 100000) {
				if ((MaxValue % 10000) != 0)
					MaxValue = MaxValue - (MaxValue % 10000) + 10000;
				else
					MaxValue = MaxValue - (MaxValue % 10000);
			}

			// draw bar
			if (Type == 0)
				p_f.setColor(Color.rgb(0, 107, 45));
			else if (Type == 1)
				p_f.setColor(Color.rgb(76, 28, 107));
			else if (Type == 2)
				p_f.setColor(Color.rgb(18, 50, 116));
			else
				p_f.setColor(Color.rgb(183, 14, 12));

			// Alpha 180 of 255 makes the bars partly transparent.
			p_f.setAlpha(180);

			for (int i = 0; i < Data.size(); i++) {
				int Location = (Integer) Data.get(i).get("Data_Number_Bar");
				int Value = (Integer) Data.get(i).get("Data_Value");

				int Increase_i_value = 0;
				int Increase_i_location = 0;
				int LeftShift = 0; // widens the first bar of a group by one pixel to the left

				if (Zoom == 0) {
					// Two slots per hour: slot 5 lands in hour 2 (5 / 2), one DivideCount (5 % 2)
					// past the hour.
					Increase_i_value = (Location % 2) * DivideCount;
					Increase_i_location = (Location / 2) * BarWidth;
				} else if (Zoom == 1) {
					Increase_i_value = (Location % 4) * DivideCount;
					Increase_i_location = (Location / 4) * BarWidth;

					// The first slot of an hour starts one pixel further left.
					if (Location % 4 == 0) {
						LeftShift = 1;
					}
				} else if (Zoom == 2) {
					// With BarWidth 135 the steps are 22 and 11 px, so slot 7 sits 3 * 22 + 11 =
					// 77 px into its hour.
					Increase_i_value = ((Location % 12) / 2) * (BarWidth / 6) + ((Location % 2) * (BarWidth / 12));
					Increase_i_location = (Location / 12) * BarWidth;

					if (Location % 12 == 0) {
						LeftShift = 1;
					}
				} else if (Zoom == 3) {
					// Sixty slots per hour, each BarWidth / 60 wide, which is 12 px when BarWidth
					// is 720.
					Increase_i_value = (Location % 60) * (BarWidth / 60);
					Increase_i_location = (Location / 60) * BarWidth;

					if (Location % 60 == 0)
						LeftShift = 1;
				}

				// The bar width is twice BarWidth_x2, just under one slot: DivideCount 45 gives
				// (int)(22 * 0.99) = 21, so the bar is 42 px. The height is Value * 4 *
				// Division_5_x / MaxValue, so the scale top reaches the first grid line: Value 250
				// of 500 with Division_5_x 91 gives 182 px.
				Rect BarRect = new Rect(Border + BarPadding + Increase_i_location + Increase_i_value - LeftShift,
						(Division_5_x * 5) - (Value * 4 * Division_5_x / MaxValue),
						Border + BarPadding + Increase_i_location + Increase_i_value + BarWidth_x2 + BarWidth_x2,
						Division_5_x + Division_5_x * 4);

				if (BarRect.left >= Xaxis_Offset + (Border / 2)) {
					canvas.drawRect(BarRect, p_f);
				}
			}
		}
		p_f.setColor(Color.rgb(0, 0, 0));
		p_f.setTextSize(getHeight() / 15);

		String[] MaxCntString = new String[4];

		// MaxValue is 0 here only without data, since rounding lifts any data peak to at least 4,
		// so the default scale reads 4 to 1.
		if (MaxValue == 0) {
			MaxCntString[0] = String.valueOf(4);
			MaxCntString[1] = String.valueOf(3);
			MaxCntString[2] = String.valueOf(2);
			MaxCntString[3] = String.valueOf(1);
		} else {
			if (isInteger) {
				MaxCntString[0] = String.valueOf(MaxValue);
				MaxCntString[1] = String.valueOf((MaxValue * 3 / 4));
				MaxCntString[2] = String.valueOf((MaxValue / 2));
				MaxCntString[3] = String.valueOf(MaxValue / 4);
			} else {
				double MaxFloatValue = MaxValue;
				// Example: MaxValue 500 gives 5.00, 3.75, 2.50 and 1.25.
				MaxCntString[0] = String.format(Locale.US, "%.2f", (MaxFloatValue / 100));
				MaxCntString[1] = String.format(Locale.US, "%.2f", (MaxFloatValue * 3 / 400));
				MaxCntString[2] = String.format(Locale.US, "%.2f", (MaxFloatValue / 100 / 2));
				MaxCntString[3] = String.format(Locale.US, "%.2f", (MaxFloatValue / 100 / 4));
			}
		}

		for (int i = 0; i < 4; i++) {
			// Label i sits just above grid line i + 1, with the scale top first.
			canvas.drawText(MaxCntString[i], (Border / 2) + (Border / 4) + Xaxis_Offset, Division_5_x * (i + 1) - (Division_5_x / 5) + (getHeight() / 38),
					p_f);
		}

		// Draw Degree Title
		p_f.setColor(Color.rgb(0, 0, 0));
		p_f.setTextSize(getHeight() / 18);

		// The unit title is drawn above the top scale label, higher by a thirteenth of the view
		// height.
		canvas.drawText(UnitTitle, ((Border / 2) + (Border / 4) + Xaxis_Offset), Division_5_x - (Division_5_x / 5) + (getHeight() / 38)
				- (getHeight() / 13), p_f);

		// Draw Common title
		p_f.setColor(Color.rgb(0, 0, 0));
		String BarTitle = "Time (hr)";
		nSize = (int) p_f.measureText(BarTitle, 0, BarTitle.length());

		// Centred on the visible screen, which follows Xaxis_Offset.
		canvas.drawText(BarTitle, ScreenWidth / 2 + Xaxis_Offset - (nSize / 2), (Division_5_x * 6) + (getHeight() / 20), p_f);

		nSize = (int) p_f.measureText(UnitTitle, 0, UnitTitle.length());
	}

	/**
	 * Set Hour Format Method 12Hr/24Hr
	 *
	 * @param _12Format true to label the hours in 12-hour format
	 */
	public void is12HRFormat(boolean _12Format) {
		// Rebuilds the labels and repaints. In 12-hour form 0 reads "12 A", 12 reads "12 P", and
		// 13 to 24 read 1 to 12, so 24 reads "12".
		_12Hr_format = _12Format;

		for (int index = 0; index < 25; index++)
			TimeString[index] = String.valueOf(index);

		if (_12Hr_format) {
			TimeString[0] = "12 A";
			TimeString[12] = "12 P";

			for (int index = 13; index < 25; index++)
				TimeString[index] = String.valueOf(index - 12);
		}

		invalidate();
	}
}
