/*
 * Robolectric tests drive the overview, flower-calendar, featured-plant and cartoon screens
 * through their views and check what each tap shows or starts. setUp resets the app before each
 * test and gives every media source a 60-second length, so the detail screen's player and seek bar
 * have a known range. List rows are built with the adapter's getView and their views are tapped
 * directly. The intent a tap starts is taken from the shadow activity and used to build a new
 * detail activity. Pictures are compared by the resource their drawable was created from, often
 * turned into its entry name so a mismatch reads as a name.
 */
package com.norlador.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norlador.AppHost;
import com.norlador.wuhanbotanicalgarden.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The overview, flower calendar, featured plants (list and detail with its track) and cartoons. */
@RunWith(RobolectricTestRunner.class)
public class PlantScreensTest {

	@Before
	public void setUp() throws Exception {
		// Resets the app's stored state so each test begins as a first run.
		AppHost.freshInstall();
		// MediaInfo(60000, 0) gives every source 60 000 ms of length and no preparation delay,
		// which is where the seek bar's maximum of 60000 below comes from.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void overviewExpandsAndCollapsesOnTap() {
		Activity a = Robolectric.buildActivity(OverviewOfScenicSpotsActivity.class).setup().get();
		// Runs the main looper's pending tasks so work posted after setup has finished before the
		// text is measured.
		idle();
		TextView text = a.findViewById(R.id.description_view);
		assertEquals(a.getString(R.string.menpiaojiage), text.getText().toString());
		int line = text.getLineHeight();
		int lines = text.getLineCount();
		// Two lines would make the collapsed and expanded heights equal, so toggling would prove
		// nothing.
		assertTrue(line > 0 && lines > 0 && lines != 2);
		// Collapsed height is two line heights, so a 20-pixel line gives 40 pixels whatever the
		// line count.
		assertEquals(2 * line, text.getHeight());
		// Legacy graphics lays a paragraph on one line; the arrow shows only above the two collapsed lines.
		assertEquals(lines > 2 ? View.VISIBLE : View.GONE, a.findViewById(R.id.expand_view).getVisibility());

		// The tap goes to the enclosing layout, not the text view, and it toggles the state: the
		// first tap expands and the second collapses.
		a.findViewById(R.id.description_layout).performClick();
		animate();
		// Expanded height is every line: with 20-pixel lines and 5 lines that is 100 pixels.
		assertEquals(lines * line, text.getHeight());
		a.findViewById(R.id.description_layout).performClick();
		animate();
		assertEquals(2 * line, text.getHeight());

		// The back view finishes the screen rather than starting another one.
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void flowerCalendarListsTheChosenMonth() {
		Activity a = Robolectric.buildActivity(FlowerCalendarActivity.class).setup().get();
		ListView list = a.findViewById(R.id.flowerListview);
		// January is shown before any month is chosen.
		assertEquals(List.of("轭瓣兰", "红狐狸", "花斑蝴蝶兰", "金茶花", "树兰", "跳舞兰", "五月精灵", "章鱼兰"),
				texts(list, R.id.flowerMonthText));
		// Row 0's picture is compared by resource entry name, so the default month's first entry
		// is tied to its image.
		assertEquals("guanhua01_ebanlan", imageName(list.getAdapter().getView(0, null, list), R.id.flowerMonthImage));
		assertMonthShown(a, 1);

		// Choosing February replaces the list in place; the same ListView now holds five rows.
		a.findViewById(R.id.month02).performClick();
		assertEquals(List.of("结香", "梅花", "迷你洋水仙", "桃花", "郁金香"), texts(list, R.id.flowerMonthText));
		assertMonthShown(a, 2);
	}

	@Test
	public void everyMonthButtonShowsItsOwnMonth() {
		Activity a = Robolectric.buildActivity(FlowerCalendarActivity.class).setup().get();
		ListView list = a.findViewById(R.id.flowerListview);
		// Counting down from 12 means each click picks a month other than the one shown, including
		// December, the first click, since January starts selected.
		for (int month = 12; month >= 1; month--) {
			// Month buttons are looked up by name, so month 7 finds the id month07.
			a.findViewById(id(a, String.format("month%02d", month), "id")).performClick();
			assertMonthShown(a, month);
			assertTrue(list.getAdapter().getCount() > 0);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				String image = imageName(list.getAdapter().getView(i, null, list), R.id.flowerMonthImage);
				// Each picture carries its month as a two-digit prefix, for example guanhua03_ for
				// March.
				assertTrue(image, image.startsWith(String.format("guanhua%02d_", month)));
			}
		}
	}

	@Test
	public void featuredPlantPicturesOpenTheirDetail() {
		CharacteristicPlantActivity a = Robolectric.buildActivity(CharacteristicPlantActivity.class).setup().get();
		ListView list = a.findViewById(R.id.characteristicPlantBeanList);
		// Each row holds two plants, so 22 rows give 44 detail screens.
		assertEquals(22, list.getAdapter().getCount());
		// Row 9 is built fresh from the adapter; its left and right plants are checked by their
		// labels.
		View row = list.getAdapter().getView(9, null, list);
		assertEquals("木棉", ((TextView) row.findViewById(R.id.text0)).getText().toString());
		assertEquals("酒瓶兰", ((TextView) row.findViewById(R.id.text1)).getText().toString());

		// The tag extra is the row position plus one and the row extra picks the side, 1 for
		// image0 and 2 for image1, so row 9 gives tag 10.
		assertDetail(open(a, 9, R.id.image0), 10, 1, "木棉", R.drawable.big_mumian, R.raw.mumian);
		assertDetail(open(a, 9, R.id.image1), 10, 2, "酒瓶兰", R.drawable.big_zwjiupinglan, R.raw.jiupinglan);
	}

	@Test
	public void everyFeaturedPlantGetsItsOwnPictureAndTrack() {
		CharacteristicPlantActivity a = Robolectric.buildActivity(CharacteristicPlantActivity.class).setup().get();
		ListView list = a.findViewById(R.id.characteristicPlantBeanList);
		// Loops over all 22 rows and both sides, opening a detail screen for each of the 44
		// plants.
		for (int pos = 0; pos < 22; pos++) {
			for (int side = 0; side < 2; side++) {
				// The row is rebuilt on each pass because open() taps a view of a newly made row.
				View row = list.getAdapter().getView(pos, null, list);
				String small = imageName(row, side == 0 ? R.id.image0 : R.id.image1);
				String name = ((TextView) row.findViewById(side == 0 ? R.id.text0 : R.id.text1)).getText().toString();
				CharacteristicPlantMoreActivity d = Robolectric
						.buildActivity(CharacteristicPlantMoreActivity.class, open(a, pos, side == 0 ? R.id.image0 : R.id.image1))
						.setup().get();
				assertEquals(name, ((TextView) d.findViewById(R.id.textView1)).getText().toString());
				// The detail picture is found from the decor view, since the image is searched for
				// in the whole window.
				String big = imageName(d.getWindow().getDecorView(), R.id.plantMoreImage);
				// A big picture is the list picture's name prefixed with big_ or big_zw, so mumian
				// may map to big_mumian.
				assertTrue(small + " -> " + big, big.equals("big_" + small) || big.equals("big_zw" + small));
				// A null player means the plant has no track; otherwise the player's source
				// resource is read back as an entry name.
				String track = d.mediaplayer == null ? null
						: d.getResources().getResourceEntryName(shadowOf(d.mediaplayer).getSourceResId());
				// The list picture's name is the failure message, so a wrong track names its
				// plant.
				assertEquals(small, expectedTrack(small), track);
			}
		}
	}

	/** A plant's track is named as its list picture, but for three shorter names; 翠戸莉 has none. */
	private static String expectedTrack(String picture) {
		switch (picture) {
		case "huanghuamantuoluo": return "mantuoluo";
		case "jucaoheng": return "jucao";
		case "juhuapu": return "jupu";
		case "cuihuli": return null;
		default: return picture;
		}
	}

	/**
	 * Walks one track through play, pause, resume, completion, replay and back, then ends the
	 * detail screen's lifecycle.
	 */
	@Test
	public void detailPlaysPausesResumesAndStopsOnBack() throws Exception {
		CharacteristicPlantActivity list = Robolectric.buildActivity(CharacteristicPlantActivity.class).setup().get();
		ActivityController<CharacteristicPlantMoreActivity> screen = Robolectric
				.buildActivity(CharacteristicPlantMoreActivity.class, open(list, 0, R.id.image0)).setup();
		CharacteristicPlantMoreActivity d = screen.get();
		View play = d.findViewById(R.id.bt_play);
		SeekBar seek = d.findViewById(R.id.seekbar);

		// The same button both plays and pauses, and its background drawable shows which state it
		// is in.
		play.performClick();
		assertTrue(d.mediaplayer.isPlaying());
		assertEquals(R.drawable.zanting, shadowOf(play.getBackground()).getCreatedFromResId());
		// The seek bar's range is set from the player's length, 60000 here.
		assertEquals(60000, seek.getMax());
		assertTrue(seek.isEnabled());
		// Moving the main looper's clock five seconds advances the shadow player's position by
		// five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The seek bar is updated apart from the looper, so the test waits until its progress
		// catches up to the five seconds.
		AppHost.idleUntil(() -> seek.getProgress() >= 5000);
		// The seek bar shows the player's position exactly, not a rounded or scaled value.
		assertEquals(d.mediaplayer.getCurrentPosition(), seek.getProgress());

		play.performClick();
		assertFalse(d.mediaplayer.isPlaying());
		assertEquals(R.drawable.bofang, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(d.mediaplayer.isPlaying());
		assertEquals(R.drawable.zanting, shadowOf(play.getBackground()).getCreatedFromResId());

		// Played to the end, the track shows 播放 and the next press plays it again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// After 60 further seconds the 60-second track has run to its end and stopped by itself.
		assertFalse(d.mediaplayer.isPlaying());
		assertEquals(R.drawable.bofang, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertTrue(d.mediaplayer.isPlaying());
		// Replay starts from the beginning, so the position is under one second.
		assertTrue(d.mediaplayer.getCurrentPosition() < 1000);

		// Back stops playback before the screen finishes.
		d.findViewById(R.id.back).performClick();
		assertFalse(d.mediaplayer.isPlaying());
		assertTrue(d.isFinishing());
		// Pausing, stopping and destroying runs the lifecycle callbacks that release the player.
		screen.pause().stop().destroy();
		// END is the state a released MediaPlayer is in.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(d.mediaplayer).getState());
		// The screen's timer is read by reflection, since its field is private, to check it was
		// cancelled.
		AppHost.assertCancelled(ReflectionHelpers.getField(d, "mTimer"));
	}

	@Test
	public void plantWithoutTrackFailsToPlayWithoutCrashing() throws Exception {
		// Collects any exception thrown on another thread, such as the screen's Timer thread, so a
		// crash there fails the test here instead of going unseen.
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is replaced for this test only; the finally block puts the old one
		// back.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		try {
			CharacteristicPlantActivity list = Robolectric.buildActivity(CharacteristicPlantActivity.class).setup().get();
			// Row 7's left plant is the one with no track.
			Intent intent = open(list, 7, R.id.image0);
			CharacteristicPlantMoreActivity d = Robolectric.buildActivity(CharacteristicPlantMoreActivity.class, intent)
					.setup().get();
			assertEquals("翠戸莉", ((TextView) d.findViewById(R.id.textView1)).getText().toString());
			assertEquals(R.drawable.big_cuihuli, resId(d.getWindow().getDecorView(), R.id.plantMoreImage));

			d.findViewById(R.id.bt_play).performClick();
			assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
			Thread.sleep(200); // the Timer's first run is due at once
			d.findViewById(R.id.back).performClick();
			assertTrue(d.isFinishing());
			// Null means no thread threw during play, the timer's run or back.
			assertNull(crash.get());
		} finally {
			// Restoring the handler keeps this test's catcher from hiding crashes in later tests.
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	@Test
	public void backKeyAlsoStopsTheTrack() {
		CharacteristicPlantActivity list = Robolectric.buildActivity(CharacteristicPlantActivity.class).setup().get();
		CharacteristicPlantMoreActivity d = Robolectric
				.buildActivity(CharacteristicPlantMoreActivity.class, open(list, 0, R.id.image1)).setup().get();
		d.findViewById(R.id.bt_play).performClick();
		assertTrue(d.mediaplayer.isPlaying());
		// A back key-down event goes through the activity's key handling and stops playback just
		// as the back view does.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(d.mediaplayer.isPlaying());
		assertTrue(d.isFinishing());
	}

	@Test
	public void cartoonTapOpensItsPicture() {
		Activity a = Robolectric.buildActivity(PlantCartoonActivity.class).setup().get();
		ListView list = a.findViewById(R.id.plantCartoon);
		// The cartoon list has 31 rows.
		assertEquals(31, list.getAdapter().getCount());
		// Row 17 opens the detail with plant number 18, whose picture is checked below.
		Activity d = openCartoon(a, 17);
		assertEquals(R.drawable.xiangxi_nanmu, resId(d.getWindow().getDecorView(), R.id.plantCartoonMore));
	}

	/** Detail pictures are named as the list's cartoons, but for four spellings. */
	private static final Map<String, String> CARTOON_ALIASES = Map.of("guanggunshu", "guangguishu",
			"meiliyimumian", "meiliyimujin", "jianxuefenghoushu", "jianxuefenghou", "yiangzhuahua", "yingzhuahua");

	/**
	 * Covers rows 0 to 29; the list's 31st row is left out of this loop.
	 */
	@Test
	public void everyNumberedCartoonOpensItsOwnPicture() {
		Activity a = Robolectric.buildActivity(PlantCartoonActivity.class).setup().get();
		ListView list = a.findViewById(R.id.plantCartoon);
		for (int pos = 0; pos < 30; pos++) {
			// The first seven characters of the list picture's name are dropped, leaving the part
			// that the detail picture's name repeats.
			String cartoon = imageName(list.getAdapter().getView(pos, null, list), R.id.plantCartoonImage).substring(7);
			String detail = imageName(openCartoon(a, pos).getWindow().getDecorView(), R.id.plantCartoonMore);
			// Four list names differ in spelling from their detail pictures and are mapped through
			// CARTOON_ALIASES; the rest are used as they are.
			assertEquals("xiangxi_" + CARTOON_ALIASES.getOrDefault(cartoon, cartoon), detail);
		}
	}

	private static Activity openCartoon(Activity a, int pos) {
		ListView list = a.findViewById(R.id.plantCartoon);
		// Performs the list's item click for this position with an id of 0, as the list would on a
		// tap.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PlantCartoonMoreActivity.class.getName(), intent.getComponent().getClassName());
		// Plant numbers start at 1, so position 0 sends 1 and position 17 sends 18.
		assertEquals(pos + 1, intent.getIntExtra("plantNumber", 0));
		return Robolectric.buildActivity(PlantCartoonMoreActivity.class, intent).setup().get();
	}

	/** Taps a picture of a row of the featured-plant list and returns the intent it started. */
	private static Intent open(Activity a, int pos, int image) {
		ListView list = a.findViewById(R.id.characteristicPlantBeanList);
		// Tapping a picture inside a freshly made row starts the detail; the list's item click is
		// not used.
		list.getAdapter().getView(pos, null, list).findViewById(image).performClick();
		// Removes the intent from the shadow's queue of started activities, so each call sees the
		// next one.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(CharacteristicPlantMoreActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertDetail(Intent intent, int tag, int row, String plant, int picture, int track) {
		// A missing extra reads as 0, which no expected tag or row equals, so an absent extra
		// fails here.
		assertEquals(tag, intent.getIntExtra("tag", 0));
		assertEquals(row, intent.getIntExtra("row", 0));
		assertEquals(plant, intent.getStringExtra("plant"));
		CharacteristicPlantMoreActivity d = Robolectric.buildActivity(CharacteristicPlantMoreActivity.class, intent)
				.setup().get();
		assertEquals(plant, ((TextView) d.findViewById(R.id.textView1)).getText().toString());
		assertEquals(picture, resId(d.getWindow().getDecorView(), R.id.plantMoreImage));
		// The track is checked by the raw resource the player was given as its source.
		assertEquals(track, shadowOf(d.mediaplayer).getSourceResId());
		d.findViewById(R.id.bt_play).performClick();
		assertTrue(d.mediaplayer.isPlaying());
		// Back stops the track started just before, so each call leaves no player running.
		d.findViewById(R.id.back).performClick();
	}

	private static void assertMonthShown(Activity a, int month) {
		for (int m = 1; m <= 12; m++) {
			View button = a.findViewById(id(a, String.format("month%02d", m), "id"));
			// Only the chosen month's button shows its click drawable; the other eleven must show
			// the normal one.
			String state = m == month ? "click" : "normal";
			assertEquals(id(a, String.format("yuefen%02d_%s", m, state), "drawable"),
					shadowOf(button.getBackground()).getCreatedFromResId());
		}
	}

	/**
	 * Reads one text view from each row the adapter builds, in order, so a list can be compared
	 * whole.
	 */
	private static List<String> texts(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/**
	 * Gives the resource the image's drawable was created from, read through the Robolectric
	 * shadow.
	 */
	private static int resId(View root, int imageId) {
		return shadowOf(((ImageView) root.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Turns a resource id into its entry name, so a failing comparison shows a readable name
	 * instead of a number.
	 */
	private static String imageName(View root, int imageId) {
		return root.getResources().getResourceEntryName(resId(root, imageId));
	}

	private static int id(Activity a, String name, String type) {
		// getIdentifier returns 0 when no resource has that name, so a misspelt name fails at the
		// lookup that uses it.
		return a.getResources().getIdentifier(name, type, a.getPackageName());
	}

	/** Lets the 350 ms height animation run its frames to the end. */
	private static void animate() {
		// 500 ms of looper time is longer than the 350 ms animation, so it has ended before the
		// height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void idle() {
		// Runs the tasks that are due now without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
