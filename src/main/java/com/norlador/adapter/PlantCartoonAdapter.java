/*
 * Shows each PlantCartoonBean as a list row with a single round image, reusing recycled rows
 * through a ListItemView holder kept in the view's tag.
 */
package com.norlador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norlador.entity.PlantCartoonBean;
import com.norlador.util.RoundImageView;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.List;

public class PlantCartoonAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<PlantCartoonBean> mPlantCartoonBeans;
	/**
	 * Reassigned on every getView call, so it refers only to the row being bound at that moment.
	 */
	private ListItemView listItemView = null;

	public PlantCartoonAdapter(Context context,List<PlantCartoonBean> plantCartoonBeans) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		System.out.println("asdf"+plantCartoonBeans);
		mPlantCartoonBeans = plantCartoonBeans;
	}

	@Override
	public int getCount() {
		return mPlantCartoonBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its image view cached in the holder only when no recycled view
		// is given; otherwise the cached holder is taken from the tag.
		if(convertView == null){
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.second_plant_cartoon_item, null);
			listItemView.mImage = (RoundImageView)convertView.findViewById(R.id.plantCartoonImage);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		PlantCartoonBean plantCartoonBean = mPlantCartoonBeans.get(position);
		// The bean supplies a drawable resource id, so the image is set synchronously with no
		// loader.
		listItemView.mImage.setImageResource(plantCartoonBean.getPlantCartoon());
		return convertView;
	}
	class ListItemView {
		private RoundImageView mImage;
	}
}
