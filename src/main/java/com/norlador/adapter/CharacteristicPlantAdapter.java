/*
 * Binds each CharacteristicPlantBean to a list row holding two round images with captions, and
 * opens CharacteristicPlantMoreActivity when either image is tapped. getView inflates a row or
 * reuses a recycled one through the ListItemView holder kept in the row's tag, then writes the row
 * position into each image's tag. The click listeners read that tag back to pick the bean and
 * build the intent extras. The holder reference and the last bound position live in adapter
 * fields, so they always reflect whichever row getView handled most recently.
 */
package com.norlador.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlador.activity.CharacteristicPlantMoreActivity;
import com.norlador.entity.CharacteristicPlantBean;
import com.norlador.util.RoundImageView;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.List;

public class CharacteristicPlantAdapter extends BaseAdapter implements View.OnClickListener{
		private LayoutInflater listContainer;
		private Context context;
		private List<CharacteristicPlantBean> mCharacteristicPlantBeans;
		/**
		 * Overwritten on every getView call, so any code reading it later sees the holder of the
		 * last row bound, not necessarily the row that was clicked.
		 */
		private ListItemView listItemView = null;
		int selectedIndex;
		/**
		 * Set to the position of the last row bound; only the log in onClick reads it.
		 */
		private int flag;
		public CharacteristicPlantAdapter(Context context,List<CharacteristicPlantBean> characteristicPlantBeans) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			mCharacteristicPlantBeans = characteristicPlantBeans;
		}

		@Override
		public int getCount() {
			return mCharacteristicPlantBeans.size();
		}

		@Override
		public Object getItem(int position) {
			Log.v("myTag", "GETTTEM"+position);
			// getItem yields null for every position, so callers must read beans from the list
			// passed to the constructor.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CharacteristicPlantBean mCharacteristicPlantBean = mCharacteristicPlantBeans.get(position);
			if(convertView == null){
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.second_characteristic_plant_item, null);
				listItemView.mImage0 = (RoundImageView)convertView.findViewById(R.id.image0);
				listItemView.mText0 = (TextView)convertView.findViewById(R.id.text0);
				listItemView.mImage1 = (RoundImageView)convertView.findViewById(R.id.image1);
				// This listener is replaced by the setOnClickListener call in the binding code
				// below, so the adapter's own onClick does not run for this view.
				listItemView.mImage1.setOnClickListener(this);
				listItemView.mText1 = (TextView)convertView.findViewById(R.id.text1);
				convertView.setTag(listItemView);
			}else{
				listItemView = (ListItemView)convertView.getTag();
			}
			flag = position;
			listItemView.mImage0.setImageResource(mCharacteristicPlantBean.getmImage0());
			// The position tag is how the click listener finds its bean, because the listener
			// itself does not capture the position.
			listItemView.mImage0.setTag(position);
			listItemView.mImage0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A view bound at position 3 carries tag 3, so this reads bean 3 and sends
					// "tag" 4, a 1-based index, with "row" 1 marking the left image.
					int tag = Integer.parseInt(arg0.getTag().toString());
					String plant = mCharacteristicPlantBeans.get(tag).getmText0().toString();
					int images = mCharacteristicPlantBeans.get(tag).getmImage0();
					Intent intent = new Intent(context,CharacteristicPlantMoreActivity.class);
					intent.putExtra("tag", tag+1);
					intent.putExtra("row", 1);
					intent.putExtra("plant", plant);
					// Only the left image passes its drawable resource id; the right image's
					// intent sends no "plantImage" extra.
					intent.putExtra("plantImage", images);
					context.startActivity(intent);
					listItemView.mImage0.getTag();//用tag提示是从哪一条listview调用的
				}
			});
			listItemView.mText0.setText(mCharacteristicPlantBean.getmText0());
			listItemView.mImage1.setImageResource(mCharacteristicPlantBean.getmImage1());
			listItemView.mImage1.setTag(position);
			listItemView.mImage1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int tag = Integer.parseInt(arg0.getTag().toString());
					String plant = mCharacteristicPlantBeans.get(tag).getmText1().toString();
					Intent intent = new Intent(context,CharacteristicPlantMoreActivity.class);
					intent.putExtra("tag", tag+1);
					// "row" 2 tells the opened activity that the right-hand image of the item was
					// tapped.
					intent.putExtra("row", 2);
					intent.putExtra("plant", plant);
					context.startActivity(intent);
					listItemView.mImage1.getTag();//用tag提示是从哪一条listview调用的
				}
			});
			listItemView.mText1.setText(mCharacteristicPlantBean.getmText1());
			return convertView;
		}
		class ListItemView {
			private RoundImageView mImage0;
			private TextView mText0;
			private RoundImageView mImage1;
			private TextView mText1;
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.image0:
				Log.v("myTag", "点击图片1"+"   "+selectedIndex);
				break;
			case R.id.image1:
				Log.v("myTag", "点击图片2"+"   "+flag);
				break;
			}
		}
	}
