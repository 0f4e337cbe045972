/*
 * Lists RecommendMoreBean entries as rows that show either a text block or an image, chosen by
 * each bean's type string. A recycled row first has both views hidden, then only the view matching
 * the type is shown and filled, with images passed to ImageLoadManager.
 */
package com.norlador.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.entity.RecommendMoreBean;
import com.norlador.util.ImageLoadManager;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.List;

public class MoreRecommendAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<RecommendMoreBean> mRecommendMoreBeans;
	String tag;
	public MoreRecommendAdapter(Context context,List<RecommendMoreBean> recommendmore,String tag) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		mRecommendMoreBeans = recommendmore;
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return mRecommendMoreBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder here, unlike the shared field in the other adapters, so nothing outlives
		// this call.
		ListItemView listItemView;
		if(convertView == null){
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.recommend_more_item, null);
			listItemView.mImage = (ImageView)convertView.findViewById(R.id.recommendmoreImage);
			listItemView.mText = (TextView)convertView.findViewById(R.id.recommendmoreText);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		// Both views are hidden first because a recycled row keeps the visibility of its last
		// item; a row that showed an image for type "2" and is rebound to a type "1" bean shows
		// only text.
		listItemView.mImage.setVisibility(View.GONE);
		listItemView.mText.setVisibility(View.GONE);
		RecommendMoreBean recommendMoreBean = mRecommendMoreBeans.get(position);
			// Type "1" puts the content in the text view; a type other than "1" or "2" leaves the
			// row with both views hidden, and a null type throws here.
			if(recommendMoreBean.getType().equals("1")){
				listItemView.mText.setVisibility(View.VISIBLE);
				listItemView.mText.setText(recommendMoreBean.getContent());
			}
			if(recommendMoreBean.getType().equals("2")){
				listItemView.mImage.setVisibility(View.VISIBLE);	
				// For type "2" the content string is the image source passed to the loader.
				ImageLoadManager.getLoaderInstace().disPlayRoundImg(recommendMoreBean.getContent(), listItemView.mImage, R.drawable.loading);
			}
		return convertView;
	}
	class ListItemView {
		private ImageView mImage;
		private TextView mText;
	}
}
