/*
 * Shows the garden's upcoming-activity list, refreshing a local SQLite cache from a web service
 * when a network is available and falling back to the cache when not. onCreate builds the screen,
 * then initListView either starts GetJsonFromWeb or calls queryDatabase directly. In the
 * background, JudgmentVersion compares the cached version with the web version, rewrites the
 * activity table when they differ, and posts message 0x1233. myHandler answers that message with
 * queryDatabase, which loads the table and binds the list. The list, the adapter and the database
 * handle are shared fields reused by each step.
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

public class ActivityTrailerActivity extends Activity implements OnClickListener{
	MainAdapter mMainAdapter;
	/**
	 * Beans shown in the list; rebuilt from the activity table by queryDatabase, and temporarily
	 * holds parsed web data during a refresh.
	 */
	List<RecommendBean> Recommends;
	private ListView mMainRecommend;
	private long exitTime = 0;
	private SQLiteDatabase database;
	/**
	 * Created with the activity on the main thread, so the queryDatabase call triggered by 0x1233
	 * from the background refresh runs there and may touch the ListView.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x1233) {
				Log.v("myTag", "接收到message发送的消息");
				queryDatabase();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initActivity();
		initListView();
	}

	private void initActivity(){		
		this.setContentView(R.layout.main_more_recommend);
		mMainRecommend = (ListView) findViewById(R.id.mainRecommend);
		TextView title =(TextView)findViewById(R.id.textView1);
		title.setText("活动预告");
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);
	}
	
	/**
	 * With an active, available network the refresh runs off the main thread in GetJsonFromWeb;
	 * offline, the cached activity table is shown straight away.
	 */
	private void initListView(){
		ConnectivityManager cwjManager = (ConnectivityManager) ActivityTrailerActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if(info!=null&&info.isAvailable()){
			GetJsonFromWeb task = new GetJsonFromWeb();
			task.execute();
		}else{
			queryDatabase();
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread. Exactly one of the two branches below fires, and each
	 * ends by posting 0x1233, so the list is reloaded from the database whether or not the table
	 * was updated.
	 */
	private void JudgmentVersion() {
		int LocalVersion = getLocalVersion();
		int WebVersion = getWebVersion();
		
		// Failed lookups become 0 on both sides: with no version row and no retVersion, 0 == 0 and
		// the cached rows are shown unchanged.
		if (LocalVersion == WebVersion) {
			Log.v("myTag", "版本信息相同");
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
		if (LocalVersion != WebVersion) {
			Log.v("myTag", "网络版本高于本地版本");
			
			// Fetches the response again, this time reading the retInfos array; each entry becomes
			// a bean, and a missing key leaves that field unset.
			String str = WebserviceUtils.getActivityVersion();
			if (str!=null&&!str.equals("")) {
				try {
					JSONObject object = new JSONObject(str);
					if (object.has("retInfos")) {
						JSONArray discountArray = object.getJSONArray("retInfos");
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
								youjibean.setSubtitle(disObj.getString("subtitle"));
							}
							if (disObj.has("image")) {
								youjibean.setImage(disObj.getString("image"));
							}
							if (disObj.has("detailedInfo")) {
								youjibean.setDetailedInfo(disObj.getString("detailedInfo"));
							}
							
							Recommends.add(youjibean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Recommends = null;
				}
			}
			
			// the list stays unset when the activity data could not be fetched
			if (Recommends != null) {
				database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "wuhanbotanicalgarden.db", null);
				
				// Old rows are removed and the stored version advanced before inserting, so the
				// table then holds only the latest web list.
				database.execSQL("delete from activity");
				
				database.execSQL("update version set version = ? where id = 2",new Integer[] { WebVersion });
				database.close();
				for (RecommendBean recommendBean : Recommends) {
					database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "wuhanbotanicalgarden.db", null);
					database.execSQL("insert into activity (id,title,subtitle,image,detailedInfo) values(?,?,?,?,?)",new Object[] { recommendBean.getId(), recommendBean.getTitle(),recommendBean.getSubtitle(),recommendBean.getImage(),recommendBean.getDetailedInfo()});
					database.close();
				}
			}
			Message msg = new Message();
			msg.what = 0x1233;
			myHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Reads the cached version from row id 2 of the version table; returns 0 when that row is
	 * absent.
	 */
	private int getLocalVersion(){
		int LocalVersion = 0;
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "wuhanbotanicalgarden.db", null);
		Cursor cursor = database.rawQuery("select version from version where id = 2", null);
		if (cursor.moveToNext()) {
			LocalVersion = cursor.getInt(cursor.getColumnIndex("version"));
		}
		cursor.close();
		database.close();
		Log.v("myTag", "LocalVersion:"+LocalVersion);
		return LocalVersion;
	}
	
	/**
	 * Returns retVersion from the web response, or 0 when the response is empty, lacks the key or
	 * is not valid JSON.
	 */
	private int getWebVersion(){
		int WebVersion = 0;
		String str = WebserviceUtils.getActivityVersion();
		if (str != null&&!str.equals("")) {
			JSONObject object;
			try {
				object = new JSONObject(str);
				if (object.has("retVersion")) {
					WebVersion = object.getInt("retVersion");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.v("myTag", "WebVersion:"+WebVersion);
		return WebVersion;
	}
	
	/**
	 * Reads columns by position, so the activity table must keep the order id, title, subtitle,
	 * image, detailedInfo used by the insert; rows arrive sorted by id before being bound to the
	 * list.
	 */
	private void queryDatabase() {
		Recommends = new ArrayList<RecommendBean>();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "wuhanbotanicalgarden.db", null);
		Cursor cursor = database.rawQuery("select * from activity order by id asc", null);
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
		mMainAdapter = new MainAdapter(this,Recommends);
		mMainRecommend.setAdapter(mMainAdapter);	
		mMainRecommend.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityTrailerActivity.this, MoreActivityActivity.class);
				// The position indexes Recommends, the same list handed to the adapter; the row's
				// id travels as the "tag" extra to MoreActivityActivity.
				RecommendBean recommendBean = Recommends.get(position);
				Log.v("myTag", "发送的tag为："+recommendBean.getId());
				intent.putExtra("tag", recommendBean.getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Returns null and has no onPostExecute; results reach the screen only through the handler
	 * message.
	 */
	class GetJsonFromWeb extends AsyncTask<String, Void, List<RecommendBean>> {
		@Override
		protected List<RecommendBean> doInBackground(String... arg0) {
			JudgmentVersion();
			return null;
		}
	}
}
