/*
 * Fetches images over HTTP on a shared pool of three threads, rounds their corners and sets them
 * on the main thread. The view's tag binds it to its latest URL, so late results for reused views
 * are dropped.
 */
package com.norlador.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs off the main thread and shows them with rounded corners.
 */
public class ImageLoadManager {
	private static final float CORNER_RADIUS = 12F;
	private static ImageLoadManager loader = null;
	/**
	 * At most three downloads run at once; the rest wait in the queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized ImageLoadManager getLoaderInstace() {
		if (loader == null) {
			loader = new ImageLoadManager();
		}
		return loader;
	}

	/**
	 * Shows the placeholder at once; the picture replaces it when it arrives, unless the view
	 * has been bound to another URL meanwhile.
	 */
	public void disPlayRoundImg(final String url, final ImageView view, int placeholder) {
		view.setImageResource(placeholder);
		// The tag is set even for an empty URL, so an older download for this view no longer
		// matches and is discarded.
		view.setTag(url);
		if (url == null || url.equals("")) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					Bitmap picture = BitmapFactory.decodeStream(in);
					in.close();
					// An undecodable stream or any exception leaves the placeholder in place.
					if (picture == null) {
						return;
					}
					bitmap = toRoundCorner(picture);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap toRoundCorner(Bitmap picture) {
		Bitmap output = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), CORNER_RADIUS, CORNER_RADIUS, paint);
		// SRC_IN keeps the picture only where the rounded mask was drawn, which makes the corners
		// transparent. The radius of 12 is in bitmap pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(picture, 0, 0, paint);
		return output;
	}
}
