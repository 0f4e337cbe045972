/*
 * Advances its ViewPager by one page on a repeating handler task that startAutoScroll arms.
 */
package com.norlador.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, once started, moves to the next page every interval.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 5000;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// The modulo wraps a finite adapter back to page 0. A count of one or less only
				// keeps the timer going.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps a second call from running two timers.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}
}
