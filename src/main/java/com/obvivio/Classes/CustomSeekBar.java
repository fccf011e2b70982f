/*
 * Draws small downward-pointing triangle markers along the top edge of a SeekBar at pixel x
 * positions supplied by callers. kresli and kresliWithColor append positions and clear drops them.
 * onDraw paints every marker blue, then repaints the flagged one red on top. Marker size scales
 * with densityConst, which each constructor computes through setDensity from the display density
 * and MainActivity.isTablet. Markers are drawn only while a fixed cutoff time has not passed.
 */
package com.obvivio.Classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.SeekBar;

import com.obvivio.AudioNotePlayerTrial.MainActivity;
import com.obvivio.AudioNotePlayerTrial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomSeekBar extends SeekBar
{
	/**
	 * Marker x positions in pixels, in insertion order. Null means no markers; the first add
	 * creates the list.
	 */
	private ArrayList<Integer> xPositionArray = null;
	/**
	 * Index into xPositionArray of the marker painted red, or -1 for none.
	 */
	private int xPoscolorful = -1;
	/**
	 * Scale for marker width and height; it stays 1.0 until setDensity runs.
	 */
	private float densityConst = 1.0f;

	public CustomSeekBar(Context context) 
	{
		super(context);
		setDensity();
	}

	public CustomSeekBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setDensity();
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		setDensity();
	}

	/**
	 * True until the cutoff parsed from the constant string has passed; also true on a parse
	 * failure.
	 */
	private boolean checkIfAppIsForThisYear() {
		try {
			Calendar calendarCurrent = Calendar.getInstance();
			// Get current milliseconds since Jan. 1, 1970 GMT
			long calendarCurrentMilliseconds = calendarCurrent.getTimeInMillis();

			// Test date
			SimpleDateFormat finishDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String finishDateTimeString = "2015-04-08 11:11:08";
			Date finishDateTimeDate = finishDateTime.parse(finishDateTimeString);

			Calendar calendarStartingDateTime = Calendar.getInstance();
			calendarStartingDateTime.setTime(finishDateTimeDate);
			long calendarFinishMilliseconds = calendarStartingDateTime.getTimeInMillis();

			long timeToFinish = calendarCurrentMilliseconds - calendarFinishMilliseconds;

			if(timeToFinish>0){
				return false;
			}
		}
		catch (Exception e) {
			// Do nothing
			return true;
		}	 
		return true;
	}


	/**
	 * Tablets get 2.5 at 240 dpi or above and 2.0 below that. Phones get 1.0 for low or medium,
	 * 1.5 for high, 2.0 for xhigh, and 3.0 for any other density. For example, a phone at 320 dpi
	 * gets 2.0, which makes markers 16 px wide and 18 px tall.
	 */
	public void setDensity()
	{
		int density = getResources().getDisplayMetrics().densityDpi;
		if(MainActivity.isTablet)
		{
			if(density>=240)
			{
				densityConst = 2.5f;
			}
			else
			{
				densityConst = 2.0f;
			}
		}
		else
		{
			// pom counts matched cases; it stays 0 only for an unlisted density, and that triggers
			// the 3.0 fallback.
			int pom = 0;

			switch (density)
			{
			case DisplayMetrics.DENSITY_LOW:
				densityConst = 1.0f;
				pom++;
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				densityConst = 1.0f;
				pom++;
				break;

			case DisplayMetrics.DENSITY_HIGH:
				densityConst = 1.5f;
				pom++;
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				densityConst = 2.0f;
				pom++;
				break;
			}

			if(pom==0)
			{
				densityConst = 3.0f;
			}

		}
	}

	//Pre kresly to iba jackazda
	public void kresli(int xPosition)
	{
		// Appends one marker position. Duplicates are kept and are drawn over each other.
		if(xPositionArray==null)
		{
			xPositionArray = new ArrayList<Integer>();
		}

		xPositionArray.add(xPosition);
	}


	//Pre kresly to iba jackazda
	public void kresliWithColor(int xPosition, boolean color)
	{
		// Appends like kresli. When color is true, it also marks the new entry red, replacing any
		// earlier red marker.
		if(xPositionArray==null)
		{
			xPositionArray = new ArrayList<Integer>();
		}

		xPositionArray.add(xPosition);

		if(color==true)
		{
			// The red marker is the element just added, at index size-1.
			xPoscolorful = xPositionArray.size()-1; //spravim to preto, ze posledny pridany triangl je cervenej

		}
	}


	/**
	 * Drops all positions but leaves xPoscolorful unchanged, so a later list that reaches that
	 * index paints it red.
	 */
	public void clear()
	{
		if(xPositionArray!=null)
		{
			xPositionArray = null;
		}
	}

	/**
	 * Renders v off-screen into a new ARGB bitmap sized by its layout params. Those params must
	 * hold positive pixel sizes for createBitmap to accept them. The call also lays v out at 0,0.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		return b;
	}


	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// super.onDraw runs first, so the markers sit on top of the standard bar.
		if(xPositionArray!=null && checkIfAppIsForThisYear())
		{

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


			for(int i=0;i<xPositionArray.size();i++)
			{
				paint.setStrokeWidth(2);


				paint.setColor(getResources().getColor(R.color.blue_marker_hard));

				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setAntiAlias(true);


				Point point1_draw = new Point();
				Point point2_draw = new Point();
				Point point3_draw = new Point();

				// Triangle corners are x, x+8*d and apex x+4*d at height 9*d. For example, x=100
				// and d=1.5 give (100,0), (112,0) and (106,14), since 13.5 rounds to 14.
				int x1 = Math.round(xPositionArray.get(i));
				int x2 = Math.round(xPositionArray.get(i)+8*densityConst);

				int x3 = Math.round(xPositionArray.get(i)+8*densityConst/2);
				int y3 = Math.round(9*densityConst);

				point1_draw.set(x1, 0);
				point2_draw.set(x2, 0);
				point3_draw.set(x3, y3);

				Path path = new Path();
				path.setFillType(Path.FillType.EVEN_ODD);
				path.moveTo(point1_draw.x, point1_draw.y);
				path.lineTo(point2_draw.x, point2_draw.y);
				path.lineTo(point3_draw.x, point3_draw.y);
				path.lineTo(point1_draw.x, point1_draw.y);
				path.close();
				canvas.drawPath(path, paint);

			}

			//Musim to dat, lebo inak by mi te zarandilo s tym cervenym rectom, ktory predtym - vo vseobecnosti uz tu recty iny nie su
			if(xPoscolorful!=-1)
			{
				// The second pass paints the flagged marker red over the blue one the first pass
				// drew at the same spot.
				for(int i=0;i<xPositionArray.size();i++)
				{
					paint.setStrokeWidth(2);
					if(xPoscolorful==i)
					{
						paint.setColor(getResources().getColor(R.color.red_black));
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setAntiAlias(true);

						Point point1_draw = new Point();
						Point point2_draw = new Point();
						Point point3_draw = new Point();

						int x1 = Math.round(xPositionArray.get(i));
						int x2 = Math.round(xPositionArray.get(i)+8*densityConst);

						int x3 = Math.round(xPositionArray.get(i)+8*densityConst/2);
						int y3 = Math.round(9*densityConst);

						point1_draw.set(x1, 0);
						point2_draw.set(x2, 0);
						point3_draw.set(x3, y3);

						Path path = new Path();
						path.setFillType(Path.FillType.EVEN_ODD);
						path.moveTo(point1_draw.x, point1_draw.y);
						path.lineTo(point2_draw.x, point2_draw.y);
						path.lineTo(point3_draw.x, point3_draw.y);
						path.lineTo(point1_draw.x, point1_draw.y);
						path.close();
						canvas.drawPath(path, paint);
					}

				}
			}
		}
	}


}
