/*
 * Shows a fixed scenic-area overview whose description text starts collapsed to two lines and
 * expands or collapses when its layout is tapped. After layout, a posted runnable shows the expand
 * indicator only when the text wraps to more than two lines. Each tap flips the state and rotates
 * the indicator 180 degrees. It also runs a custom animation that moves the TextView height from
 * its current value to either all lines or two lines over 350 ms.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import com.norlador.wuhanbotanicalgarden.R;

public class OverviewOfScenicSpotsActivity extends Activity implements View.OnClickListener{
	private Button mBack;
	TextView descriptionView;
	View expandView;
	/**
	 * Line count of the collapsed state; used for the initial height, the indicator check and the
	 * collapse target.
	 */
	int maxDescripLine = 2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_overview_of_scenic_spots_actiity);
		
		TextView textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText("景区概览");
		mBack = (Button)findViewById(R.id.back);
		mBack.setOnClickListener(this);
		
		descriptionView = (TextView)findViewById(R.id.description_view);
		expandView = findViewById(R.id.expand_view);
		descriptionView.setText(getText(R.string.menpiaojiage));
		//当描述内容初始化完毕后设置收起（显示两行）
		descriptionView.setHeight(descriptionView.getLineHeight()* maxDescripLine);
		//等布局完成后才能取得行数
		descriptionView.post(new Runnable() {
			@Override
			public void run() {
			//TextView的行数大于2的时候才显示“展开更多”
				expandView.setVisibility(descriptionView.getLineCount() > maxDescripLine ? View.VISIBLE : View.GONE);
			}
		});
		
		findViewById(R.id.description_layout).setOnClickListener(
				new View.OnClickListener() {
					// Starts false, matching the collapsed initial height, and persists in this
					// listener instance across taps.
					boolean isExpand;
					@Override
					public void onClick(View v) {
						isExpand = !isExpand;
						// Cancelling a running height animation first means startValue is the
						// height it stopped at, so a tap mid-animation reverses smoothly from
						// there.
						descriptionView.clearAnimation();
						final int startValue = descriptionView.getHeight();
						final int delta;
						int duration = 350;
						if (isExpand) {
							// Expand target is every line, e.g. line height 40, 6 lines, start 80
							// gives delta 160, ending at 240.
							delta = descriptionView.getLineHeight()
									* descriptionView.getLineCount()
									- startValue;
							RotateAnimation animation = new RotateAnimation(
									0, 180,
									Animation.RELATIVE_TO_SELF, 0.5F,
									Animation.RELATIVE_TO_SELF, 0.5F);
							animation.setDuration(duration);
							// Keeps the indicator at its end angle after the rotation finishes
							// instead of snapping back.
							animation.setFillAfter(true);
							expandView.startAnimation(animation);
						} else {
							// Collapse target is two lines, so delta is negative when shrinking,
							// e.g. 80 - 240 = -160.
							delta = descriptionView.getLineHeight() * maxDescripLine
									- startValue;
							RotateAnimation animation = new RotateAnimation(
									180, 0,
									Animation.RELATIVE_TO_SELF, 0.5F,
									Animation.RELATIVE_TO_SELF, 0.5F);
							animation.setDuration(duration);
							animation.setFillAfter(true);
							expandView.startAnimation(animation);
						}
						Animation animation = new Animation() {
							@Override
							protected void applyTransformation(
									float interpolatedTime, Transformation t) {
								// Called every frame with interpolatedTime rising from 0 to 1, so
								// the height moves from startValue to startValue + delta.
								descriptionView
										.setHeight((int) (startValue + delta * interpolatedTime));
							}
						};
						animation.setDuration(duration);
						descriptionView.startAnimation(animation);
					}
				});
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; other ids do nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
