/*
 * Supplies the banner ViewPager with one full-bleed ImageView per page, created when the pager
 * asks for a position and removed when it drops it. setInfiniteLoop switches the count to
 * Integer.MAX_VALUE so that positions wrap over the image list.
 */
package com.norlador.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner pages, one drawable id each. In an infinite loop the count is Integer.MAX_VALUE and
 * position p shows image p % size.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private Context context;
	private List<Integer> imageIdList;
	private boolean isInfiniteLoop = false;

	public ImagePagerAdapter(Context context, List<Integer> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
	}

	/**
	 * Returns this so it can be chained onto the constructor.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	@Override
	public int getCount() {
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so the test is identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The list must not be empty here. With five images, position 12 shows index 2.
		imageView.setImageResource(imageIdList.get(position % imageIdList.size()));
		((ViewPager) container).addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
