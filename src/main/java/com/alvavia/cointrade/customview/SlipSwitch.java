/*
 * Draws a rounded pill with a white knob and flips its boolean state on each click, telling the
 * listener the new state. Every touch event is consumed, and only ACTION_UP becomes performClick,
 * so a tap toggles once, on release.
 */
package com.alvavia.cointrade.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 点击切换的开关：开为蓝色，关为灰色
 */
public class SlipSwitch extends View {

	public interface OnSwitchListener {
		void onSwitchChanged(boolean isOn);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean isOn;
	private OnSwitchListener onSwitchListener;

	public SlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Sets the state and redraws without calling the listener; only performClick reports changes.
	 */
	public void setSwitchState(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		// Toggles before calling the listener so it receives the new value: going from off to on
		// passes true.
		setSwitchState(!isOn);
		if (onSwitchListener != null) {
			onSwitchListener.onSwitchChanged(isOn);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight(), radius = height / 2;
		paint.setColor(isOn ? 0xff479ceb : 0xffcccccc);
		canvas.drawRoundRect(0, 0, getWidth(), height, radius, radius, paint);
		paint.setColor(0xffffffff);
		// The knob centre sits one radius in from the on or off end; radius - 2 leaves a two-pixel
		// rim of track colour.
		canvas.drawCircle(isOn ? getWidth() - radius : radius, radius, radius - 2, paint);
	}
}
