/*
 * Prints the home screen after a fresh install with the test web service online: the app name, the
 * tile labels, and each recommendation's title and subtitle.
 */
package com.norlador;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.activity.MainActivity;
import com.norlador.wuhanbotanicalgarden.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, launches the home page online against the web-service
 * stand-in and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// freshInstall removes the network, so goOnline has to come after it.
		AppHost.freshInstall();
		AppHost.goOnline();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.mainRecommend);
		// Waits up to about ten seconds (200 tries of 50 ms) for the recommendation list to get an
		// adapter.
		AppHost.idleUntil(() -> list.getAdapter() != null);
		System.out.println("== " + home.getString(R.string.app_name) + " ==");
		int[] tiles = { R.id.jingqugailan, R.id.daoyouditu, R.id.guanhuarili, R.id.tesezhiwu, R.id.zhiwumanhua,
				R.id.huodongyugao, R.id.jiaotongzhinan, R.id.lianxiwomen };
		StringBuilder words = new StringBuilder();
		for (int tile : tiles) {
			ViewGroup group = (ViewGroup) home.findViewById(tile);
			// Only a tile's TextView children are read; its other children are skipped.
			for (int i = 0; i < group.getChildCount(); i++) {
				if (group.getChildAt(i) instanceof TextView) {
					words.append(((TextView) group.getChildAt(i)).getText()).append("  ");
				}
			}
		}
		System.out.println(words.toString().trim());
		System.out.println("推荐 (" + ((TextView) home.findViewById(R.id.recommendMore)).getText() + ")");
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Rows are built fresh with no convertView, so every item is read whether or not it is
			// on screen.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("- " + ((TextView) row.findViewById(R.id.title)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.subtitle)).getText());
		}
	}
}
