package com.obvivio.AudioNotePlayerTrial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws the waveform that updateVisualizer hands it (unsigned 8-bit samples from
 * Visualizer.OnDataCaptureListener.onWaveFormDataCapture, 128 being silence) as one line across
 * the view's width, centred vertically. Nothing is drawn before the first update.
 */
public class VisualizerView extends View {

	private byte[] bytes;
	private float[] points;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualizerView(Context context) {
		super(context);
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
		paint.setColor(Color.rgb(0, 128, 255));
	}

	public void updateVisualizer(byte[] bytes) {
		this.bytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bytes == null || bytes.length < 2) {
			return;
		}
		if (points == null || points.length < (bytes.length - 1) * 4) {
			points = new float[(bytes.length - 1) * 4];
		}
		float width = getWidth();
		float height = getHeight();
		// A sample of 0 is drawn at the top, 255 at the bottom, 128 in the middle.
		for (int i = 0; i < bytes.length - 1; i++) {
			points[i * 4] = width * i / (bytes.length - 1);
			points[i * 4 + 1] = height * ((bytes[i] & 0xFF) / 255f);
			points[i * 4 + 2] = width * (i + 1) / (bytes.length - 1);
			points[i * 4 + 3] = height * ((bytes[i + 1] & 0xFF) / 255f);
		}
		canvas.drawLines(points, 0, (bytes.length - 1) * 4, paint);
	}
}
