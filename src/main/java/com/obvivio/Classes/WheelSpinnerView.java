package com.obvivio.Classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Wheel of numbers (hours, minutes or seconds) from a WheelSpinnerNumberAdapter. It shows the
 * current value in the middle with its neighbours above and below. Dragging up or down turns it
 * one number per row passed, a fling keeps it turning, and on release it settles on the number
 * nearest the middle. The value lives in the adapter and stops at the adapter's min and max.
 */
public class WheelSpinnerView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private WheelSpinnerNumberAdapter adapter;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	// How far, in pixels, the wheel is turned past the current value: positive toward the next
	// number, negative toward the previous one. Kept within half a row.
	private float scrollOffset;
	private int lastScrollerY;

	public WheelSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		int textColor = a.getColor(0, Color.BLACK);
		a.recycle();

		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				getResources().getDisplayMetrics()));
		linePaint.setColor(textColor);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				turnBy(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling upwards (negative velocity) turns toward higher numbers.
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -1000000, 1000000);
				invalidate();
				return true;
			}
		});
	}

	/** Shows the adapter's numbers. Setting the same adapter again keeps its value. */
	public void setAdapter(WheelSpinnerNumberAdapter adapter) {
		if (this.adapter != null && this.adapter != adapter) {
			this.adapter.view = null;
		}
		this.adapter = adapter;
		adapter.view = this;
		scroller.forceFinished(true);
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelSpinnerNumberAdapter getAdapter() {
		return adapter;
	}

	private int itemHeight() {
		return (int) (textPaint.getTextSize() * 1.8f);
	}

	// Moves the wheel by pixels, changing the value each time a neighbour passes the middle.
	private void turnBy(float pixels) {
		if (adapter == null) {
			return;
		}
		int value = adapter.getValue();
		int itemHeight = itemHeight();
		scrollOffset += pixels;
		while (scrollOffset > itemHeight / 2f && value < adapter.getMaxValue()) {
			value++;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && value > adapter.getMinValue()) {
			value--;
			scrollOffset += itemHeight;
		}
		if ((value == adapter.getMaxValue() && scrollOffset > 0)
				|| (value == adapter.getMinValue() && scrollOffset < 0)) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		adapter.setCurValue(value);
		invalidate();
	}

	private void settle() {
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// The wheel keeps the drag even inside a scrolling parent.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			turnBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				settle();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = textPaint.measureText("00");
		if (adapter != null) {
			textWidth = Math.max(textWidth, textPaint.measureText(adapter.getText(adapter.getMaxValue())));
		}
		int width = (int) (textWidth * 2) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float textMiddle = (textPaint.ascent() + textPaint.descent()) / 2f;
		int value = adapter.getValue();
		int around = VISIBLE_ITEMS / 2 + 1;
		for (int k = -around; k <= around; k++) {
			int itemValue = value + k;
			if (itemValue < adapter.getMinValue() || itemValue > adapter.getMaxValue()) {
				continue;
			}
			float y = centerY + k * itemHeight - scrollOffset;
			// The number in the middle is drawn solid, its neighbours faded.
			textPaint.setAlpha(Math.abs(y - centerY) < itemHeight / 2f ? 255 : 100);
			canvas.drawText(adapter.getText(itemValue), centerX, y - textMiddle, textPaint);
		}
		textPaint.setAlpha(255);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}
}
