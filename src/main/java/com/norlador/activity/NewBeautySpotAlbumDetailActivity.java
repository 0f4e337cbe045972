/*
 * Shows one scenic spot's photo album. onCreate reads a MarkerPoint from the intent extras under
 * "cur_beautySpot", shows its title, and loads its introduction text from an asset file. It also
 * sizes a ViewPager from the screen height. The pager's adapter decodes one asset JPEG per page
 * when the pager asks for it and keeps that page's ImageView in beautyspot_images_list at the
 * page's index; it clears the slot when the pager destroys the page. A page-change listener keeps
 * cur_image and the "n/total" label in the top bar in step, and the back button finishes the
 * activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlador.entity.MarkerPoint;
import com.norlador.wuhanbotanicalgarden.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 景点影集活动类
 */
public class NewBeautySpotAlbumDetailActivity extends Activity implements android.view.View.OnClickListener{
	/**
	 * Zero-based index of the page on screen; the label shows it plus one.
	 */
	private int cur_image;
	/**
	 * Sets the list size and so the page count; parseInt throws NumberFormatException, failing
	 * onCreate, if getCount is not a decimal integer string.
	 */
	private int total_images;
	private MarkerPoint curBeautySpot;
	/**
	 * One slot per photo, holding the live ImageView for pages the pager currently has and null
	 * for the rest.
	 */
	private ArrayList<ImageView> beautyspot_images_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_beautyspot_album_detail);
		Bundle bundle = this.getIntent().getExtras();
		// The caller must supply extras with a MarkerPoint under this key; getExtras returns null
		// when the intent has no extras, and the next use of bundle would then throw.
		curBeautySpot = (MarkerPoint) bundle.getSerializable("cur_beautySpot");
		cur_image = 0;
		total_images =  Integer.parseInt(curBeautySpot.getCount());
		
		//设置标题
		setTitle(String.valueOf(cur_image + 1) + "/" + curBeautySpot.getCount());
		//顶部标题栏
		LinearLayout rl = (LinearLayout)findViewById(R.id.top_bar);
		Button backBtn = (Button)rl.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		//设置名称
		TextView beautySpot_Name = (TextView)findViewById(R.id.beautyspot_detail_name);
		beautySpot_Name.setText(curBeautySpot.getTitle());
		//设置介绍
		TextView beautySpot_info = (TextView)findViewById(R.id.beautyspot_detail_info);
		AssetManager asm = getAssets();
		String info = "";
		BufferedReader info_file = null;
		//读取介绍文件
		try {
			// getInfo is used as an asset path. readLine strips line breaks and the loop appends
			// lines with nothing between them, so visible breaks come only from the escaped
			// sequences replaced below.
			info_file = new BufferedReader(new InputStreamReader(asm.open(curBeautySpot.getInfo())));
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while( (line = info_file.readLine()) != null ){
				strBuffer.append(line);
			}
			info = strBuffer.toString();
			info_file.close();
		}catch (IOException e) {
			// info is assigned only after the whole file is read, so on any read error the
			// introduction is shown empty.
			e.printStackTrace();
		}
		//利用replace将\\t\\n替换为\t\n
		info = info.replace("\\t", "\t");
		info = info.replace("\\n", "\n");
		beautySpot_info.setText(info);
		
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
        // 缩放比(按照HDPI标准,宽度为480时)
		double height_scale = (height/800.0)*1.5;
		double widthScale = (width/480.0)*1.5;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		int album_image_height = (int) (168*height_scale+0.5);
		
		//用一个ArrayList保存所有的图片，未加载的位置为null
		beautyspot_images_list = new ArrayList<ImageView>();
		// Pre-filling with nulls lets instantiateItem call set(position, …) without an
		// IndexOutOfBoundsException, and makes getCount equal total_images.
		for(int i = 0; i < total_images; ++i) beautyspot_images_list.add(null);
		
		//设置照片和滑动动作
		ViewPager viewPager = (ViewPager)findViewById(R.id.beautyspot_detail_viewPager);
		// The cast holds only while the pager's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams ppi = (LinearLayout.LayoutParams) viewPager.getLayoutParams();   
		ppi.height = album_image_height;   
		viewPager.setLayoutParams(ppi);  
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());
	}
	
	
	
	/**
	 * Pages are keyed by their ImageView itself: instantiateItem returns the view it adds, and
	 * isViewFromObject compares by identity.
	 */
	class MyAdapter extends PagerAdapter{
		/**获得size*/
		@Override
		public int getCount() {
			return beautyspot_images_list.size();
		}
		/**判断是否由对象生成界面*/
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		/**是由pagerView和object的key来决定是否需要更新*/
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
			
		@Override
		public void startUpdate(View container) {
		}
			
		/**销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来*/
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(beautyspot_images_list.get(position));
			// Nulling the slot drops the list's reference to the view and bitmap, so only pages
			// the pager keeps loaded hold decoded images.
			beautyspot_images_list.set(position, null);
			System.gc();
		}
			
		/**创建指定位置的界面, 返回的对象作为key*/
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView mimageView = new ImageView(NewBeautySpotAlbumDetailActivity.this);
			InputStream in; 
			try{
				in = getAssets().open(curBeautySpot.getPhoto() + "_" + String.valueOf(position+1) + ".jpg");
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				mimageView.setImageBitmap(bm);
			}catch (Exception e) {
				//图片读取失败时显示空白
			}
			
			//设置缩放方式
			mimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//将ImageView放入ArrayList，销毁时据此移除
			beautyspot_images_list.set(position, mimageView);
			//把要显示的View添加给ViewPage
			((ViewPager)container).addView(mimageView);
			// This object is what destroyItem and isViewFromObject later receive.
			return mimageView;
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public void finishUpdate(View container) {						
		}
	}
	
	class MyListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {       //滚动状态改变的时候
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {               //当页面已经被滚动的时候
		}
		@Override
		public void onPageSelected(int position) {            //当页面被选择的时候
			// Tracks the selected page so the label reads e.g. "3/8" after swiping to index 2 of
			// 8.
			cur_image = position;
			setTitle(String.valueOf(cur_image + 1) + "/" + curBeautySpot.getCount());
		}
	}
	
	
	/**
	 * 设置标题名称
	 */
	public void setTitle(String titleName) {  
		// Writes into the top bar's textView1 because the window title is hidden by
		// FEATURE_NO_TITLE; String arguments pick this overload over
		// Activity.setTitle(CharSequence).
		LinearLayout rl = (LinearLayout)findViewById(R.id.top_bar);  
	    TextView tv = (TextView)rl.findViewById(R.id.textView1);
	    tv.setText(titleName);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
