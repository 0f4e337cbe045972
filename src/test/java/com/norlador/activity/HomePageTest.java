/*
 * Drives the home page and the screens it opens under Robolectric, offline against the preset
 * database or online against the test web service, and checks what they show and store. Each test
 * starts from freshInstall, so the database is new and the device has no network until goOnline;
 * tearDown stops any web service a test started. Several tests read or rewrite the version table
 * directly to check when stored rows are kept and when fetched ones replace them.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlador.AppHost;
import com.norlador.adapter.MoreRecommendAdapter;
import com.norlador.database.DBManager;
import com.norlador.entity.RecommendMoreBean;
import com.norlador.stubs.WebServiceStandIn;
import com.norlador.util.AutoScrollViewPager;
import com.norlador.util.WebserviceUtils;
import com.norlador.wuhanbotanicalgarden.R;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	/**
	 * This is the first page that is a multiple of five near the middle of the infinite range:
	 * 1073741823 minus its remainder 3 is 1073741820, so the banner opens on image index 0.
	 */
	private static final int BANNER_START = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % 5;
	/**
	 * The rows the preset database holds before any online refresh.
	 */
	private static final List<String> DB_RECOMMENDS = Arrays.asList("郁金香花展", "荷花观赏季", "珍稀植物区导览");
	/**
	 * The eight home tiles in screen order; tilesOpenTheirScreens relies on the first seven lining
	 * up with its list of screens.
	 */
	private static final int[] TILES = { R.id.jingqugailan, R.id.daoyouditu, R.id.guanhuarili, R.id.tesezhiwu,
			R.id.zhiwumanhua, R.id.huodongyugao, R.id.jiaotongzhinan, R.id.lianxiwomen };
	/**
	 * The recommendation titles the test web service serves.
	 */
	private static final List<String> WEB_RECOMMENDS = Arrays.asList("樱花节开幕", "夏季睡莲展");
	/**
	 * Set only by tests that go online, so that tearDown can stop it.
	 */
	private WebServiceStandIn service;

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.stop();
		}
	}

	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Launches the screen that activity started last, as Android would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next
		// started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the intent keeps its extras, such as the detail screens' tag.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the screen's list, filled from the database after the version check. */
	private static ListView list(Activity activity, int count) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.mainRecommend);
		// idleUntil stops after its tries whether or not the count was reached. A missing adapter
		// fails here; a wrong count shows up in the caller's comparison.
		AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		assertNotNull(list.getAdapter());
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView inflates each row anew, independent of which rows the list has
			// laid out.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static SQLiteDatabase db() {
		// Opens the app's database file directly, so the test sees exactly what the app stored.
		return SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	private static long storedVersion(int id) {
		// try-with-resources closes the handle before the app opens the file again.
		try (SQLiteDatabase db = db()) {
			return DatabaseUtils.longForQuery(db, "select version from version where id = ?", new String[] { "" + id });
		}
	}

	private static int resId(ImageView view) {
		// Robolectric's drawable shadow records the resource id the drawable was made from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The banner pages the pager holds: the current one and one on either side. */
	private static List<Integer> bannerImages(ViewGroup pager) {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ids.add(resId((ImageView) pager.getChildAt(i)));
		}
		// Sorting by resource id makes the result independent of the order in which the pager
		// added its pages.
		ids.sort(null);
		return ids;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
	}

	private static TextView text(View row) {
		return (TextView) row.findViewById(R.id.recommendmoreText);
	}

	private static ImageView image(View row) {
		return (ImageView) row.findViewById(R.id.recommendmoreImage);
	}

	@Test
	public void offlineHomeShowsBannerTilesAndDatabaseRecommendations() throws Exception {
		MainActivity home = home();
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.pager);
		assertEquals(BANNER_START, pager.getCurrentItem());
		// At BANNER_START the pages held are indexes 0, 1 and 4 (the previous page wraps), that is
		// navi_1, navi_2 and navi_5.
		assertEquals(Arrays.asList(R.drawable.navi_1, R.drawable.navi_2, R.drawable.navi_5), bannerImages(pager));
		List<String> words = new ArrayList<>();
		for (int tile : TILES) {
			ViewGroup group = (ViewGroup) home.findViewById(tile);
			words.add(((TextView) group.getChildAt(group.getChildCount() - 1)).getText().toString());
		}
		assertEquals(Arrays.asList("景区概览", "导游地图", "观花日历", "特色植物", "植物漫画", "活动预告", "交通指南", "联系我们"), words);
		assertEquals("更多", ((TextView) home.findViewById(R.id.recommendMore)).getText().toString());
		// Without a network, the list shows the database rows.
		assertEquals(DB_RECOMMENDS, titles(list(home, 3)));
	}

	@Test
	public void onlineVersionCheckReplacesDifferingRowsAndKeepsEqualOnes() throws Exception {
		service = AppHost.goOnline();
		MainActivity home = home();
		// Online, the two served rows replace the database's three, and the version stored in row
		// 1 becomes 2.
		assertEquals(WEB_RECOMMENDS, titles(list(home, 2)));
		assertEquals(2, storedVersion(1));
		try (SQLiteDatabase db = db()) {
			// This row is written behind the app's back to show whether the next screen reloads:
			// with equal versions it must still be shown.
			db.execSQL("insert into recommend (id, title, subtitle, image, detailedInfo) values (?, ?, ?, ?, ?)",
					new Object[] { 0, "标记", "", "", "[]" });
		}
		assertEquals(Arrays.asList("标记", "樱花节开幕", "夏季睡莲展"), titles(list(home(), 3)));

		try (SQLiteDatabase db = db()) {
			// Lowering the stored version makes the next screen fetch again, dropping the marker
			// row and storing 2 once more.
			db.execSQL("update version set version = ? where id = ?", new Object[] { 1, 1 });
		}
		home.findViewById(R.id.recommendMore).performClick();
		RecommendActivity more = next(home, RecommendActivity.class);
		assertEquals(WEB_RECOMMENDS, titles(list(more, 2)));
		assertEquals(2, storedVersion(1));
	}

	@Test
	public void unreachableServiceKeepsStoredRowsAndServiceRefreshesThem() throws Exception {
		// Here the device has a network but nothing answers, a case distinct from having no
		// network at all.
		AppHost.goOnline().stop();
		MainActivity home = home();
		assertEquals(DB_RECOMMENDS, titles(list(home, 3)));
		home.findViewById(R.id.recommendMore).performClick();
		assertEquals(DB_RECOMMENDS, titles(list(next(home, RecommendActivity.class), 3)));
		home.findViewById(R.id.huodongyugao).performClick();
		assertEquals(Arrays.asList("春季植物科普讲座", "亲子植树活动"),
				titles(list(next(home, ActivityTrailerActivity.class), 2)));
		// A failed check leaves both stored versions at their initial 1.
		assertEquals(1, storedVersion(1));
		assertEquals(1, storedVersion(2));
		// Once the network is taken away, the database rows still show; a live web service then
		// replaces them.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(DB_RECOMMENDS, titles(list(home(), 3)));
		service = AppHost.goOnline();
		assertEquals(WEB_RECOMMENDS, titles(list(home(), 2)));
	}

	@Test
	public void tappedRecommendationShowsTextAndLoadedImages() throws Exception {
		service = AppHost.goOnline();
		MainActivity home = home();
		ListView list = list(home, 2);
		// Tapping the first served row opens its details, which are identified by the tag extra.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MoreRecommendActivity details = next(home, MoreRecommendActivity.class);
		assertEquals("11", details.getIntent().getStringExtra("tag"));
		assertEquals("推荐详情", title(details));
		ListView rows = (ListView) details.findViewById(R.id.recommendmore_list);
		assertEquals(3, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, text(first).getVisibility());
		assertEquals(View.GONE, image(first).getVisibility());
		assertEquals("樱花节于三月二十日正式开幕，园内千余株樱花同时盛放。", text(first).getText().toString());
		// A freshly built image row shows the loading placeholder until its picture arrives.
		View detached = rows.getAdapter().getView(1, null, rows);
		assertEquals(View.GONE, text(detached).getVisibility());
		assertEquals(View.VISIBLE, image(detached).getVisibility());
		assertEquals(R.drawable.loading, resId(image(detached)));

		// The list's own child at position 1 is the one whose download is awaited; this relies on
		// the list having laid out its rows during setup.
		ImageView shown = image(rows.getChildAt(1));
		// Polls until the loaded bitmap has the expected opaque colour at (60, 45).
		AppHost.idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(60, 45) == 0xFF2196F3);
		assertEquals(0xFF2196F3, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(60, 45));
	}

	@Test
	public void moreOpensRecommendListAndBackClosesIt() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.recommendMore).performClick();
		RecommendActivity more = next(home, RecommendActivity.class);
		assertEquals("更多推荐", title(more));
		assertEquals(DB_RECOMMENDS, titles(list(more, 3)));
		more.findViewById(R.id.back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void activityForecastIsRefreshedAndOpensDetails() throws Exception {
		service = AppHost.goOnline();
		MainActivity home = home();
		// The home list is awaited first, so the home screen's own online load has completed
		// before the trailer opens.
		list(home, 2);
		home.findViewById(R.id.huodongyugao).performClick();
		ActivityTrailerActivity trailer = next(home, ActivityTrailerActivity.class);
		assertEquals("活动预告", title(trailer));
		ListView list = list(trailer, 2);
		assertEquals(Arrays.asList("夜游植物园", "多肉植物市集"), titles(list));
		// Row 2 of the version table holds the activity forecast's version, raised from 1 to 2 by
		// the refresh.
		assertEquals(2, storedVersion(2));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		MoreActivityActivity details = next(trailer, MoreActivityActivity.class);
		assertEquals("22", details.getIntent().getStringExtra("tag"));
		assertEquals("活动详情", title(details));
		ListView rows = (ListView) details.findViewById(R.id.recommendmore_list);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("现场提供养护咨询与换盆服务。", text(rows.getAdapter().getView(2, null, rows)).getText().toString());
	}

	@Test
	public void contactDialogDialsTheTappedNumber() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.lianxiwomen).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		assertEquals(4, items.length);
		for (int i = 0; i < 4; i++) {
			String number = "010-5550000" + (i + 1);
			assertTrue(items[i].toString().endsWith(number));
			// Each item click must start the dialer pre-filled with that item's number;
			// ACTION_DIAL shows the number without placing the call.
			shadowOf(dialog).clickOnItem(i);
			Intent dial = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals(Uri.parse("tel:" + number), dial.getData());
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
		MainActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		SecurityManager old = System.getSecurityManager();
		// A security manager that permits everything except exit turns System.exit into a
		// SecurityException, so the JVM survives the app's exit; finally puts the old one back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			home.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			// A press more than 2 s after the first only warns again.
			Field exitTime = MainActivity.class.getDeclaredField("exitTime");
			exitTime.setAccessible(true);
			// Moving the stored press time 2.1 s into the past makes the next press count as a
			// first press again.
			exitTime.setLong(home, System.currentTimeMillis() - 2100);
			ShadowToast.reset();
			home.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(home.isFinishing());
			try {
				// This press comes right after the second, inside the window, so the app exits
				// with status 0.
				home.dispatchKeyEvent(back);
				fail("System.exit was not called");
			} catch (SecurityException expected) {
				assertEquals("System.exit(0)", expected.getMessage());
			}
		} finally {
			System.setSecurityManager(old);
		}
		// The screen still finishing after the caught exit shows that finish() was called before
		// System.exit.
		assertTrue(home.isFinishing());
	}

	@Test
	public void tilesOpenTheirScreensAndTrafficBackCloses() throws Exception {
		MainActivity home = home();
		Class<?>[] screens = { OverviewOfScenicSpotsActivity.class, TourGuideMapActiity.class,
				FlowerCalendarActivity.class, CharacteristicPlantActivity.class, PlantCartoonActivity.class,
				ActivityTrailerActivity.class, TrafficActivity.class };
		Intent started = null;
		// The eighth tile, lianxiwomen, opens a dialog rather than a screen and is tested
		// separately.
		for (int i = 0; i < screens.length; i++) {
			home.findViewById(TILES[i]).performClick();
			started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// The last intent taken belongs to the traffic screen, which is then launched to test its
		// title and back button.
		TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class, started).setup().get();
		assertEquals("交通指南", title(traffic));
		traffic.findViewById(R.id.back).performClick();
		assertTrue(traffic.isFinishing());
	}

	@Test
	public void bannerAdvancesEveryFiveSeconds() throws Exception {
		// Time is counted from before the screen is built, so idling to 4999 ms in total stops
		// just short of the first advance.
		long start = SystemClock.uptimeMillis();
		AutoScrollViewPager pager = (AutoScrollViewPager) home().findViewById(R.id.pager);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999 - (SystemClock.uptimeMillis() - start)));
		assertEquals(BANNER_START, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(BANNER_START + 1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(BANNER_START + 2, pager.getCurrentItem());
		// Two advances put image index 2 in the middle, with indexes 1 and 3 beside it.
		assertEquals(Arrays.asList(R.drawable.navi_2, R.drawable.navi_3, R.drawable.navi_4), bannerImages(pager));
	}

	@Test
	public void unreachableServiceAnswers2001() throws Exception {
		int port;
		// Binding port 0 and closing at once yields a local port on which nothing listens, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		WebserviceUtils.json_Url = "http://127.0.0.1:" + port + "/WuHanBotanicalGardenProject/GetUpcomingEvents";
		// The version request must come back as JSON with retCode -2001 rather than throwing.
		assertEquals("-2001", new JSONObject(WebserviceUtils.getRecommendVersion()).getString("retCode"));
	}

	@Test
	public void recycledDetailRowShowsOnlyItsOwnType() {
		List<RecommendMoreBean> beans = new ArrayList<>();
		// Types 1, 2 and 3 are text, image, and a type that shows neither.
		for (String type : new String[] { "1", "2", "3" }) {
			beans.add(new RecommendMoreBean());
			beans.get(beans.size() - 1).setType(type);
			beans.get(beans.size() - 1).setContent(type.equals("1") ? "文字" : "");
		}
		MoreRecommendAdapter adapter = new MoreRecommendAdapter(RuntimeEnvironment.getApplication(), beans, "1");
		View row = adapter.getView(0, null, null);
		// The adapter reuses the passed row, so each call must reset the visibility of both views.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals(View.GONE, text(row).getVisibility());
		assertEquals(View.VISIBLE, image(row).getVisibility());
		adapter.getView(0, row, null);
		assertEquals(View.VISIBLE, text(row).getVisibility());
		assertEquals(View.GONE, image(row).getVisibility());
		assertEquals("文字", text(row).getText().toString());
		adapter.getView(2, row, null);
		assertEquals(View.GONE, text(row).getVisibility());
		assertEquals(View.GONE, image(row).getVisibility());
	}
}
