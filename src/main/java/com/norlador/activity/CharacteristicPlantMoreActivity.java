package com.norlador.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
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
	public MediaPlayer mediaplayer;
	private SeekBar seekbar;
	private Button bt_play;

	/**
	 * play and pause bt
	 */
	private void player_init() {
		bt_play = (Button) findViewById(R.id.bt_play);
		bt_play.setOnClickListener(this);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setEnabled(false);

	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pause first so the audio stops before the activity finishes.
			mediaplayer.pause();
			finish();
		}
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
			// State 0 is left only here; later presses go to pause(), which toggles between 1 and
			// 2.
			if (goOrPause == 0) {
				play();
				goOrPause = 1;
			} else if (goOrPause == 1 || goOrPause == 2) {
				pause();
			}
			break;
		case R.id.back:
			mediaplayer.pause();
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
		if (goOrPause == 2) {
			mediaplayer.start();
			goOrPause = 1;
			bt_play.setBackgroundResource(R.drawable.zanting);
		} else if (goOrPause == 1) {
			if (mediaplayer != null && mediaplayer.isPlaying()) {
				mediaplayer.pause();
				goOrPause = 2;
				bt_play.setBackgroundResource(R.drawable.bofang);
			} else {
				// Reached when the state is 1 but playback has stopped, as after completion; the
				// state stays 1.
				Toast.makeText(this, "请先播放音频", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 开始播放
	 */
	private void play() {

		try {
			isStop = false;
			timerSche();
			mediaplayer.start();
			// The max is the duration in milliseconds, the same unit that getCurrentPosition feeds
			// to the bar.
			seekbar.setMax(mediaplayer.getDuration());
			seekbar.setEnabled(true);
			bt_play.setBackgroundResource(R.drawable.zanting);
			// 播放完成调用状态
			mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				// 播放完成
				public void onCompletion(MediaPlayer mp) {
					bt_play.setEnabled(true);
				}
			});

			mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				// 监听播放过程中的异常
				public boolean onError(MediaPlayer mp, int what, int extra) {
					bt_play.setEnabled(true);
					// Returning false makes the player also call the completion listener.
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "播放失败", Toast.LENGTH_LONG).show();
		}

	}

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
				// While isChanging is true, the bar keeps its current position.
				if (isChanging) {
					return;
				}
				seekbar.setProgress(mediaplayer.getCurrentPosition());

			}
		};
		// Fires every 10 ms from now on the Timer's own thread, so the bar follows the position
		// closely.
		mTimer.schedule(mTimerTask, 0, 10);
	}

	private boolean isChanging = false;

}
