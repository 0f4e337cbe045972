/*
 * Fills the home page list from RecommendBean items, each row showing an image, a title and a
 * subtitle. Rows are recycled through a ListItemView holder kept in the view's tag, and the image
 * is handed to ImageLoadManager instead of being set directly.
 */
package com.norlador.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.entity.RecommendBean;
import com.norlador.util.ImageLoadManager;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.List;

public class MainAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private Context context;
	private List<RecommendBean> mRecommendBeans;
	private ListItemView listItemView = null;

	public MainAdapter(Context context,List<RecommendBean> RecommendBeans) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		mRecommendBeans = RecommendBeans;
	}

	@Override
	public int getCount() {
		// Logs the list size on every call, and the list view may call this often while laying
		// out.
		Log.v("myTag", "集合长度："+mRecommendBeans.size());
		return mRecommendBeans.size();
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
		if(convertView == null){
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.home_page_item, null);
			listItemView.recommendImage = (ImageView)convertView.findViewById(R.id.recommendImage);
			listItemView.title = (TextView)convertView.findViewById(R.id.title);
			listItemView.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		// The bean's getImage value goes to the shared ImageLoadManager instance together with the
		// recycled ImageView and the R.drawable.loading resource, so a reused row gets the new
		// item's image request.
		RecommendBean mRecommendBean = mRecommendBeans.get(position);
		//在需要获取图片的地方，调用工具类的方法
        ImageLoadManager.getLoaderInstace().disPlayRoundImg(mRecommendBean.getImage(), listItemView.recommendImage, R.drawable.loading);
		listItemView.title.setText(mRecommendBean.getTitle());
		listItemView.subtitle.setText(mRecommendBean.getSubtitle());
		return convertView;
	}
	class ListItemView {
		private ImageView recommendImage;
		private TextView title;
		private TextView subtitle;
	}
}
