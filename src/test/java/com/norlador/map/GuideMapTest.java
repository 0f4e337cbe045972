/*
 * Drives the guide-map screen under Robolectric through real touch events sent to the map frame.
 * The map manager is read by reflection so that sight pixels can be turned into geo points and
 * then into view coordinates. open must run first, because it sets the screen, activity, manager
 * and frame that the gesture and pop-up helpers use. setUp makes every media source last 60000 ms
 * and gives asset sources a key built from their offset, so tests can compare a player's source
 * with asset(name). Later tests pin down the conversion, zoom range, map area and overlay hit
 * rules.
 */
package com.norlador.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.norlador.AppHost;
import com.norlador.activity.*;
import com.norlador.util.*;
import com.norlador.wuhanbotanicalgarden.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** 导游地图: the map with its sights, the pop-up, the audio bar and the album. */
@RunWith(RobolectricTestRunner.class)
public class GuideMapTest {
	// The sights of content.xml: x, y on the 2480 x 1889 calibration.
	private static final int[] SANXIA = { 1240, 945 }, DUJUAN = { 600, 500 }, YINGHUA = { 1900, 1400 }, NANMEN = { 300, 1600 };
	/**
	 * The far calibration corner in microdegrees, longitude first. Its reflected point gives the
	 * scaled map's width and height.
	 */
	private static final GeoPoint RIGHT_DOWN = new GeoPoint(114431270, 30549320);

	private ActivityController<TourGuideMapActiity> screen;
	private TourGuideMapActiity map;
	private ImageNavigateMapManager mgr;
	private ViewGroup frame;

	@Before
	public void setUp() throws Exception {
		AppHost.freshInstall();
		// The first number is the duration in ms and the second the preparation delay. The audio
		// bar tests rely on the 60000.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Asset sources are told apart by their offset in the package.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
	}

	private void open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		screen = Robolectric.buildActivity(TourGuideMapActiity.class, intent).setup();
		map = screen.get();
		mgr = ReflectionHelpers.getField(map, "m_Mapmanager");
		// Touches are dispatched to this frame, and its first child is the view that draw()
		// renders.
		frame = (ViewGroup) ((ViewGroup) map.findViewById(R.id.beautyspot_map_navigate)).getChildAt(0);
		// Robolectric does not render, so the map's drawing is run by hand here and again after
		// every gesture.
		draw();
	}

	private void draw() {
		View v = frame.getChildAt(0);
		// The bitmap takes the view's laid-out size. createBitmap rejects a zero width or height,
		// so this needs a laid-out view.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Where a sight's marker point (bottom middle of its box) is on the map view. */
	private Point markerAt(int[] sight) {
		// The reflected point is on the whole scaled map. Subtracting the view's origin on that
		// map gives its place in the view.
		Point s = mgr.getGeoReflectPoint(geo(sight));
		Point o = mgr.getMapViewOriginPoint();
		return new Point(s.x - o.x, s.y - o.y);
	}

	private static GeoPoint geo(int[] sight) {
		// Sight pixels go through the calibration to degrees, which are then scaled by 1e6 and
		// truncated. The corner 2480, 1889 would come out near 114431270, 30549320.
		myMapPoint p = new myMapPoint();
		p.X = sight[0];
		p.Y = sight[1];
		new CalculateBeautySportPoint().initPoint().calculateCoordinate(p);
		return new GeoPoint((int) (p.X_Longitude * 1e6), (int) (p.Y_Latitude * 1e6));
	}

	/** Drags the map (a screen at most per drag) until the sight is in view, then taps its marker. */
	private void tapSight(int[] sight) {
		int w = frame.getWidth(), h = frame.getHeight();
		Point p = markerAt(sight);
		// The loop makes at most five drags. It runs while the marker sits within 20 px of a side,
		// 40 px of the top (room for its box) or 5 px of the bottom.
		for (int i = 0; i < 5 && (p.x < 20 || p.y < 40 || p.x > w - 20 || p.y > h - 5); i++) {
			// Each offset from the centre is clamped to the frame less 40 px. With w = 320 and p.x
			// = 700, dx = 540 is clamped to 280. Dragging from centre + dx/2 to centre − dx/2
			// raises the origin by dx, which moves the marker toward the centre.
			float dx = Math.max(40 - w, Math.min(w - 40, p.x - w / 2)), dy = Math.max(40 - h, Math.min(h - 40, p.y - h / 2));
			drag(w / 2 + dx / 2, h / 2 + dy / 2, w / 2 - dx / 2, h / 2 - dy / 2);
			draw();
			p = markerAt(sight);
		}
		tap(p.x - 6, p.y - 25); // inside a 24 x 33 box whose bottom middle is p, outside boxes anchored elsewhere
		draw();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/** Two fingers on a line at y 150 around x 160, from spacing a to spacing b. */
	private void pinch(float a, float b) {
		// The pointer index 1 goes into the action's index bits, so POINTER_DOWN and POINTER_UP
		// refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The events follow the order of a real two-finger gesture. Only the change in spacing
		// matters to the zoom; for example, 40 to 120 spreads the fingers.
		touch(MotionEvent.ACTION_DOWN, 160 - a / 2, 150);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, 160 - a / 2, 150, 160 + a / 2, 150);
		touch(MotionEvent.ACTION_MOVE, 160 - b / 2, 150, 160 + b / 2, 150);
		touch(MotionEvent.ACTION_POINTER_UP | second, 160 - b / 2, 150, 160 + b / 2, 150);
		touch(MotionEvent.ACTION_UP, 160 - b / 2, 150);
	}

	private void touch(int action, float... xy) {
		// xy holds x, y pairs. Pointer i gets id i and the i-th pair.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			(props[i] = new MotionEvent.PointerProperties()).id = i;
			(coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The other obtain arguments are down and event time 0, meta and button state 0, precision
		// 1, device 0 and edge flags 0. The source is the touchscreen.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	private View pop(int id) {
		return map.findViewById(id);
	}

	private String popTitle() {
		// The result is null while the pop-up is hidden, so assertNull(popTitle()) means it is
		// closed.
		return pop(R.id.popview).getVisibility() == View.VISIBLE ? ((TextView) pop(R.id.sight_tv)).getText().toString() : null;
	}

	private int mapWidth() {
		// The map's left edge reflects to x 0, which assertCentred also assumes, so the corner's x
		// is the scaled width.
		return mgr.getGeoReflectPoint(RIGHT_DOWN).x;
	}

	/** The view's middle is the middle of the scaled map. */
	private void assertCentred() {
		Point o = mgr.getMapViewOriginPoint();
		// A 2 px tolerance allows for integer rounding in the manager.
		assertEquals(mapWidth() / 2f, o.x + frame.getWidth() / 2f, 2);
		assertEquals(mgr.getGeoReflectPoint(RIGHT_DOWN).y / 2f, o.y + frame.getHeight() / 2f, 2);
	}

	private DataSource asset(String name) throws Exception {
		// The key is built the way the transform in setUp builds it. A player opened on this
		// asset's file descriptor therefore reports an equal DataSource.
		return DataSource.toDataSource("asset@" + map.getAssets().openFd(name).getStartOffset());
	}

	private int background(View v) {
		// This tells which drawable resource a button shows, such as bofang or zanting.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void guideMapTileOpensMapWithOneMarkerPerSight() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.daoyouditu).performClick();
		// The intent from the home tile is used, so the map opens as a user would reach it.
		open(shadowOf(home).getNextStartedActivity());
		// It opens on the garden's middle latitude, not at the map's top edge.
		assertEquals(mgr.getGeoReflectPoint(RIGHT_DOWN).y / 2f, mgr.getMapViewOriginPoint().y + frame.getHeight() / 2f, 2);
		// The manager holds one overlay for each of the four sights.
		assertEquals(4, ((List<?>) ReflectionHelpers.getField(mgr, "m_Overlays")).size());
		assertNull(popTitle());
		// The titles follow the order of sights.
		String[] titles = { "三峡植物区", "杜鹃园", "樱花园", "南门" };
		int[][] sights = { SANXIA, DUJUAN, YINGHUA, NANMEN };
		for (int i = 0; i < 4; i++) {
			tapSight(sights[i]);
			assertEquals(titles[i], popTitle());
		}
	}

	@Test
	public void dragPansAndPinchZooms() {
		open(null);
		Point before = mgr.getMapViewOriginPoint();
		drag(200, 200, 150, 170);
		// The finger moved by −50, −30 and the origin by +50, +30, so the map follows the finger.
		// The drag also did not open a pop-up.
		assertEquals(new Point(before.x + 50, before.y + 30), mgr.getMapViewOriginPoint());
		assertNull(popTitle());
		// This is the width at the opening zoom.
		int level2 = mapWidth();
		pinch(40, 120);
		// Each pinch moves one zoom step, whatever its ratio. At the opening step, widths go as
		// 1/2, 1 and 3/2 times level2.
		assertEquals(level2 * 3 / 2f, mapWidth(), 2);
		pinch(120, 40);
		assertEquals(level2, mapWidth(), 2);
	}

	@Test
	public void markerPopUpShowsButtonsByInfoAndAudioAndTapElsewhereClosesIt() {
		open(null);
		tapSight(YINGHUA);
		assertEquals("樱花园", popTitle());
		// YINGHUA has info but no audio, NANMEN has audio only and SANXIA has both.
		assertButtons(View.VISIBLE, View.INVISIBLE);
		tapSight(NANMEN);
		assertEquals("南门", popTitle());
		assertButtons(View.INVISIBLE, View.VISIBLE);
		tapSight(SANXIA);
		assertButtons(View.VISIBLE, View.VISIBLE);
		// The bottom middle is off every marker and off the pop-up, so tapping it closes the
		// pop-up.
		tap(frame.getWidth() / 2, frame.getHeight() - 5);
		assertNull(popTitle());
	}

	private void assertButtons(int info, int audio) {
		assertEquals(info, pop(R.id.sight_info).getVisibility());
		assertEquals(audio, pop(R.id.sight_sy).getVisibility());
	}

	@Test
	public void popUpAudioButtonPlaysTheSightsAudio() throws Exception {
		open(null);
		pop(R.id.sight_sy).performClick();
		// With no sight chosen, the audio button only shows this toast and creates no player.
		assertEquals("请先点击景点，选择需要播放的音频", ShadowToast.getTextOfLatestToast());
		assertNull(map.mediaplayer);
		tapSight(DUJUAN);
		pop(R.id.sight_sy).performClick();
		assertTrue(map.mediaplayer.isPlaying());
		assertEquals(asset("dujuan.wav"), shadowOf(map.mediaplayer).getDataSource());
		SeekBar seek = (SeekBar) map.findViewById(R.id.seekbar);
		assertTrue(seek.isEnabled());
		// The maximum equals the 60000 ms duration set in setUp.
		assertEquals(60000, seek.getMax());
		assertEquals(R.drawable.zanting, background(map.findViewById(R.id.bt_play)));
	}

	@Test
	public void playButtonPlaysDefaultTrackPausesResumesAndSeekBarSeeks() throws Exception {
		open(null);
		View play = map.findViewById(R.id.bt_play);
		SeekBar seek = (SeekBar) map.findViewById(R.id.seekbar);
		assertFalse(seek.isEnabled());
		play.performClick();
		// With no sight chosen, the play button uses this raw track.
		assertEquals(R.raw.sanxiazhiwuqu, shadowOf(map.mediaplayer).getSourceResId());
		assertTrue(map.mediaplayer.isPlaying());
		assertEquals(60000, seek.getMax());
		play.performClick();
		assertFalse(map.mediaplayer.isPlaying());
		assertEquals(R.drawable.bofang, background(play));
		play.performClick();
		assertTrue(map.mediaplayer.isPlaying());
		assertEquals(R.drawable.zanting, background(play));
		// The clock is moved on 5 s, then the test waits until the bar's updater has caught up
		// with the player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.idleUntil(() -> seek.getProgress() >= 5000);
		assertEquals(map.mediaplayer.getCurrentPosition(), seek.getProgress());
		float y = seek.getHeight() / 2f;
		// Tapping the middle of the bar seeks to about half of 60000. The range of 20000 to 40000
		// allows for the thumb's padding.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth() / 2f, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		int pos = map.mediaplayer.getCurrentPosition();
		assertTrue("position " + pos, pos > 20000 && pos < 40000);

		// Played to the end, the track shows 播放 and the next press plays it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// The 60 s idle runs the track to its end, which resets the button to bofang.
		assertFalse(map.mediaplayer.isPlaying());
		assertEquals(R.drawable.bofang, background(play));
		play.performClick();
		assertTrue(map.mediaplayer.isPlaying());
		assertEquals(R.drawable.zanting, background(play));
	}

	@Test
	public void infoButtonOpensTheSightsAlbum() throws Exception {
		open(null);
		tapSight(SANXIA);
		pop(R.id.sight_info).performClick();
		NewBeautySpotAlbumDetailActivity album = Robolectric
				.buildActivity(NewBeautySpotAlbumDetailActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		TextView title = (TextView) album.findViewById(R.id.top_bar).findViewById(R.id.textView1);
		// The title shows the current page and the page count.
		assertEquals("1/3", title.getText().toString());
		assertEquals("三峡植物区", ((TextView) album.findViewById(R.id.beautyspot_detail_name)).getText().toString());
		String raw;
		try (InputStream in = album.getAssets().open("sanxia.txt")) {
			raw = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String info = ((TextView) album.findViewById(R.id.beautyspot_detail_info)).getText().toString();
		// The file's real newlines are dropped first, then the escapes \t and \n become a tab and
		// a newline. For example, "\tA⏎B\nC" becomes tab, A, B, newline, C.
		assertEquals(raw.replace("\n", "").replace("\\t", "\t").replace("\\n", "\n"), info);
		assertTrue(info.startsWith("\t") && info.contains("\n\t") && !info.contains("\\"));
		ViewPager pager = (ViewPager) album.findViewById(R.id.beautyspot_detail_viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertPhotos(pager);
		// Idling lets the page-change handling update the title.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", title.getText().toString());
		assertPhotos(pager);
		album.findViewById(R.id.top_bar).findViewById(R.id.back).performClick();
		assertTrue(album.isFinishing());
	}

	private static void assertPhotos(ViewPager pager) {
		// The pager keeps only some pages as children, and each of those must have its photo.
		assertTrue(pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			assertNotNull("page photo", ((ImageView) pager.getChildAt(i)).getDrawable());
		}
	}

	// Rules the jobs rest on.

	@Test
	public void pixelToGeoConversionMatchesCalibrationAndRoundTrips() {
		MapCalculateBase calc = new CalculateBeautySportPoint().initPoint();
		myMapPoint p = new myMapPoint();
		p.X = 2480; // the far calibration corner
		p.Y = 1889;
		calc.calculateCoordinate(p);
		// These are RIGHT_DOWN's degrees, so the calibration and the map bounds agree.
		assertEquals(114.43127, p.X_Longitude, 1e-9);
		assertEquals(30.54932, p.Y_Latitude, 1e-9);
		for (int[] sight : new int[][] { SANXIA, DUJUAN, YINGHUA, NANMEN }) {
			p.X = sight[0];
			p.Y = sight[1];
			calc.calculateCoordinate(p);
			// Setting both to −1 makes decalculateCoordinate rebuild the pixels from the degrees
			// alone. The delta of 0 demands an exact round trip.
			p.X = p.Y = -1;
			calc.decalculateCoordinate(p);
			assertEquals(sight[0], p.X, 0);
			assertEquals(sight[1], p.Y, 0);
		}
	}

	@Test
	public void zoomStaysWithinOneToMaxAndIgnoresSmallPinches() {
		open(null);
		int level2 = mapWidth();
		pinch(40, 120);
		pinch(40, 120);
		// A second spreading pinch stays at 3/2 because that step is the top. A 100 to 110 pinch
		// is too small to count.
		assertEquals(level2 * 3 / 2f, mapWidth(), 2);
		pinch(100, 110);
		assertEquals(level2 * 3 / 2f, mapWidth(), 2);
		pinch(120, 40);
		pinch(120, 40);
		// Two shrinking pinches from the top reach 1/2, and a third stays there at the bottom
		// step.
		assertEquals(level2 / 2f, mapWidth(), 2);
		pinch(120, 40);
		assertEquals(level2 / 2f, mapWidth(), 2);
	}

	@Test
	public void mapAreaExcludesItsBorders() {
		ImageNavigateMapManager m = new ImageNavigateMapManager(RuntimeEnvironment.getApplication(), "man_map.jpg",
				new GeoPoint(114428420, 30551470), RIGHT_DOWN);
		// Points one microdegree inside the corners are in. Points on any of the four border lines
		// are out, so the bounds are exclusive.
		assertTrue(m.isInMapArea(new GeoPoint(114428421, 30551469)));
		assertTrue(m.isInMapArea(new GeoPoint(114431269, 30549321)));
		assertFalse(m.isInMapArea(new GeoPoint(114428420, 30550000)));
		assertFalse(m.isInMapArea(new GeoPoint(114431270, 30550000)));
		assertFalse(m.isInMapArea(new GeoPoint(114430000, 30551470)));
		assertFalse(m.isInMapArea(new GeoPoint(114430000, 30549320)));
	}

	@Test
	public void tapOnTheOpenPopUpKeepsIt() {
		open(null);
		tapSight(SANXIA);
		View popView = pop(R.id.popview);
		View layer = (View) popView.getParent();
		// This point is 10 px inside the pop-up's top-left corner. The layer's scroll is
		// subtracted to convert it into frame coordinates.
		tap(popView.getLeft() - layer.getScrollX() + 10, popView.getTop() - layer.getScrollY() + 10);
		assertEquals("三峡植物区", popTitle());
	}

	@Test
	public void audioButtonSwitchesSightsAndBackPausesAndCloses() throws Exception {
		open(null);
		tapSight(DUJUAN);
		pop(R.id.sight_sy).performClick();
		MediaPlayer first = map.mediaplayer;
		java.util.Timer firstTimer = ReflectionHelpers.getField(map, "mTimer");
		tapSight(NANMEN);
		pop(R.id.sight_sy).performClick();
		assertEquals(asset("nanmen.wav"), shadowOf(map.mediaplayer).getDataSource());
		assertTrue(map.mediaplayer.isPlaying());
		// END is the state after release. Choosing another sight's audio releases the first player
		// and cancels its timer.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		AppHost.assertCancelled(firstTimer);
		// Back pauses the player and finishes the activity. Destroy then releases the player and
		// cancels the timer.
		map.findViewById(R.id.sightmap_titlebar).findViewById(R.id.back).performClick();
		assertFalse(map.mediaplayer.isPlaying());
		assertTrue(map.isFinishing());
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(map.mediaplayer).getState());
		AppHost.assertCancelled(ReflectionHelpers.getField(map, "mTimer"));
	}

	@Test
	public void managerZoomedBeforeItsFirstDrawCentresAndHitsLeftDownMarkersWithoutPopView() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(host);
		host.setContentView(layout);
		// The manager is built on a plain layout, without the guide-map activity or its pop-up
		// view.
		mgr = new ImageNavigateMapManager(host, "man_map.jpg", new GeoPoint(114428420, 30551470), RIGHT_DOWN);
		mgr.buildNavigateMap(layout);
		mgr.addOverlayItem(new OverlayItem(new ColorDrawable(), geo(SANXIA), "", "三峡"));
		mgr.setOverlaySize(24, 33);
		mgr.setOverlayOriginType(ImageNavigateMapManager.OVERLAY_ORIGIN_LEFTDOWN);
		List<Object> taps = new ArrayList<>();
		mgr.setTapOverlayListener(new onTapOverlayListener() {
			@Override
			public void onTapOn(Context context, View tapimage, Object tapInfo) {
				taps.add(tapInfo);
			}

			@Override
			public void onTapOff(Context context, View tapimage) {
				taps.add("off");
			}
		});
		// The zoom is set before any draw. Idling runs whatever the main looper has queued, and
		// the view is centred only after that.
		mgr.setZoomLevel(2);
		shadowOf(Looper.getMainLooper()).idle();
		frame = (ViewGroup) layout.getChildAt(0);
		draw();
		assertCentred();
		Point p = markerAt(SANXIA);
		tap(p.x + 6, p.y - 25); // inside a 24 x 33 box whose bottom left is p
		// A tap at 2, 2 misses the marker and gives onTapOff. tapInfo is the item's last
		// constructor argument.
		tap(2, 2);
		assertEquals(List.of("三峡", "off"), taps);
	}
}
