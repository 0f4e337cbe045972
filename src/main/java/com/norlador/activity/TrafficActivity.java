/*
 * Shows the traffic-guide screen: a fixed layout whose shared title bar gets its text in code and
 * whose back button closes the screen.
 */
package com.norlador.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlador.wuhanbotanicalgarden.R;

/**
 * 交通指南: the route picture under a title bar.
 */
public class TrafficActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android refuses window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_traffic_activity);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("交通指南");
		Button left_button = (Button) findViewById(R.id.back);
		left_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
