/*
 * Clips the ImageView's normal drawing to a circle or a rounded rectangle, rebuilt from the
 * current size on every draw. The shape and radius are read once from XML attributes.
 */
package com.norlador.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.norlador.wuhanbotanicalgarden.R;

/**
 * An ImageView drawn clipped to a circle (type circle) or to a rectangle with rounded corners of
 * borderRadius (type round, the default).
 */
public class RoundImageView extends ImageView {
	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;
	private int type;
	private float borderRadius;
	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderRadius = a.getDimension(R.styleable.RoundImageView_borderRadius,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		clipPath.reset();
		if (type == TYPE_CIRCLE) {
			// The circle fits the shorter side and is centred: a 200 x 100 view gets radius 50 at
			// (100, 50). Any type other than 0 draws the rounded rectangle.
			clipPath.addCircle(width / 2F, height / 2F, Math.min(width, height) / 2F, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, Path.Direction.CW);
		}
		// save and restore keep the clip from reaching later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
