/*
 * Shows one plant's large picture and name, and plays that plant's audio track with a play/pause
 * button and a seek bar. onCreate picks the picture and track from the intent extras, creates the
 * player if the plant has a track, and wires the buttons. The first click on the play button calls
 * play(), which starts the player and a timer that copies the playback position into the seek bar.
 * Later clicks go to pause(), which toggles between playing and paused through the shared
 * goOrPause state. Back-key and back-button exits pause the player, and onDestroy cancels the
 * timer and releases the player.
 */
package com.norlador.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.norlador.wuhanbotanicalgarden.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio playback controls: wiring the play/pause and back buttons, starting and
 * pausing the media player, and running a timer that keeps the seek bar in step
 * with the playback position.
 */
public class CharacteristicPlantMoreActivity extends Activity implements View.OnClickListener {

	private volatile Boolean isStop = false;
	/**
	 * Stays null when the chosen plant's TRACKS entry is 0, so every direct use outside play() is
	 * guarded by a null check.
	 */
	public MediaPlayer mediaplayer;
	private SeekBar seekbar;
	private Button bt_play;

	/**
	 * Big pictures and tracks in the order CharacteristicPlantActivity.setAdapter builds its rows,
	 * left plant then right plant; 翠戸莉 has no track (0).
	 */
	private static final int[] BIG_IMAGES = { R.drawable.big_bencaoyuan, R.drawable.big_yingsu,
			R.drawable.big_yumeiren, R.drawable.big_changchunyoumateng, R.drawable.big_huanghuamantuoluo,
			R.drawable.big_zwnanmu, R.drawable.big_hongdoushan, R.drawable.big_chenshuizhiwuqu,
			R.drawable.big_jucaoheng, R.drawable.big_dujuanyuan, R.drawable.big_lujiaodujuan,
			R.drawable.big_hehuazhanshiqu, R.drawable.big_hehua, R.drawable.big_huajingdadao,
			R.drawable.big_cuihuli, R.drawable.big_zhudinghong, R.drawable.big_jingguanwenshi,
			R.drawable.big_longxueshu, R.drawable.big_mumian, R.drawable.big_zwjiupinglan,
			R.drawable.big_wulunzhu, R.drawable.big_rongshu, R.drawable.big_boluomi, R.drawable.big_zwputishu,
			R.drawable.big_wenxinlan, R.drawable.big_jinpingteng, R.drawable.big_songluofengli,
			R.drawable.big_jianxuefenghou, R.drawable.big_bitongshu, R.drawable.big_juhuapu,
			R.drawable.big_yujinxiang, R.drawable.big_mihoutaoyuan, R.drawable.big_shuilianzhanshiqu,
			R.drawable.big_shuilian, R.drawable.big_zhenxizhiwuqu, R.drawable.big_gongtong,
			R.drawable.big_changlvzhenyelin, R.drawable.big_kuoyelin, R.drawable.big_miwuconglin,
			R.drawable.big_mudanyuan, R.drawable.big_ruqinzhiwuyuan, R.drawable.big_sanxiazhiwuqu,
			R.drawable.big_taoyuan, R.drawable.big_zhuyuan };
	private static final int[] TRACKS = { R.raw.bencaoyuan, R.raw.yingsu, R.raw.yumeiren,
			R.raw.changchunyoumateng, R.raw.mantuoluo, R.raw.nanmu, R.raw.hongdoushan, R.raw.chenshuizhiwuqu,
			R.raw.jucao, R.raw.dujuanyuan, R.raw.lujiaodujuan, R.raw.hehuazhanshiqu, R.raw.hehua,
			R.raw.huajingdadao, 0, R.raw.zhudinghong, R.raw.jingguanwenshi, R.raw.longxueshu, R.raw.mumian,
			R.raw.jiupinglan, R.raw.wulunzhu, R.raw.rongshu, R.raw.boluomi, R.raw.putishu, R.raw.wenxinlan,
			R.raw.jinpingteng, R.raw.songluofengli, R.raw.jianxuefenghou, R.raw.bitongshu, R.raw.jupu,
			R.raw.yujinxiang, R.raw.mihoutaoyuan, R.raw.shuilianzhanshiqu, R.raw.shuilian,
			R.raw.zhenxizhiwuqu, R.raw.gongtong, R.raw.changlvzhenyelin, R.raw.kuoyelin, R.raw.miwuconglin,
			R.raw.mudanyuan, R.raw.ruqinzhiwuyuan, R.raw.sanxiazhiwuqu, R.raw.taoyuan, R.raw.zhuyuan };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.second_characteristic_plant_more_activity);
		((TextView) findViewById(R.id.textView1)).setText(getIntent().getStringExtra("plant"));
		// "tag" is the 1-based row and "row" 1 for the left plant, 2 for the right one.
		int index = (getIntent().getIntExtra("tag", 1) - 1) * 2 + getIntent().getIntExtra("row", 1) - 1;
		((ImageView) findViewById(R.id.plantMoreImage)).setImageResource(BIG_IMAGES[index]);
		// Index 14 (tag 8, row 1: (8-1)*2+1-1 = 14) has no track, so no player is created for it;
		// tag 3, row 2 gives index 5 and the nanmu track.
		if (TRACKS[index] != 0) {
			mediaplayer = MediaPlayer.create(this, TRACKS[index]);
		}
		player_init();
		((Button) findViewById(R.id.back)).setOnClickListener(this);
	}

	/**
	 * play and pause bt
	 */
	private void player_init() {
		bt_play = (Button) findViewById(R.id.bt_play);
		bt_play.setOnClickListener(this);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		// The seek bar stays disabled until play() sets its range and enables it.
		seekbar.setEnabled(false);

	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaplayer != null) {
				mediaplayer.pause();
			}
			finish();
		}
		// The key is still passed on to the superclass after finish(), so default back handling
		// also runs.
		return super.onKeyDown(keyCode, event);
	}

	// 0: not started, 1: playing, 2: paused
	private int goOrPause = 0;

	/**
	 * 播放/暂停及返回按钮点击
	 */
	public void onClick(View v)

	{
		switch (v.getId()) {
		case R.id.bt_play:
			// State 0 runs only once, on the first click; every later click goes through pause(),
			// even after playback completes.
			if (goOrPause == 0) {
				play();
				goOrPause = 1;
			} else if (goOrPause == 1 || goOrPause == 2) {
				pause();
			}
			break;
		case R.id.back:
			if (mediaplayer != null) {
				mediaplayer.pause();
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 暂停播放
	 */
	private void pause() {
		// State 2 is set both by a manual pause and by the completion listener, so this start()
		// either resumes or replays a finished track.
		if (goOrPause == 2) {
			mediaplayer.start();
			goOrPause = 1;
			bt_play.setBackgroundResource(R.drawable.zanting);
		} else if (goOrPause == 1) {
			// The isPlaying check keeps a pause from being recorded when the player is not
			// actually playing.
			if (mediaplayer != null && mediaplayer.isPlaying()) {
				mediaplayer.pause();
				goOrPause = 2;
				bt_play.setBackgroundResource(R.drawable.bofang);
			} else {
				// Reached when the state is 1 but the player is not playing; the state stays 1.
				Toast.makeText(this, "请先播放音频", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 开始播放
	 */
	private void play() {

		// Any exception thrown by the calls below is caught and reported with a toast instead of
		// ending the activity.
		try {
			isStop = false;
			mediaplayer.start();
			timerSche();
			// Duration and getCurrentPosition are both in milliseconds, so the timer's progress
			// values fall within this maximum.
			seekbar.setMax(mediaplayer.getDuration());
			seekbar.setEnabled(true);
			bt_play.setBackgroundResource(R.drawable.zanting);
			// 播放完成调用状态
			mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				// 播放完成
				public void onCompletion(MediaPlayer mp) {
					bt_play.setEnabled(true);
					// Completion sets the paused state, so the next button click lands in the
					// state-2 branch of pause() and starts the player again.
					goOrPause = 2;
					bt_play.setBackgroundResource(R.drawable.bofang);
				}
			});

			mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				// 监听播放过程中的异常
				public boolean onError(MediaPlayer mp, int what, int extra) {
					bt_play.setEnabled(true);
					// Returning false lets the player go on to call the completion listener, which
					// resets the button to the paused state.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "播放失败", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Created in timerSche() and cancelled in onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/*
	 * 时间调度
	 */
	private void timerSche() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// isChanging is checked first, so while it is true the position is not copied and
				// the seek bar keeps its current value.
				if (isChanging) {
					return;
				}
				seekbar.setProgress(mediaplayer.getCurrentPosition());

			}
		};
		// The first run is immediate, and after that the position is copied every 10 ms for as
		// long as the timer lives.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	private boolean isChanging = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled before the player is released, because the timer task reads the
		// position from that same player.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaplayer != null) {
			mediaplayer.release();
		}
	}

}
