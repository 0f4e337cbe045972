/*
 * Shows one plant cartoon image chosen by the integer extra "plantNumber" from the launching
 * Intent, under a fixed header, and closes when the back button is tapped. onCreate drops the
 * title bar before the layout is set, maps the number to a drawable, then registers the activity
 * itself as the back button's click listener, so onClick only ever receives that button.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlador.wuhanbotanicalgarden.R;

public class PlantCartoonMoreActivity extends Activity implements OnClickListener {

	private ImageView mPlantCartoonMore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting a window feature has to happen before setContentView below; Android rejects
		// it with an exception once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏标题栏
		setContentView(R.layout.second_plant_cartoon_more_activity);
		Intent intent = getIntent();
		// The launching Intent has to carry extras, since getExtras gives null when it has none; a
		// missing "plantNumber" key reads as 0 from getInt.
		Bundle extras = intent.getExtras();
		int plantNumber = extras.getInt("plantNumber");// 根据传入的编号显示对应的植物漫画

		TextView mTitle = (TextView) findViewById(R.id.textView1);
		mTitle.setText("植物漫画详情");

		mPlantCartoonMore = (ImageView) findViewById(R.id.plantCartoonMore);

		// Each number from 1 to 30 selects exactly one drawable, e.g. 6 sets
		// xiangxi_chuixiaojunzilan; the checks are separate ifs, but the values are distinct, so
		// at most one fires. Any other value, including the 0 of a missing extra, leaves the
		// ImageView showing whatever the layout gives it.
		if (plantNumber == 1) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_putishu);
		}
		if (plantNumber == 2) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_jiupinglan);
		}
		if (plantNumber == 3) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_bohe);
		}
		if (plantNumber == 4) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_zhiwuruqin);
		}
		if (plantNumber == 5) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_baiji);
		}
		if (plantNumber == 6) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_chuixiaojunzilan);
		}
		if (plantNumber == 7) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_foduzhu);
		}
		if (plantNumber == 8) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_guangguishu);
		}
		if (plantNumber == 9) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_hanxiucao);
		}
		if (plantNumber == 10) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_hongbeigui);
		}
		if (plantNumber == 11) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_jianxuefenghou);
		}
		if (plantNumber == 12) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_jiemiyezibiansezhimi);
		}
		if (plantNumber == 13) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_juanzhulian);
		}
		if (plantNumber == 14) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_kongzhonghuayuan);
		}
		if (plantNumber == 15) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_liulian);
		}
		if (plantNumber == 16) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_luobuma);
		}
		if (plantNumber == 17) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_meiliyimujin);
		}
		if (plantNumber == 18) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_nanmu);
		}
		if (plantNumber == 19) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_rongshujiaosha);
		}
		if (plantNumber == 20) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_sanjiaoyezi);
		}
		if (plantNumber == 21) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_shenmiguo);
		}
		if (plantNumber == 22) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_tianyeju);
		}
		if (plantNumber == 23) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_xuancaoyuhuanghuacai);
		}
		if (plantNumber == 24) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_yingzhuahua);
		}
		if (plantNumber == 25) {
			mPlantCartoonMore
					.setImageResource(R.drawable.xiangxi_yingsuheyumeiren);
		}
		if (plantNumber == 26) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_yinxing);
		}
		if (plantNumber == 27) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_yuanyangmoli);
		}
		if (plantNumber == 28) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_yuxingcao);
		}
		if (plantNumber == 29) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_zaojia);
		}
		if (plantNumber == 30) {
			mPlantCartoonMore.setImageResource(R.drawable.xiangxi_zhubian);
		}
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);
	}

	/**
	 * Finishing removes this screen so the previous activity in the back stack shows again; clicks
	 * from any other view id fall through the switch with no effect.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
