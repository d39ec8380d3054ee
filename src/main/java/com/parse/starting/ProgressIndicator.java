package com.parse.starting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Determinate progress bar of the loading screen: the background colour fills the view and the
 * foreground colour fills the part given by setValue, from 0 to 1.
 */
public class ProgressIndicator extends View {

	private final Paint foreground = new Paint();
	private final Paint background = new Paint();
	private float value;

	public ProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForegroundColor(int color) {
		foreground.setColor(color);
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {
		background.setColor(color);
		invalidate();
	}

	public void setValue(float value) {
		this.value = Math.max(0f, Math.min(1f, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), background);
		canvas.drawRect(0, 0, getWidth() * value, getHeight(), foreground);
	}
}
