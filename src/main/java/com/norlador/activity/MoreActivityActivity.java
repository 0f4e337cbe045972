/*
 * Detail screen for one activity. onCreate reads the "tag" extra, findYoujiInfo loads the
 * detailedInfo text of the activity row with that id, and RecommendMore parses it as a JSON array
 * of type/content entries. The resulting list and the tag go to MoreRecommendAdapter. The steps
 * pass data through the shared fields tag, detailedInfo and mRecommend, so they must run in this
 * order.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.MoreRecommendAdapter;
import com.norlador.database.DBManager;
import com.norlador.entity.RecommendMoreBean;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页面
 * 
 * 
 */
public class MoreActivityActivity extends Activity implements View.OnClickListener {
	private ListView mRecommendMoreListView;
	MoreRecommendAdapter mMoreRecommendAdapter;
	List<RecommendMoreBean> mRecommend;
	String tag;
	/**
	 * Starts empty, so if no row matches, RecommendMore parses nothing and mRecommend stays null.
	 */
	String detailedInfo = "";
	private SQLiteDatabase database;// 数据库

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// 无标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_more);
		mRecommendMoreListView = (ListView) findViewById(R.id.recommendmore_list);
		TextView title_textview = (TextView) findViewById(R.id.textView1);
		title_textview.setText("活动详情");
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);
		
		Intent intent = getIntent();
		tag = intent.getExtras().getString("tag");
		Log.v(MainActivity.ACTIVITY_TAG, "接收到tag为：" + tag);
		try {
			findYoujiInfo();
		} catch (JSONException e) {
			Log.v(MainActivity.ACTIVITY_TAG, "查询数据库异常");
			e.printStackTrace();
		}
		// The return value is ignored and the adapter gets the field. After a failure midway it
		// holds the entries added before the failure, and it is null when nothing was parsed.
		RecommendMore();
		mMoreRecommendAdapter = new MoreRecommendAdapter(MoreActivityActivity.this,
				mRecommend,tag);
		mRecommendMoreListView.setAdapter(mMoreRecommendAdapter);
	}

	/**
	 * 从数据库中取得活动的详情
	 */
	public String findYoujiInfo() throws JSONException {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "wuhanbotanicalgarden.db", null);
			Cursor cursor1 = database.rawQuery(
					"select detailedInfo from activity where id = ?",
					new String[] { String.valueOf(tag) });
			// If several rows share the id, the loop keeps the text of the last one.
			while (cursor1.moveToNext()) {
				detailedInfo = cursor1.getString(0);
				
			}
			cursor1.close();
			database.close();
		return detailedInfo;
	}

	/**
	 * 向集合中添加数据
	 */
	public List<RecommendMoreBean> RecommendMore() {
		if (detailedInfo != null && !detailedInfo.equals("")) {
			try {
				// Each entry may lack type or content; a missing key leaves that field unset on
				// its bean.
				JSONArray discountArray = new JSONArray(detailedInfo);
				mRecommend = new ArrayList<RecommendMoreBean>();
				for (int i = 0; i < discountArray.length(); i++) {
					RecommendMoreBean recommendMorebean = new RecommendMoreBean();
					JSONObject disObj = discountArray.getJSONObject(i);
					if (disObj.has("type")) {
						recommendMorebean.setType(disObj.getString("type"));
					}
					if (disObj.has("content")) {
						recommendMorebean
								.setContent(disObj.getString("content"));
					}
					mRecommend.add(recommendMorebean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return mRecommend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
