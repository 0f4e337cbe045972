/*
 * Turns raw touches into map gestures for the one registered listener, which also does all the
 * drawing. Each gesture begins at ACTION_DOWN, which resets the drag and pinch flags. Once a
 * second finger lands, the rest of the gesture is treated as a pinch. Otherwise, moves past the
 * touch slop become a drag, and a release with neither is a tap. Without a listener the view
 * behaves as a plain View.
 */
package com.norlador.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The map's view. Drawing is handed to the listener; a one-finger drag reports how far the map
 * moves, a tap reports its point and a two-finger pinch reports one zoom step, +1 when the
 * fingers spread and -1 when they close.
 */
public class SampleDrawView extends View {

	public interface SampleDrawViewListener {
		public void onMoveEvent(int x_moved, int y_moved);

		public void onDrawEvent(Canvas canvas);

		public void onClickEvent(int x, int y);

		public void onZoomEvent(int zoomRate);
	}

	private static final float ZOOM_STEP = 1.2F;
	private SampleDrawViewListener m_listener;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean isDragging;
	private boolean isZooming;
	private float startSpacing;

	public SampleDrawView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void registListener(SampleDrawViewListener listener) {
		m_listener = listener;
	}

	public void reflushDraw() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != m_listener) {
			m_listener.onDrawEvent(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == m_listener) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			isDragging = false;
			isZooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				isZooming = true;
				startSpacing = spacing(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZooming) {
				break;
			}
			// The first reported move includes the slop: with a slop of 8 px, a finger that
			// reaches 10 px to the right reports -10 at once.
			if (!isDragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
				isDragging = true;
			}
			if (isDragging) {
				// The map follows the finger, so its centre moves against the finger's travel.
				m_listener.onMoveEvent(Math.round(lastX - event.getX()), Math.round(lastY - event.getY()));
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the finger being lifted, so 2 means the pinch is ending.
			if (isZooming && event.getPointerCount() == 2) {
				float endSpacing = spacing(event);
				// The spacing must change by more than 20%: from 100 px, over 120 zooms in, under
				// about 83.3 zooms out, and anything between does nothing.
				if (endSpacing > startSpacing * ZOOM_STEP) {
					m_listener.onZoomEvent(1);
				} else if (endSpacing * ZOOM_STEP < startSpacing) {
					m_listener.onZoomEvent(-1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragging && !isZooming) {
				m_listener.onClickEvent(Math.round(event.getX()), Math.round(event.getY()));
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
