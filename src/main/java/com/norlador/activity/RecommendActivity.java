/*
 * Lists recommendation entries from the recommend table of a local SQLite database, first
 * refreshing that table from a web service when a network is available. Offline, initListView
 * reads the database at once; online, an AsyncTask runs JudgmentVersion in the background, which
 * compares the stored and remote version numbers, may rewrite the table and stored version when
 * they differ, and posts a message to myHandler so the read and adapter setup happen on the main
 * thread. The shared Recommends list holds downloaded entries during a refresh and the database
 * rows afterwards; tapping a row opens MoreRecommendActivity with that row's id.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.MainAdapter;
import com.norlador.database.DBManager;
import com.norlador.entity.RecommendBean;
import com.norlador.util.WebserviceUtils;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends Activity implements OnClickListener {
	private ListView mMainRecommend;
	List<RecommendBean> Recommends;

	private SQLiteDatabase database;
	MainAdapter mMainAdapter;

	/**
	 * Title-bar removal has to precede initActivity, which calls setContentView; once content is
	 * added the request is rejected.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		// 回收垃圾内存
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏标题栏
		initActivity();
		//初始化界面
		initListView();
		//初始化listview
	}

	private void initActivity() {
		setContentView(R.layout.main_more_recommend);
		mMainRecommend = (ListView) findViewById(R.id.mainRecommend);
		TextView mTitle = (TextView) findViewById(R.id.textView1);
		mTitle.setText("更多推荐");
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);
	}

	private void initListView() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, so the null check must
		// come before isAvailable.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();

		// 有网络----->比较版本，必要时更新数据库----->从数据库取出数据
		// 没有网络----->直接从数据库取出数据
		if (info != null && info.isAvailable()) {
			// 有网络连接的情况下
			GetJsonFromWeb task = new GetJsonFromWeb();
			// The task's result is discarded; the list appears only after JudgmentVersion posts
			// its message to myHandler.
			task.execute();
		} else {
			// 断开网络连接的情况下
			queryDatabase();

		}

	}

	class GetJsonFromWeb extends AsyncTask<String, Void, List<RecommendBean>> {
		@Override
		protected List<RecommendBean> doInBackground(String... arg0) {

			JudgmentVersion();

			return null;
		}

	}

	/**
	 * Both outcomes end by posting message 0x1233, so queryDatabase always runs afterwards.
	 * Because getWebVersion yields 0 when the service fails, any local version other than 0 then
	 * counts as different and takes the refresh path. For example, local 3 and web 4 rewrite the
	 * table and store 4, while equal versions leave the database untouched.
	 */
	private void JudgmentVersion() {
		int LocalVersion = getLocalVersion();

		int WebVersion = getWebVersion();

		if (LocalVersion == WebVersion) {
			// 本地版本和网络版本相同
			Log.v("myTag", "版本信息相同");
			// The message is posted instead of calling queryDatabase here because this runs on the
			// AsyncTask's worker thread, and the ListView may only be touched on the main thread.
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
		if (LocalVersion != WebVersion) {
			// 本地版本和网络版本不相同
			Log.v("myTag", "网络版本高于本地版本");
			// The service is called a second time, now for its entries under retInfos; Recommends
			// is rebuilt only when the response is non-empty and has that key.
			String str = WebserviceUtils.getRecommendVersion();
			if (str != null && !str.equals("")) {
				try {
					JSONObject jsonObj = new JSONObject(str);
					if (jsonObj.has("retInfos")) {
						JSONArray discountArray = jsonObj
								.getJSONArray("retInfos");

						Recommends = new ArrayList<RecommendBean>();
						for (int i = 0; i < discountArray.length(); i++) {

							RecommendBean youjibean = new RecommendBean();
							JSONObject disObj = discountArray.getJSONObject(i);
							if (disObj.has("id")) {
								youjibean.setId(disObj.getString("id"));
							}
							if (disObj.has("title")) {
								youjibean.setTitle(disObj.getString("title"));
							}
							if (disObj.has("subtitle")) {
								youjibean.setSubtitle(disObj
										.getString("subtitle"));
							}
							if (disObj.has("image")) {
								youjibean.setImage(disObj.getString("image"));
							}
							if (disObj.has("detailedInfo")) {
								youjibean.setDetailedInfo(disObj
										.getString("detailedInfo"));
							}

							Recommends.add(youjibean);
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
					// A parse failure discards the whole list, so no partial download reaches the
					// database.
					Recommends = null;
				}
			}
			if (Recommends != null) {
				database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
						+ "/" + "wuhanbotanicalgarden.db", null);

				// The old rows are cleared and the new version is stored only once the whole list
				// has been downloaded. If the download yields nothing, the stored rows and version
				// stay.
				database.execSQL("delete from recommend");
				database.execSQL("update version set version = ? where id = 1",
						new Integer[] { WebVersion });
				database.close();
				// Each row is inserted on its own connection. The column order id, title,
				// subtitle, image, detailedInfo matters because queryDatabase reads the select *
				// results by position 0 to 4.
				for (RecommendBean recommendBean : Recommends) {
					database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
							+ "/" + "wuhanbotanicalgarden.db", null);

					database.execSQL(
							"insert into recommend (id,title,subtitle,image,detailedInfo) "
									+ "values(?,?,?,?,?)", new Object[] {
									recommendBean.getId(),
									recommendBean.getTitle(),
									recommendBean.getSubtitle(),
									recommendBean.getImage(),
									recommendBean.getDetailedInfo() });

					database.close();
				}
			}

			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Reads the version stored in the row with id 1 of the version table, returning 0 when that
	 * row is absent.
	 */
	private int getLocalVersion() {
		int LocalVersion = 0;

		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"
				+ "wuhanbotanicalgarden.db", null);

		Cursor cursor = database.rawQuery(
				"select version from version where id = 1", null);

		if (cursor.moveToNext()) {
			LocalVersion = cursor.getInt(cursor
					.getColumnIndex("version"));
		}
		cursor.close();
		database.close();
		Log.v("myTag", "LocalVersion:" + LocalVersion);
		return LocalVersion;
	}

	/**
	 * Returns retVersion from the service's JSON, or 0 when the response is null, empty,
	 * unparseable or lacks that key; e.g. {"retVersion":5} gives 5.
	 */
	private int getWebVersion() {
		int WebVersion = 0;
		String str = WebserviceUtils.getRecommendVersion();
		if (str != null && !str.equals("")) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(str);
				if (jsonObj.has("retVersion")) {
					WebVersion = jsonObj.getInt("retVersion");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		Log.v("myTag", "WebVersion:" + WebVersion);
		return WebVersion;
	}

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main Looper, and handleMessage, with queryDatabase, runs there.
	 */
	final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x1233) {
				Log.v("myTag", "接收到message发送的消息");
				queryDatabase();
			}
		}
	};

	/**
	 * Replaces Recommends with every row of the recommend table in ascending id order, mapping
	 * columns by index, then rebuilds the adapter; an empty table yields an empty list.
	 */
	private void queryDatabase() {
		Recommends = new ArrayList<RecommendBean>();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/" + "wuhanbotanicalgarden.db", null);
		Cursor cursor = database.rawQuery(
				"select * from recommend order by id asc", null);

		while (cursor.moveToNext()) {
			Log.v("myTag", "执行一次向集合中添加刚查询出的数据");
			RecommendBean recommendbean = new RecommendBean();
			recommendbean.setId(cursor.getString(0));
			recommendbean.setTitle(cursor.getString(1));
			recommendbean.setSubtitle(cursor.getString(2));
			recommendbean.setImage(cursor.getString(3));
			recommendbean.setDetailedInfo(cursor.getString(4));

			Recommends.add(recommendbean);
		}
		cursor.close();
		database.close();
		initListview();
	}

	private void initListview() {

		// A new adapter is made on each call; the click handler looks up the tapped position in
		// Recommends, the list handed to the adapter, and passes that row's id to
		// MoreRecommendActivity as the "tag" extra.
		mMainAdapter = new MainAdapter(RecommendActivity.this, Recommends);
		mMainRecommend.setAdapter(mMainAdapter);
		mMainRecommend.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(RecommendActivity.this,
						MoreRecommendActivity.class);

				RecommendBean recommendBean = Recommends.get(position);
				Log.v("myTag", "发送的tag为：" + recommendBean.getId());
				intent.putExtra("tag", recommendBean.getId());
				startActivity(intent);
			}
		});
	}

	private long exitTime = 0;

	/**
	 * 实现点击返回按钮
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
