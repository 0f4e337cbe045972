/*
 * Shows a month-by-month list of flowers: twelve image buttons pick a month, and that month's
 * entries (each a drawable id plus a caption) are shown in a ListView. Each month click runs the
 * same three steps in order: exchangeMonth restyles the button row, a setAdapterNN method rebuilds
 * the shared list field from scratch, and initAdapter wraps that list in a new adapter and
 * attaches it. The list field is the state passed from the fill methods to initAdapter, so a fill
 * must run before initAdapter. onCreate preloads the first month's list, and the back button
 * closes the activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.FlowerCalenderAdapter;
import com.norlador.entity.FlowerCalendarBean;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so one onClick handles all twelve month buttons and the
 * back button by comparing view ids.
 */
public class FlowerCalendarActivity extends Activity implements
		OnClickListener {

	/**
	 * Shows the selected month's entries. It receives a brand-new adapter on every month change
	 * rather than having its adapter updated.
	 */
	private ListView mFlowerCalenderListView;

	/**
	 * Holds the adapter most recently attached to the list view. initAdapter replaces it rather
	 * than updating it, so an older instance keeps the list it was built with.
	 */
	private FlowerCalenderAdapter mFlowerCalenderAdapter;

	/**
	 * The twelve month selectors, looked up once in onCreate and used again by exchangeMonth. If
	 * any id is missing from the layout, findViewById returns null and onCreate fails at that
	 * button's setOnClickListener call.
	 */
	private ImageButton mMonth01, mMonth02, mMonth03, mMonth04, mMonth05,
			mMonth06, mMonth07, mMonth08, mMonth09, mMonth10, mMonth11,
			mMonth12;

	/**
	 * Holds the entries for the selected month, in the order they were added. Each setAdapterNN
	 * replaces this reference with a new ArrayList instead of clearing the old one, and
	 * initAdapter reads whatever reference is here when it is called.
	 */
	List<FlowerCalendarBean> mFlowerCalendarBean;

	/**
	 * Scratch reference used while filling the list: each block points it at a newly created bean,
	 * sets that bean's image and text, then appends it. After a fill it still points at the last
	 * entry added.
	 */
	FlowerCalendarBean mFlowerCalendarBeans;

	/**
	 * Builds the screen, wires every button to this activity, and shows the first month's entries.
	 * The order of the steps matters both for the window feature and for the list-to-adapter
	 * hand-off.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the runtime for a garbage collection before the layout is inflated. The runtime
		// treats this only as a hint, and nothing later depends on it having run.
		System.gc();
		// Window features must be requested before setContentView; requesting one after the
		// content has been set throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_flower_calendar_activity);
		// View lookups come after setContentView because findViewById searches the inflated
		// layout, and before inflation it returns null.
		mFlowerCalenderListView = (ListView) findViewById(R.id.flowerListview);

		// Every month button gets this activity as its listener, and onClick tells them apart only
		// by id. The ids wired here must therefore match the case labels in onClick, or the click
		// falls into the default branch.
		mMonth01 = (ImageButton) findViewById(R.id.month01);
		mMonth01.setOnClickListener(this);

		mMonth02 = (ImageButton) findViewById(R.id.month02);
		mMonth02.setOnClickListener(this);

		mMonth03 = (ImageButton) findViewById(R.id.month03);
		mMonth03.setOnClickListener(this);

		mMonth04 = (ImageButton) findViewById(R.id.month04);
		mMonth04.setOnClickListener(this);

		mMonth05 = (ImageButton) findViewById(R.id.month05);
		mMonth05.setOnClickListener(this);

		mMonth06 = (ImageButton) findViewById(R.id.month06);
		mMonth06.setOnClickListener(this);

		mMonth07 = (ImageButton) findViewById(R.id.month07);
		mMonth07.setOnClickListener(this);

		mMonth08 = (ImageButton) findViewById(R.id.month08);
		mMonth08.setOnClickListener(this);

		mMonth09 = (ImageButton) findViewById(R.id.month09);
		mMonth09.setOnClickListener(this);

		mMonth10 = (ImageButton) findViewById(R.id.month10);
		mMonth10.setOnClickListener(this);

		mMonth11 = (ImageButton) findViewById(R.id.month11);
		mMonth11.setOnClickListener(this);

		mMonth12 = (ImageButton) findViewById(R.id.month12);
		mMonth12.setOnClickListener(this);
		// The heading view is only a local here because nothing else in the class reads or changes
		// it after this point.
		TextView mTextView = (TextView) findViewById(R.id.textView1);
		// The title text is set in code, overriding whatever text the layout gives this view, so
		// editing the layout alone will not change the heading.
		mTextView.setText("观花日历");
		
		// The back button shares the same listener; its case in onClick finishes the activity.
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);

		// Month 1's entries are loaded first so that initAdapter, called next, finds a filled
		// list. With these two calls swapped, the list field would still be null when handed to
		// the adapter.
		setAdapter01();
		// No exchangeMonth call is made here, so no button background is changed by code until the
		// first month click.
		initAdapter();
	}

	/**
	 * Attaches the current contents of mFlowerCalendarBean to the list view by building a new
	 * adapter each time. A new adapter is needed because each fill method swaps in a new
	 * ArrayList, and a previously built adapter would still hold the old month's list. Call this
	 * only after the matching setAdapterNN has run.
	 */
	public void initAdapter() {
		// The adapter gets the activity as its context and the list reference the field holds at
		// this moment. Later reassignments of the field do not reach this adapter.
		mFlowerCalenderAdapter = new FlowerCalenderAdapter(this,
				mFlowerCalendarBean);
		// Clears any focus held by the list view or its children before the adapter is swapped.
		mFlowerCalenderListView.clearFocus();
		mFlowerCalenderListView.setAdapter(mFlowerCalenderAdapter);
		// A new item-click listener is registered on every call, replacing the previous one. Its
		// body is empty, so tapping a row runs no code of this class.
		mFlowerCalenderListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	/**
	 * Fills the list for month 1 with 8 entries. Every block follows the same pattern: create a
	 * new bean, set a drawable resource id and a caption, append. A fresh bean per block matters,
	 * because appending one reused object eight times would put the same reference in every slot,
	 * each carrying the last image and caption set.
	 */
	public void setAdapter01() {

		// A new list is created rather than the old one cleared. The adapter already attached
		// keeps its own reference to the previous list until initAdapter attaches a new adapter.
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		// The image is passed as an int resource id from R.drawable, not as a loaded image.
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_ebanlan);
		mFlowerCalendarBeans.setFlowerText("轭瓣兰");
		// Append order sets each entry's index: this block is index 0, the next is index 1, and so
		// on.
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_honghuli);
		mFlowerCalendarBeans.setFlowerText("红狐狸");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_huabanhudielan);
		mFlowerCalendarBeans.setFlowerText("花斑蝴蝶兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_jinchahua);
		mFlowerCalendarBeans.setFlowerText("金茶花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_shulan);
		mFlowerCalendarBeans.setFlowerText("树兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_tiaowulan);
		mFlowerCalendarBeans.setFlowerText("跳舞兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_wuyuejingling);
		mFlowerCalendarBeans.setFlowerText("五月精灵");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua01_zhangyulan);
		mFlowerCalendarBeans.setFlowerText("章鱼兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 2, same fill pattern, 5 entries. Captions can repeat across months with different
	 * drawables: index 1 and index 3 here reappear in month 3 at indices 2 and 5, each with that
	 * month's own image. Entries are therefore grouped by month, not deduplicated by caption.
	 */
	public void setAdapter02() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua02_jiexiang);
		mFlowerCalendarBeans.setFlowerText("结香");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua02_meihua);
		mFlowerCalendarBeans.setFlowerText("梅花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua02_miniyangshuixian);
		mFlowerCalendarBeans.setFlowerText("迷你洋水仙");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua02_taohua);
		mFlowerCalendarBeans.setFlowerText("桃花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua02_yujinxiang);
		mFlowerCalendarBeans.setFlowerText("郁金香");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 3 has 9 entries, so after this fill the list's last valid index is 8. Three captions
	 * here also appear in month 2, backed by separate drawables.
	 */
	public void setAdapter03() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_fengxinzi);
		mFlowerCalendarBeans.setFlowerText("风信子");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_haitang);
		mFlowerCalendarBeans.setFlowerText("海棠");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_meihua);
		mFlowerCalendarBeans.setFlowerText("梅花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_redaichanlan);
		mFlowerCalendarBeans.setFlowerText("热带蝉兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_sanjiaomei);
		mFlowerCalendarBeans.setFlowerText("三角梅");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_taohua);
		mFlowerCalendarBeans.setFlowerText("桃花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_yangshuixian);
		mFlowerCalendarBeans.setFlowerText("洋水仙");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_yujinxiang);
		mFlowerCalendarBeans.setFlowerText("郁金香");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua03_zijin);
		mFlowerCalendarBeans.setFlowerText("紫荆");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 4 has 14 entries, tied with month 6 for the longest list. After this fill, size()
	 * returns 14 and index 13 is the last block.
	 */
	public void setAdapter04() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_baiji);
		mFlowerCalendarBeans.setFlowerText("白芨");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_chengchuikaihua);
		mFlowerCalendarBeans.setFlowerText("秤锤树开花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_chuju);
		mFlowerCalendarBeans.setFlowerText("雏菊");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_huamaoge);
		mFlowerCalendarBeans.setFlowerText("花毛茛");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_jinbaohua);
		mFlowerCalendarBeans.setFlowerText("金苞花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_lvsedujuan);
		mFlowerCalendarBeans.setFlowerText("绿色杜鹃");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_mudan);
		mFlowerCalendarBeans.setFlowerText("牡丹");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_shizhu);
		mFlowerCalendarBeans.setFlowerText("石竹");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_wenbantanlinghua);
		mFlowerCalendarBeans.setFlowerText("纹瓣悬铃花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_yingsu);
		mFlowerCalendarBeans.setFlowerText("罂粟");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_yuanwei);
		mFlowerCalendarBeans.setFlowerText("鸢尾");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_yueji);
		mFlowerCalendarBeans.setFlowerText("月季");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_yumeiren);
		mFlowerCalendarBeans.setFlowerText("虞美人");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua04_zonglvhua);
		mFlowerCalendarBeans.setFlowerText("棕榈花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 5 has 12 entries. Its caption at index 7 is reused in month 7 at index 6, each time
	 * with that month's own drawable.
	 */
	public void setAdapter05() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_jinjiju);
		mFlowerCalendarBeans.setFlowerText("金鸡菊");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_lingxiaohua);
		mFlowerCalendarBeans.setFlowerText("凌霄花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_lubinghua);
		mFlowerCalendarBeans.setFlowerText("鲁冰花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_maji);
		mFlowerCalendarBeans.setFlowerText("马蓟");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_mianbiancao);
		mFlowerCalendarBeans.setFlowerText("马鞭草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_shaoyao);
		mFlowerCalendarBeans.setFlowerText("芍药");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_shukui);
		mFlowerCalendarBeans.setFlowerText("蜀葵");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_suoyucao);
		mFlowerCalendarBeans.setFlowerText("梭鱼草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_xiuqiu);
		mFlowerCalendarBeans.setFlowerText("绣球");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_xunyicao);
		mFlowerCalendarBeans.setFlowerText("薰衣草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_zhudinghong);
		mFlowerCalendarBeans.setFlowerText("朱顶红");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua05_zijiaohua);
		mFlowerCalendarBeans.setFlowerText("紫娇花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 6 has 14 entries. The captions at index 8 and index 11 reappear in month 7 at indices
	 * 3 and 4, and the index-11 caption is also in month 8, each time with a different drawable.
	 */
	public void setAdapter06() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_baizilian);
		mFlowerCalendarBeans.setFlowerText("百子莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_baxianhua);
		mFlowerCalendarBeans.setFlowerText("八仙花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_choumudan);
		mFlowerCalendarBeans.setFlowerText("臭牡丹");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_diedou);
		mFlowerCalendarBeans.setFlowerText("蝶豆");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_fenzhang);
		mFlowerCalendarBeans.setFlowerText("粉掌");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_huahuajueming);
		mFlowerCalendarBeans.setFlowerText("黄花决明");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_huangcen);
		mFlowerCalendarBeans.setFlowerText("黄芩");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_meiguobohe);
		mFlowerCalendarBeans.setFlowerText("美国薄荷");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_meirenjiao);
		mFlowerCalendarBeans.setFlowerText("美人蕉");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_qianqucai);
		mFlowerCalendarBeans.setFlowerText("千屈菜");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_shiliuhua);
		mFlowerCalendarBeans.setFlowerText("石榴花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_shuilian);
		mFlowerCalendarBeans.setFlowerText("睡莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_tangchangpu);
		mFlowerCalendarBeans.setFlowerText("唐菖蒲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua06_zie);
		mFlowerCalendarBeans.setFlowerText("紫萼");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 7 has 8 entries. Index 3 and index 4 repeat captions from month 6, while the drawable
	 * ids point at month-7 images.
	 */
	public void setAdapter07() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_ganlian);
		mFlowerCalendarBeans.setFlowerText("王莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_hehua);
		mFlowerCalendarBeans.setFlowerText("荷花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_jiazhutao);
		mFlowerCalendarBeans.setFlowerText("夹竹桃");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_meirenjiao);
		mFlowerCalendarBeans.setFlowerText("美人蕉");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_shuilian);
		mFlowerCalendarBeans.setFlowerText("睡莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_shuiyingsu);
		mFlowerCalendarBeans.setFlowerText("水罂粟");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_suoyucao);
		mFlowerCalendarBeans.setFlowerText("梭鱼草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua07_ziwei);
		mFlowerCalendarBeans.setFlowerText("紫薇");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 8 has 6 entries, the shortest list. Its index-2 caption is reused in month 9 at index
	 * 6, again with a separate drawable.
	 */
	public void setAdapter08() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_baoshilan);
		mFlowerCalendarBeans.setFlowerText("宝石蓝");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_lianhua);
		mFlowerCalendarBeans.setFlowerText("莲花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_shisuan);
		mFlowerCalendarBeans.setFlowerText("石蒜");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_shuilian);
		mFlowerCalendarBeans.setFlowerText("睡莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_wangyoucao);
		mFlowerCalendarBeans.setFlowerText("忘忧草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua08_ziwei);
		mFlowerCalendarBeans.setFlowerText("紫薇");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 9 has 9 entries. Its caption at index 7 is also the caption of month 7's index 0,
	 * though the two blocks use different drawable ids.
	 */
	public void setAdapter09() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_changchunhua);
		mFlowerCalendarBeans.setFlowerText("长春花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_dangui);
		mFlowerCalendarBeans.setFlowerText("丹桂");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_dujuanhongshancha);
		mFlowerCalendarBeans.setFlowerText("杜鹃红山茶");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_fupingcao);
		mFlowerCalendarBeans.setFlowerText("浮萍草");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_hucimei);
		mFlowerCalendarBeans.setFlowerText("虎刺梅");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_shanhuyoudong);
		mFlowerCalendarBeans.setFlowerText("珊瑚油桐");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_shisuan);
		mFlowerCalendarBeans.setFlowerText("石蒜");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_wanglian);
		mFlowerCalendarBeans.setFlowerText("王莲");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua09_zhuqiujiehaitang);
		mFlowerCalendarBeans.setFlowerText("竹节秋海棠");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);
	}

	/**
	 * Month 10 fills the list with 7 entries in the order shown.
	 */
	public void setAdapter10() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_fensedaliju);
		mFlowerCalendarBeans.setFlowerText("粉色大丽菊");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_hongsedaliju);
		mFlowerCalendarBeans.setFlowerText("红色大丽菊");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_juhua);
		mFlowerCalendarBeans.setFlowerText("菊花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_lvdingdang);
		mFlowerCalendarBeans.setFlowerText("绿叮当");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_shihu);
		mFlowerCalendarBeans.setFlowerText("石斛");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_xuri);
		mFlowerCalendarBeans.setFlowerText("旭日");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua10_yinmaijueshi);
		mFlowerCalendarBeans.setFlowerText("银脉爵床");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

	}

	/**
	 * Month 11 fills the list with 7 entries, ending at index 6.
	 */
	public void setAdapter11() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_biandou);
		mFlowerCalendarBeans.setFlowerText("扁豆");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_chamei);
		mFlowerCalendarBeans.setFlowerText("茶梅");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_chixianjinzhu);
		mFlowerCalendarBeans.setFlowerText("赤线金珠");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_dafanghongyun);
		mFlowerCalendarBeans.setFlowerText("大芳红云");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_nengzhuyusun);
		mFlowerCalendarBeans.setFlowerText("嫩竹玉笋");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_shennongxiangju);
		mFlowerCalendarBeans.setFlowerText("神农香菊");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua11_yunyangjin);
		mFlowerCalendarBeans.setFlowerText("鸳鸯锦");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);
	}

	/**
	 * Month 12 has 7 entries. Its index-5 caption also appears at index 5 of month 1, each paired
	 * with its own month's drawable.
	 */
	public void setAdapter12() {
		mFlowerCalendarBean = new ArrayList<FlowerCalendarBean>();

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_chuixiaojunzilan);
		mFlowerCalendarBeans.setFlowerText("垂笑君子兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_doulan);
		mFlowerCalendarBeans.setFlowerText("兜兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_hudielan);
		mFlowerCalendarBeans.setFlowerText("蝴蝶兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_shanchahua);
		mFlowerCalendarBeans.setFlowerText("山茶花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_shanhuhua);
		mFlowerCalendarBeans.setFlowerText("珊瑚花");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_tiaowulan);
		mFlowerCalendarBeans.setFlowerText("跳舞兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);

		mFlowerCalendarBeans = new FlowerCalendarBean();
		mFlowerCalendarBeans.setFlowerImage(R.drawable.guanhua12_wenxinlan);
		mFlowerCalendarBeans.setFlowerText("文心兰");
		mFlowerCalendarBean.add(mFlowerCalendarBeans);
	}

	/**
	 * Routes every click by view id. For a month button the order is: restyle the buttons, rebuild
	 * the list, attach a new adapter. Example: tapping month03 runs exchangeMonth(3), then
	 * setAdapter03 (9 entries), then initAdapter, so the newly attached adapter receives a 9-entry
	 * list.
	 */
	@Override
	public void onClick(View view) {
		// The case labels are R.id values, so the switch compiles only while those ids are
		// compile-time constants.
		switch (view.getId()) {
		case R.id.month01:
			// The number passed must equal the button's month, because exchangeMonth highlights
			// button N for flag N. A mismatch would highlight one month while listing another's
			// entries.
			exchangeMonth(1);
			setAdapter01();
			// initAdapter comes last because it reads mFlowerCalendarBean at call time. Calling it
			// before setAdapter01 would reattach the list of whichever month was shown before.
			initAdapter();
			break;
		case R.id.month02:
			exchangeMonth(2);
			setAdapter02();
			initAdapter();
			break;
		case R.id.month03:
			exchangeMonth(3);
			setAdapter03();
			initAdapter();
			break;
		case R.id.month04:
			exchangeMonth(4);
			setAdapter04();
			initAdapter();
			break;
		case R.id.month05:
			exchangeMonth(5);
			setAdapter05();
			initAdapter();
			break;
		case R.id.month06:
			exchangeMonth(6);
			setAdapter06();
			initAdapter();
			break;
		case R.id.month07:
			exchangeMonth(7);
			setAdapter07();
			initAdapter();
			break;
		case R.id.month08:
			exchangeMonth(8);
			setAdapter08();
			initAdapter();
			break;
		case R.id.month09:
			exchangeMonth(9);
			setAdapter09();
			initAdapter();
			break;
		case R.id.month10:
			exchangeMonth(10);
			setAdapter10();
			initAdapter();
			break;
		case R.id.month11:
			exchangeMonth(11);
			setAdapter11();
			initAdapter();
			break;
		case R.id.month12:
			exchangeMonth(12);
			setAdapter12();
			initAdapter();
			break;
		// finish closes this activity, and no month selection is saved. A later launch runs
		// onCreate again, which reloads month 1's entries.
		case R.id.back:
			this.finish();
			break;
		// Clicks from any other view that has this activity as its listener fall here and are
		// ignored.
		default:

			break;
		}
	}

	// Resets every month button to its normal background, then highlights the selected one
	private void exchangeMonth(int flag) {
		// Resetting all twelve first means the previous selection never has to be tracked:
		// whichever button was highlighted before ends up with its normal drawable.
		mMonth01.setBackgroundResource(R.drawable.yuefen01_normal);
		mMonth02.setBackgroundResource(R.drawable.yuefen02_normal);
		mMonth03.setBackgroundResource(R.drawable.yuefen03_normal);
		mMonth04.setBackgroundResource(R.drawable.yuefen04_normal);
		mMonth05.setBackgroundResource(R.drawable.yuefen05_normal);
		mMonth06.setBackgroundResource(R.drawable.yuefen06_normal);
		mMonth07.setBackgroundResource(R.drawable.yuefen07_normal);
		mMonth08.setBackgroundResource(R.drawable.yuefen08_normal);
		mMonth09.setBackgroundResource(R.drawable.yuefen09_normal);
		mMonth10.setBackgroundResource(R.drawable.yuefen10_normal);
		mMonth11.setBackgroundResource(R.drawable.yuefen11_normal);
		mMonth12.setBackgroundResource(R.drawable.yuefen12_normal);

		// Each check tests a distinct value, so at most one matches. Example: flag 3 leaves months
		// 1–2 and 4–12 on their normal drawables and gives month 3 its click drawable. A flag
		// outside 1 to 12, such as 0, matches none and leaves all twelve buttons normal.
		if (flag == 1) {
			mMonth01.setBackgroundResource(R.drawable.yuefen01_click);
		}
		if (flag == 2) {
			mMonth02.setBackgroundResource(R.drawable.yuefen02_click);
		}
		if (flag == 3) {
			mMonth03.setBackgroundResource(R.drawable.yuefen03_click);
		}
		if (flag == 4) {
			mMonth04.setBackgroundResource(R.drawable.yuefen04_click);
		}
		if (flag == 5) {
			mMonth05.setBackgroundResource(R.drawable.yuefen05_click);
		}
		if (flag == 6) {
			mMonth06.setBackgroundResource(R.drawable.yuefen06_click);
		}
		if (flag == 7) {
			mMonth07.setBackgroundResource(R.drawable.yuefen07_click);
		}
		if (flag == 8) {
			mMonth08.setBackgroundResource(R.drawable.yuefen08_click);
		}
		if (flag == 9) {
			mMonth09.setBackgroundResource(R.drawable.yuefen09_click);
		}
		if (flag == 10) {
			mMonth10.setBackgroundResource(R.drawable.yuefen10_click);
		}
		if (flag == 11) {
			mMonth11.setBackgroundResource(R.drawable.yuefen11_click);
		}
		if (flag == 12) {
			mMonth12.setBackgroundResource(R.drawable.yuefen12_click);
		}
	}

}
