/*
 * Lists plant cartoon images in a ListView and opens PlantCartoonMoreActivity for the tapped one.
 * setAdapter builds the ordered list of PlantCartoonBean entries, each holding one drawable
 * resource id. initAdapter must run after it, because it hands that list to PlantCartoonAdapter
 * and installs the item click handler. The handler sends the tapped position plus one as the int
 * extra "plantNumber", and the top bar's back button finishes the activity.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.adapter.PlantCartoonAdapter;
import com.norlador.entity.PlantCartoonBean;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.ArrayList;
import java.util.List;

public class PlantCartoonActivity extends Activity implements View.OnClickListener{
	private ListView mPlantCartoon;
	/**
	 * Backing list handed to the adapter; its order is the display order and fixes the number sent
	 * on tap.
	 */
	List<PlantCartoonBean> mPlantCartoonBean;
	/**
	 * Scratch reference reassigned to a fresh bean before every setPlantCartoon call; setting an
	 * image on the previous instance would change an entry already in the list.
	 */
	PlantCartoonBean mPlantCartoonBeans;
	private PlantCartoonAdapter mPlantCartoonAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_plant_cartoon_activity);
		mPlantCartoon = (ListView)findViewById(R.id.plantCartoon);
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		// Header text for the top bar is set here in code rather than from the layout.
		textView1.setText("植物漫画");
		Button left_button = (Button)findViewById(R.id.back);
		left_button.setOnClickListener(this);
		// setAdapter must fill mPlantCartoonBean first; calling initAdapter before it would hand
		// the adapter a null list.
		setAdapter();
		initAdapter();
	}
	public void setAdapter(){
		mPlantCartoonBean = new ArrayList<PlantCartoonBean>();
		// Each entry is one new bean carrying one drawable id, then added to the end of the list.
		mPlantCartoonBeans = new PlantCartoonBean();
		// List order decides the number passed on tap: index 0 opens plantNumber 1. There are 31
		// entries, so numbers run from 1 to 31. Inserting or moving an entry renumbers every later
		// one. manhua_baiji appears at indexes 4 and 30, giving numbers 5 and 31.
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_putishu);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		// A new instance for the next entry, so the bean just added keeps its own drawable.
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_jiupinglan);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_bohe);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_zhiwuruqin);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_baiji);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_chuixiaojunzilan);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_foduzhu);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_guanggunshu);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_hanxiucao);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_hongbeigui);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_jianxuefenghoushu);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_jiemiyezibiansezhimi);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_juanzhulian);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_kongzhonghuayuan);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_liulian);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_luobuma);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_meiliyimumian);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_nanmu);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_rongshujiaosha);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_sanjiaoyezi);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_shenmiguo);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_tianyeju);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_xuancaoyuhuanghuacai);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_yiangzhuahua);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_yingsuheyumeiren);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_yinxing);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_yuanyangmoli);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_yuxingcao);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_zaojia);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_zhubian);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		mPlantCartoonBeans = new PlantCartoonBean();
		mPlantCartoonBeans.setPlantCartoon(R.drawable.manhua_baiji);
		mPlantCartoonBean.add(mPlantCartoonBeans);
		
	}
	public void initAdapter(){
		// The adapter receives this list reference, so the rows follow the order built above.
		mPlantCartoonAdapter = new PlantCartoonAdapter(this, mPlantCartoonBean);
		mPlantCartoon.clearFocus();
		// Installing the adapter is what makes the ListView create its rows.
		mPlantCartoon.setAdapter(mPlantCartoonAdapter);

		// The click position is the row index in mPlantCartoonBean, so row and number line up only
		// while list and adapter share this order.
		mPlantCartoon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// 漫画编号从1开始
					int tag = position+1;
					Intent intent = new Intent(PlantCartoonActivity.this, PlantCartoonMoreActivity.class);
					Bundle bundle = new Bundle();
					// Passed as an int under "plantNumber"; a reader must use getInt with this
					// exact key.
					bundle.putInt("plantNumber", tag);
					intent.putExtras(bundle);
					// No intent flags are set, so this activity stays below the opened one and
					// finishing that returns to the list.
					startActivity(intent);

			}

		});

	}
	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; any other id is ignored.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
