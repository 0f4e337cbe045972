/*
 * Shows each FlowerCalendarBean as a list row with one round image and one caption, reusing
 * recycled rows through a ListItemView holder stored in the view's tag.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlador.entity.FlowerCalendarBean;
import com.norlador.util.RoundImageView;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.List;

public class FlowerCalenderAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<FlowerCalendarBean> mFlowerCalendarBeans;
	/**
	 * Shared across calls and reassigned on each getView, so it is only valid while one row is
	 * being bound.
	 */
	private ListItemView listItemView = null;

	public FlowerCalenderAdapter(Context context,List<FlowerCalendarBean> flowerCalendarBeans) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		System.out.println("asdf"+flowerCalendarBeans);
		mFlowerCalendarBeans = flowerCalendarBeans;
	}

	@Override
	public int getCount() {
		return mFlowerCalendarBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; getItem gives null and every item id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once and cached in the holder.
		if(convertView == null){
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.second_flower_calendar_item, null);
			listItemView.mImage = (RoundImageView)convertView.findViewById(R.id.flowerMonthImage);
			listItemView.mText = (TextView)convertView.findViewById(R.id.flowerMonthText);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		// Bound after the holder is resolved, so a reused row always gets both its image and its
		// text replaced.
		FlowerCalendarBean flowerCalendarBean = mFlowerCalendarBeans.get(position);
		listItemView.mImage.setImageResource(flowerCalendarBean.getFlowerImage());
		listItemView.mText.setText(flowerCalendarBean.getFlowerText());
		return convertView;
	}
	class ListItemView {
		private RoundImageView mImage;
		private TextView mText;
	}
}
