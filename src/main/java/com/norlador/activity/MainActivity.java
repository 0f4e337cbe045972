/*
 * Home screen: it shows a looping image pager, eight feature tiles, a "more" link and a short list
 * of recommendations. The list is filled from the local SQLite file. When a network is up, a
 * background task first compares the stored version with the server's and rewrites the recommend
 * rows if they differ, then posts message 0x1233 so the main-thread handler re-reads the table and
 * rebuilds the list. Without a network the table is read at once. Tapping a row opens
 * MoreRecommendActivity with that row's id as the "tag" extra.
 */
package com.norlador.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.adapter.ImagePagerAdapter;
import com.norlador.adapter.MainAdapter;
import com.norlador.beacon.model.BeaconActionManager;
import com.norlador.database.DBManager;
import com.norlador.entity.RecommendBean;
import com.norlador.util.AutoScrollViewPager;
import com.norlador.util.WebserviceUtils;
import com.norlador.wuhanbotanicalgarden.R;
import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.update.PgyUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag shared with the detail screens, which also log under MainActivity.ACTIVITY_TAG.
     */
    public static final String ACTIVITY_TAG = "myTag";
    private LinearLayout mJingqugailan;// 景区概览
    private LinearLayout mDaoyouditu;// 导游地图
    private LinearLayout mGuanhuarili;// 观花日历
    private LinearLayout mTesezhiwu;// 特色植物
    private LinearLayout mZhiwumanhua;// 植物漫画
    private LinearLayout mHuodongyugao;// 活动预告
    private LinearLayout mJiaotongzhinan;// 交通指南
    private LinearLayout mLianxiwomen;// 联系我们
    private TextView mRecommendmore;
    private AutoScrollViewPager viewPager;
    /**
     * Drawable ids shown by the pager; its size also sets the starting position chosen in
     * initActivity.
     */
    private ArrayList<Integer> imageIdList;
    private ListView mMainRecommend;
    MainAdapter mMainAdapter;
    /**
     * Rows behind the list: replaced by the background parse and by queryDatabase, and indexed by
     * position in the item click listener.
     */
    List<RecommendBean> Recommends;
    /**
     * Opened and closed around each use rather than held open; every access builds the same path
     * from DBManager.DB_PATH.
     */
    private SQLiteDatabase database;// 数据库
    public DBManager dbHelper;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    private BeaconActionManager m_baManager;

    /**
     * Created on the main thread, so messages sent from the background version check are handled
     * there, where queryDatabase may touch the list view. Both senders and this switch must use
     * the same code 0x1233.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1233:
                    Log.v(ACTIVITY_TAG, "接收到message发送的消息");
                    queryDatabase();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dbHelper = new DBManager(this);
        dbHelper.openDatabase();
        dbHelper.closeDatabase();
        // initActivity must run before initListView, because its setContentView creates the list
        // view that queryDatabase fills at once when there is no network.
        initActivity();
        initListView();
        // 蒲公英的bug监测
        PgyCrashManager.register(MainActivity.this);
        // 蒲公英的自动升级
        PgyUpdateManager.register(MainActivity.this);
        m_baManager = new BeaconActionManager(this);
        m_baManager.getManagerInstance().askBloothIsOpen(MainActivity.this);

    }

    private void initActivity() {
        setContentView(R.layout.home_page);
        mMainRecommend = (ListView) findViewById(R.id.mainRecommend);
        viewPager = (AutoScrollViewPager) findViewById(R.id.pager);
        imageIdList = new ArrayList<Integer>();
        imageIdList.add(R.drawable.navi_1);
        imageIdList.add(R.drawable.navi_2);
        imageIdList.add(R.drawable.navi_3);
        imageIdList.add(R.drawable.navi_4);
        imageIdList.add(R.drawable.navi_5);
        viewPager.setAdapter(new ImagePagerAdapter(MainActivity.this,
                imageIdList).setInfiniteLoop(true));
        viewPager.setOnPageChangeListener(null);
        viewPager.setInterval(5000);
        viewPager.startAutoScroll();
        // Integer.MAX_VALUE / 2 is 1073741823, which leaves 3 when divided by the 5 images, so the
        // pager starts at 1073741820: remainder 0 against the list size, near the middle of the
        // int range.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2
                - Integer.MAX_VALUE / 2 % imageIdList.size());

        // Every tile and the more link send taps to onClick, which picks the action by view id.
        mJingqugailan = (LinearLayout) findViewById(R.id.jingqugailan);
        mJingqugailan.setOnClickListener(this);
        mDaoyouditu = (LinearLayout) findViewById(R.id.daoyouditu);
        mDaoyouditu.setOnClickListener(this);
        mGuanhuarili = (LinearLayout) findViewById(R.id.guanhuarili);
        mGuanhuarili.setOnClickListener(this);
        mTesezhiwu = (LinearLayout) findViewById(R.id.tesezhiwu);
        mTesezhiwu.setOnClickListener(this);
        mZhiwumanhua = (LinearLayout) findViewById(R.id.zhiwumanhua);
        mZhiwumanhua.setOnClickListener(this);
        mHuodongyugao = (LinearLayout) findViewById(R.id.huodongyugao);
        mHuodongyugao.setOnClickListener(this);
        mJiaotongzhinan = (LinearLayout) findViewById(R.id.jiaotongzhinan);
        mJiaotongzhinan.setOnClickListener(this);
        mLianxiwomen = (LinearLayout) findViewById(R.id.lianxiwomen);
        mLianxiwomen.setOnClickListener(this);

        mRecommendmore = (TextView) findViewById(R.id.recommendMore);
        mRecommendmore.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses more than 2000 ms apart only show the hint and reset exitTime; a second
            // press within 2000 ms, for example 1500 ms after the first, finishes the activity and
            // ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.doubleclick_exit), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // All cases but the contact tile open a screen without extras; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.jingqugailan:// 景区概览
                intent = new Intent(MainActivity.this,
                        OverviewOfScenicSpotsActivity.class);
                startActivity(intent);
                break;
            case R.id.daoyouditu:// 导游地图
                intent = new Intent(MainActivity.this, TourGuideMapActiity.class);
                startActivity(intent);
                break;
            case R.id.guanhuarili:// 观花日历
                intent = new Intent(MainActivity.this,
                        FlowerCalendarActivity.class);
                startActivity(intent);
                break;
            case R.id.tesezhiwu:// 特色植物
                intent = new Intent(MainActivity.this,
                        CharacteristicPlantActivity.class);
                startActivity(intent);
                break;
            case R.id.zhiwumanhua:// 植物漫画
                intent = new Intent(MainActivity.this,
                        PlantCartoonActivity.class);
                startActivity(intent);
                break;
            case R.id.huodongyugao:// 活动预告
                intent = new Intent(MainActivity.this,
                        ActivityTrailerActivity.class);
                startActivity(intent);
                break;
            case R.id.jiaotongzhinan:// 交通指南
                intent = new Intent(MainActivity.this, TrafficActivity.class);
                startActivity(intent);
                break;
            case R.id.lianxiwomen:// 联系我们
                mDialog();
                break;
            case R.id.recommendMore:
                intent = new Intent(MainActivity.this, RecommendActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示联系电话列表，点击后跳转到拨号界面
     */
    private void mDialog() {
        // Item n of this array dials the number in case n of the listener below, so labels and
        // numbers must stay in the same order.
        String[] items = new String[] { "导游服务电话：010-55500001",
                "活动服务电话：010-55500002", "“花博士”专线：010-55500003",
                "服务投诉电话：010-55500004" };
        new AlertDialog.Builder(this)
                .setTitle("电话列表")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        switch (which) {
                            case 0:
                                // ACTION_DIAL only fills in the dialer; the user still places the
                                // call.
                                intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:010-55500001");
                                intent.setData(data);
                                MainActivity.this.startActivity(intent);
                                break;
                            case 1:
                                intent = new Intent(Intent.ACTION_DIAL);
                                data = Uri.parse("tel:010-55500002");
                                intent.setData(data);
                                MainActivity.this.startActivity(intent);
                                break;
                            case 2:
                                intent = new Intent(Intent.ACTION_DIAL);
                                data = Uri.parse("tel:010-55500003");
                                intent.setData(data);
                                MainActivity.this.startActivity(intent);
                                break;
                            case 3:
                                intent = new Intent(Intent.ACTION_DIAL);
                                data = Uri.parse("tel:010-55500004");
                                intent.setData(data);
                                MainActivity.this.startActivity(intent);
                                break;
                        }
                    }
                }).show();
    }

    private void initListView() {
        ConnectivityManager cwjManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {// 有网
            // 新开一个线程,在线程中进行获取数据的操作
            GetJsonFromWeb task = new GetJsonFromWeb();
            task.execute();
        } else {// 无网，直接显示数据库中的内容
            queryDatabase();
        }
    }

    // 后台判断数据库中的版本号和网络版本是否一致
    class GetJsonFromWeb extends AsyncTask<String, Void, List<RecommendBean>> {
        /**
         * The whole version check runs on the worker thread; the null result is unused, since the
         * list is updated through myHandler and not onPostExecute.
         */
        @Override
        protected List<RecommendBean> doInBackground(String... params) {
            // 进行判断，如果版本是一样的就不进行数据刷新，直接从数据库中取出就可以
            JudgmentVersion();// 判断版本
            return null;
        }
    }

    /**
     * Runs on the background thread. Equal versions show the stored rows unchanged. Otherwise the
     * new rows are fetched; only when they arrive whole are the old rows deleted, the stored
     * version set to the server value and the new rows inserted. The list is refreshed at the end
     * either way.
     */
    private void JudgmentVersion() {
        // getLocalVersion reads the database and getWebVersion makes its own request; a failed
        // server reply yields 0.
        int LocalVersion = getLocalVersion();
        int WebVersion = getWebVersion();
        if (LocalVersion == WebVersion) {
            Log.v(ACTIVITY_TAG, "版本信息相同");
            Message msg = new Message();
            msg.what = 0x1233;
            myHandler.sendMessage(msg);
        }
        if (LocalVersion != WebVersion) {
            Log.v(ACTIVITY_TAG, "网络版本高于本地版本");
            // 取出服务器的推荐数据
            String response = WebserviceUtils.getRecommendVersion();
            // Recommends is replaced only when the reply holds "retInfos", and left null when it
            // fails to parse. Fields missing from an entry stay unset on its bean.
            if (response != null && !response.equals("")) {// 如果返回数据不为空，解析最新的推荐数据
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("retInfos")) {
                        JSONArray discountArray = object
                                .getJSONArray("retInfos");
                        // A fresh list is built, so rows from an earlier run are not mixed in.
                        Recommends = new ArrayList<RecommendBean>();
                        for (int i = 0; i < discountArray.length(); i++) {
                            RecommendBean youjibean = new RecommendBean();
                            JSONObject disObj = discountArray
                                    .getJSONObject(i);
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
                    Recommends = null;
                }
            }
            // 再逐条插入数据库
            if (Recommends != null) {
                database = SQLiteDatabase.openOrCreateDatabase(
                        DBManager.DB_PATH + "/"
                                + "wuhanbotanicalgarden.db", null);
                // The delete and the version update share one connection, opened and closed before
                // any row is inserted.
                database.execSQL("delete from recommend");
                // The server value is bound as a parameter; id 1 is the only version row that
                // getLocalVersion reads.
                database.execSQL("update version set version = ? where id = 1",
                        new Integer[] { WebVersion });
                database.close();
                // Each row opens and closes the file again; values are bound, so quotes in titles
                // need no escaping.
                for (RecommendBean recommendBean : Recommends) {
                    database = SQLiteDatabase.openOrCreateDatabase(
                            DBManager.DB_PATH + "/" + "wuhanbotanicalgarden.db",
                            null);
                    database.execSQL(
                            "insert into recommend "
                                    + "(id,title,subtitle,image,detailedInfo)"
                                    + " values(?,?,?,?,?)",
                            new Object[] { recommendBean.getId(),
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
     * Reads the version row with id 1; with no such row the result stays 0, the same value
     * getWebVersion falls back to.
     */
    private int getLocalVersion() {
        // 首先取出本地的版本信息
        int LocalVersion = 0;
        database = SQLiteDatabase.openOrCreateDatabase(
                DBManager.DB_PATH + "/" + "wuhanbotanicalgarden.db", null);
        Cursor cursor = database.rawQuery(
                "select version from version where id = 1", null);
        if (cursor.moveToNext()) {
            LocalVersion = cursor.getInt(cursor.getColumnIndex("version"));
        }
        cursor.close();
        database.close();
        Log.v(ACTIVITY_TAG, "LocalVersion:" + LocalVersion);
        return LocalVersion;
    }

    /**
     * Returns retVersion from the server reply, or 0 when the reply is null, empty, unparsable or
     * lacks the key; a non-numeric retVersion also lands in the catch and keeps 0.
     */
    private int getWebVersion() {
        // 取出服务器的版本信息
        int WebVersion = 0;
        String response = WebserviceUtils.getRecommendVersion();
        if (response != null && !response.equals("")) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("retVersion")) {
                    WebVersion = object.getInt("retVersion");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.v(ACTIVITY_TAG, "WebVersion:" + WebVersion);
        return WebVersion;
    }

    /**
     * Replaces Recommends with every stored row and rebuilds the list; it runs on the main thread,
     * called directly when offline or from myHandler.
     */
    private void queryDatabase() {
        Recommends = new ArrayList<RecommendBean>();
        database = SQLiteDatabase.openOrCreateDatabase(
                DBManager.DB_PATH + "/" + "wuhanbotanicalgarden.db", null);
        Cursor cursor1 = database.rawQuery(
                "select * from recommend order by id asc", null);
        while (cursor1.moveToNext()) {
            Log.v(ACTIVITY_TAG, "执行一次向集合中添加刚查询出的数据");
            RecommendBean recommendbean = new RecommendBean();
            // Columns are read by position, so select * must return id, title, subtitle, image and
            // detailedInfo in that order, the same order as the insert in JudgmentVersion.
            recommendbean.setId(cursor1.getString(0));
            recommendbean.setTitle(cursor1.getString(1));
            recommendbean.setSubtitle(cursor1.getString(2));
            recommendbean.setImage(cursor1.getString(3));
            recommendbean.setDetailedInfo(cursor1.getString(4));
            Recommends.add(recommendbean);
        }
        cursor1.close();
        database.close();
        initListview();
    }

    /**
     * A new adapter is made on each call, so the list shows whatever Recommends holds now.
     */
    private void initListview() {
        mMainAdapter = new MainAdapter(this, Recommends);
        mMainRecommend.setAdapter(mMainAdapter);
        fixListViewHeight(mMainRecommend);
        mMainRecommend
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(MainActivity.this,
                                MoreRecommendActivity.class);
                        // position indexes the same Recommends list handed to the adapter, so that
                        // field must not be reassigned without building a new adapter.
                        RecommendBean recommendBean = Recommends.get(position);
                        Log.v(ACTIVITY_TAG,
                                "发送的tag为：" + recommendBean.getId());
                        // The id goes under the key "tag"; MoreRecommendActivity reads that key
                        // and looks up the recommend row with this id.
                        intent.putExtra("tag", recommendBean.getId());
                        startActivity(intent);
                    }
                });
    }

    /**
     * Sets the list's height by hand from measured rows; it returns unchanged when there is no
     * adapter or no item.
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        int totalHeight = 0;
        // 以第一项的高度计算两项的总高度
        for (int i = 0, len = 2; i < len; i++) {
            View listItem = listAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
