/*
 * Shows a full-screen list of featured plants and garden areas, where each row pairs two entries,
 * each with a drawable image and a caption. onCreate drops the window title, inflates the layout,
 * sets the header text and wires the back button. It then calls setAdapter to build the row data
 * into a list field, and initAdapter to hand that list to a CharacteristicPlantAdapter on the
 * ListView. The data is hard-coded in source, so adding or reordering entries means editing
 * setAdapter. The back button is the only click that does anything, and it closes the activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.CharacteristicPlantAdapter;
import com.norlador.entity.CharacteristicPlantBean;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener, so the back button's clicks go to onClick here rather
 * than to an anonymous listener.
 */
public class CharacteristicPlantActivity extends Activity implements View.OnClickListener {

	/**
	 * Created once in initAdapter and kept only so the ListView's adapter has a field reference.
	 */
	private CharacteristicPlantAdapter mCharacteristicPlantAdapter;
	/**
	 * The row data, with one bean per list row. It is filled by setAdapter and must be non-null
	 * before initAdapter passes it to the adapter.
	 */
	List<CharacteristicPlantBean> mCharacteristicPlantBean;
	/**
	 * Scratch reference that setAdapter points at a fresh bean for each row before adding it.
	 * Because each row calls new first, the list holds 22 distinct objects, not one object added
	 * 22 times.
	 */
	CharacteristicPlantBean mCharacteristicPlantBeanbean;
	/**
	 * Looked up in onCreate before initAdapter runs, since initAdapter calls setAdapter on it and
	 * would throw a NullPointerException if it were still null.
	 */
	private ListView mCharacteristicPlantBeanList;
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // requestWindowFeature has to come before setContentView, because Android rejects window
		  // feature requests once content has been added. Swapping these two lines would crash at
		  // startup.
		  super.onCreate(savedInstanceState);  
	  	requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	setContentView(R.layout.second_characteristic_plant_activity); 
	  	((TextView) findViewById(R.id.textView1)).setText("特色植物");
	  	// The back button is cast to Button, so the view with id back in this layout must be a
	  	// Button or a subclass of it.
	  	Button left_button = (Button) findViewById(R.id.back);
	  	left_button.setOnClickListener(this);
	  	mCharacteristicPlantBeanList = (ListView) findViewById(R.id.characteristicPlantBeanList);
	  	// Despite its name, this only builds the data list and does not touch the ListView. It
	  	// must run before initAdapter, which reads mCharacteristicPlantBean.
	  	setAdapter();
	  	initAdapter();
	}
	
	/**
	 * Builds a new ArrayList of 22 beans in display order. Each bean carries two image/caption
	 * pairs: slot 0 is the left or first entry and slot 1 the second, giving 44 entries in all.
	 * Calling it again replaces the list field with a new list.
	 */
	public void  setAdapter() {
		mCharacteristicPlantBean = new ArrayList<CharacteristicPlantBean>();
		//1
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.bencaoyuan);;
		mCharacteristicPlantBeanbean.setmText0("本草园");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.yingsu);;
		mCharacteristicPlantBeanbean.setmText1("罂粟");
		// The add order is the row order on screen, because the adapter is built from this list
		// unchanged.
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//2
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.yumeiren);;
		mCharacteristicPlantBeanbean.setmText0("虞美人");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.changchunyoumateng);;
		mCharacteristicPlantBeanbean.setmText1("常春油麻藤");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//3
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.huanghuamantuoluo);;
		mCharacteristicPlantBeanbean.setmText0("曼陀罗");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.nanmu);;
		mCharacteristicPlantBeanbean.setmText1("楠木");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//4
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.hongdoushan);;
		mCharacteristicPlantBeanbean.setmText0("红豆杉");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.chenshuizhiwuqu);;
		mCharacteristicPlantBeanbean.setmText1("沉水植物区");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//5
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.jucaoheng);;
		mCharacteristicPlantBeanbean.setmText0("苴草");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.dujuanyuan);;
		mCharacteristicPlantBeanbean.setmText1("杜鹃园");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//6
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.lujiaodujuan);;
		mCharacteristicPlantBeanbean.setmText0("鹿角杜鹃");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.hehuazhanshiqu);;
		mCharacteristicPlantBeanbean.setmText1("荷花展示区");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//7
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.hehua);;
		mCharacteristicPlantBeanbean.setmText0("荷花");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.huajingdadao);;
		mCharacteristicPlantBeanbean.setmText1("花镜大道");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//8
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.cuihuli);;
		mCharacteristicPlantBeanbean.setmText0("翠戸莉");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.zhudinghong);;
		mCharacteristicPlantBeanbean.setmText1("朱顶红");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//9
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.jingguanwenshi);;
		mCharacteristicPlantBeanbean.setmText0("景观温室");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.longxueshu);;
		mCharacteristicPlantBeanbean.setmText1("龙血树");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//10
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.mumian);;
		mCharacteristicPlantBeanbean.setmText0("木棉");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.jiupinglan);;
		mCharacteristicPlantBeanbean.setmText1("酒瓶兰");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//11
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.wulunzhu);;
		mCharacteristicPlantBeanbean.setmText0("武伦柱");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.rongshu);;
		mCharacteristicPlantBeanbean.setmText1("榕树");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//12
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.boluomi);;
		mCharacteristicPlantBeanbean.setmText0("菠萝蜜");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.putishu);;
		mCharacteristicPlantBeanbean.setmText1("菩提树");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//13
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.wenxinlan);;
		mCharacteristicPlantBeanbean.setmText0("文心兰");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.jinpingteng);;
		mCharacteristicPlantBeanbean.setmText1("锦屏藤");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//14
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.songluofengli);;
		mCharacteristicPlantBeanbean.setmText0("松萝凤梨");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.jianxuefenghou);;
		mCharacteristicPlantBeanbean.setmText1("见血封喉");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//15
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.bitongshu);;
		mCharacteristicPlantBeanbean.setmText0("笔筒树");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.juhuapu);;
		mCharacteristicPlantBeanbean.setmText1("菊花圃");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//16
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.yujinxiang);;
		mCharacteristicPlantBeanbean.setmText0("郁金香");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.mihoutaoyuan);;
		mCharacteristicPlantBeanbean.setmText1("猕猴桃园");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//17
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.shuilianzhanshiqu);;
		mCharacteristicPlantBeanbean.setmText0("睡莲展示区");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.shuilian);;
		mCharacteristicPlantBeanbean.setmText1("睡莲");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//18
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.zhenxizhiwuqu);;
		mCharacteristicPlantBeanbean.setmText0("珍稀植物区");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.gongtong);;
		mCharacteristicPlantBeanbean.setmText1("珙桐");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//19
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.changlvzhenyelin);;
		mCharacteristicPlantBeanbean.setmText0("常绿针叶林");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.kuoyelin);;
		mCharacteristicPlantBeanbean.setmText1("阔叶林");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//20
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.miwuconglin);;
		mCharacteristicPlantBeanbean.setmText0("迷雾丛林");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.mudanyuan);;
		mCharacteristicPlantBeanbean.setmText1("牡丹园");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//21
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.ruqinzhiwuyuan);;
		mCharacteristicPlantBeanbean.setmText0("入侵植物园");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.sanxiazhiwuqu);;
		mCharacteristicPlantBeanbean.setmText1("三峡植物区");
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
		//22
		mCharacteristicPlantBeanbean = new CharacteristicPlantBean();
		mCharacteristicPlantBeanbean.setmImage0(R.drawable.taoyuan);;
		mCharacteristicPlantBeanbean.setmText0("桃园");
		mCharacteristicPlantBeanbean.setmImage1(R.drawable.zhuyuan);;
		mCharacteristicPlantBeanbean.setmText1("竹园");
		// After this add the list holds its final 22 rows, and it is not changed again anywhere in
		// this class.
		mCharacteristicPlantBean.add(mCharacteristicPlantBeanbean);
	}
	
	  /**
	   * Binds the list built by setAdapter to the ListView through a new
	   * CharacteristicPlantAdapter, and registers an item click listener.
	   */
	  public void initAdapter() 
	  { 
		  // The activity is passed as the adapter's context along with the data list, so the
		  // adapter works from that same list object.
		  mCharacteristicPlantAdapter = new CharacteristicPlantAdapter(this,mCharacteristicPlantBean);
		  mCharacteristicPlantBeanList.setAdapter(mCharacteristicPlantAdapter);
		  // The row click listener has an empty body, so tapping a row has no effect beyond the
		  // ListView's own feedback.
		  mCharacteristicPlantBeanList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				}
		  }); 
	  }

	/**
	 * Dispatches on the clicked view's id, and only the back button is registered with this
	 * listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		// A switch with no default means a click from any other view that is later wired to this
		// listener is silently ignored.
		switch (v.getId()) {
	    	case R.id.back: 
	    		// finish ends this activity, so the user returns to whatever activity started it.
	    		this.finish();
	    		break;
		}
	}
	 
}
