/*
 * Displays a tour map drawn from an image whose corners are pinned to two geographic points, puts
 * a marker on it for each scenic point loaded by FileUtils.initData, and plays an audio guide for
 * the selected point. Tapping a marker opens the inner NaviPopWindowManager pop-up and recenters
 * the map. The pop-up's audio button opens that point's asset into the shared fileDescriptor.
 * play() then builds a MediaPlayer from it, while a Timer copies the playback position into the
 * seekbar. The outer activity and the pop-up share goOrPause, isChanging, cur_sport, seekbar and
 * mediaplayer, so the pop-up manager must be created after player_init has found the seekbar.
 */
package com.norlador.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.norlador.entity.MarkerPoint;
import com.norlador.map.GeoPoint;
import com.norlador.map.ImageNavigateMapManager;
import com.norlador.map.MapUtilityTools;
import com.norlador.map.OverlayItem;
import com.norlador.map.onTapOverlayListener;
import com.norlador.util.CalculateBeautySportPoint;
import com.norlador.util.FileUtils;
import com.norlador.util.MapCalculateBase;
import com.norlador.util.myMapPoint;
import com.norlador.wuhanbotanicalgarden.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TourGuideMapActiity  extends Activity implements onTapOverlayListener,
OnClickListener
{
	private  volatile Boolean isStop = false;
	private volatile Boolean isThreadStop=false;
	private TourGuideMapActiity context;
	private boolean isLocateMyPositon;
	private GeoPoint curMyPositon;
	private LocationManager lm;
	private LocationListener locListener;
	private ImageNavigateMapManager m_Mapmanager;
	private NaviPopWindowManager m_popViewManager;
	private MarkerPoint cur_sport;
	private boolean inArea;
	private Button bt_play,leftbtn;
	/**
	 * Playback state shared by every button handler: 0 means no track has been started since the
	 * last reset, 1 means playing, 2 means paused or finished.
	 */
	private int goOrPause = 0;
	/**
	 * True while the user drags the seekbar thumb, so the timer task does not move it back under
	 * their finger.
	 */
	private  boolean isChanging = false;
	private SeekBar seekbar;
	public MediaPlayer mediaplayer;
	/**
	 * Asset descriptor for the selected point's audio; while it is null, play() falls back to the
	 * bundled raw track.
	 */
	private AssetFileDescriptor fileDescriptor; 
	List<MarkerPoint> points;
	private Timer mTimer;
	
	private TimerTask mTimerTask;
	/**
	 * Toggles between states 1 and 2 and swaps the button image; in state 0 it does nothing. State
	 * 2 resumes with start(), and state 1 pauses only when the player reports it is actually
	 * playing.
	 */
	private void pause(){
		if (goOrPause == 2) {
			
			mediaplayer.start();
			goOrPause=1;
			bt_play.setBackgroundResource(R.drawable.zanting);
		}else if(goOrPause==1){
			if (mediaplayer!=null) {
				if (mediaplayer.isPlaying()) {
					mediaplayer.pause();
					goOrPause=2;
					bt_play.setBackgroundResource(R.drawable.bofang);
				}
				
			}
		}
		
	}
	private void play(){
		// The previous track's timer and player are let go before the next track starts.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaplayer != null) {
			mediaplayer.release();
		}
		// MediaPlayer.create returns an already prepared player, which is why this branch calls
		// start() without prepare().
		if(fileDescriptor==null){
			
						mediaplayer=	MediaPlayer.create(this,R.raw.sanxiazhiwuqu);	
						timerSche();
					
						mediaplayer.start();
						 // The maximum is the duration in milliseconds, the same unit
						 // getCurrentPosition feeds the bar, so the thumb reaches the end as the
						 // track ends.
						 seekbar.setMax(mediaplayer.getDuration());
									  seekbar.setEnabled(true);
										
										bt_play.setBackgroundResource(R.drawable.zanting);
										
									//完成监听
										mediaplayer.setOnCompletionListener(new OnCompletionListener() {
											
											// Setting state 2 on completion means the next press
											// goes through pause(), whose start() replays a
											// completed track from the beginning.
											@Override
											public void onCompletion(MediaPlayer mp) {
												bt_play.setEnabled( true);
												goOrPause=2;
												bt_play.setBackgroundResource(R.drawable.bofang);
											}
										});
		}else{
			// Failures while setting the data source are only logged and execution continues. The
			// next block then shows the failure toast if prepare or start throws.
			try {
				
				mediaplayer = new MediaPlayer();  
				mediaplayer.reset();
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			} catch (IllegalArgumentException e1)
			{
				Log.v("myTag", "播放异常");
				e1.printStackTrace();
			} catch (IllegalStateException e1)
			{
				Log.v("myTag", "播放异常");
				e1.printStackTrace();
			} catch (IOException e1)
			{
				Log.v("myTag", "播放异常");
				e1.printStackTrace();
			}
			
			 try{
				    isStop=false;
				    timerSche();
									mediaplayer.prepare();
									mediaplayer.start();
									 seekbar.setMax(mediaplayer.getDuration());
										     seekbar.setEnabled(true);
												
												bt_play.setBackgroundResource(R.drawable.zanting);
											//完成及报错监听
												mediaplayer.setOnCompletionListener(new OnCompletionListener() {
													
													@Override
													public void onCompletion(MediaPlayer mp) {
														bt_play.setEnabled( true);
														goOrPause=2;
														bt_play.setBackgroundResource(R.drawable.bofang);
													}
												});
												// Returning false from onError makes MediaPlayer
												// also call the completion listener, so an error
												// still leaves the state at 2 with the play image.
												mediaplayer.setOnErrorListener(new OnErrorListener() {
													
													@Override
													public boolean onError(MediaPlayer mp, int what, int extra) {
														bt_play.setEnabled(true);
														return false;
													}
												});
							} catch (Exception e) {
									e.printStackTrace();
									
									Toast.makeText(this, "播放失败",Toast.LENGTH_LONG).show();
								}
		}
	    
	}
	/**
	 * Starts a fresh Timer whose task runs on the timer's own thread and copies the current
	 * position into the seekbar unless a drag is in progress.
	 */
	private void timerSche(){
		 mTimer = new Timer();  
	        mTimerTask = new TimerTask() {  
	            @Override  
	            public void run()   
	            {  
	                {  
	                	
	                	
	                	if (!isChanging) 
	    				{
	    					seekbar.setProgress(mediaplayer.getCurrentPosition());
	    					
	    				}
	                }  
	            }  
	        };  
	        // No initial delay and a 10 ms period, which gives about 100 progress updates per
	        // second until play() or onDestroy cancels the timer.
	        mTimer.schedule(mTimerTask, 0, 10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.isLocateMyPositon=false;
		this.curMyPositon=new GeoPoint(-1,-1);
		this.inArea=false;
		
		// Corner coordinates are longitude and latitude times 1e6, first argument longitude,
		// matching the conversion in the marker loop; 114428420 is 114.428420 degrees.
		GeoPoint geoPointLU=new GeoPoint(114428420,30551470);
		GeoPoint geoPointRD=new GeoPoint(114431270,30549320);
		
		m_Mapmanager=new ImageNavigateMapManager(this, "man_map.jpg", geoPointLU, geoPointRD);		
		setContentView(R.layout.map_navigate_activity);
		// Must run before NaviPopWindowManager is built below, because that constructor attaches a
		// listener to the seekbar found here.
		player_init();
		LinearLayout linearLayout=(LinearLayout)this.findViewById(R.id.beautyspot_map_navigate);
		m_Mapmanager.buildNavigateMap(linearLayout);
		LinearLayout rl = (LinearLayout)this.findViewById(R.id.sightmap_titlebar);
		TextView tv = (TextView)rl.findViewById(R.id.textView1);
		
		tv.setText("地图");
		
		leftbtn = (Button)rl.findViewById(R.id.back);
		
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)leftbtn.getLayoutParams();
		
		// 110 is in raw pixels and is not scaled by screen density, unlike the overlay sizes
		// below.
		linearParams.width = 110;
		linearParams.height = 110;
		leftbtn.setLayoutParams(linearParams);

		points = FileUtils.initData(this);
		
		Drawable marker2=getResources().getDrawable(R.drawable.sight_jd);
		
		// Each point's X/Y pair is converted to longitude and latitude, then scaled by 1e6 and
		// truncated; for example, 114.4304195 becomes 114430419. The MarkerPoint itself is
		// attached to the overlay item so that taps return it.
		for(MarkerPoint point:points)
		{
			MapCalculateBase pCalculator = new CalculateBeautySportPoint().initPoint();
			
			myMapPoint pTemp = new myMapPoint();
			Log.d("$$$$$$$-XXXXXXXXX222222222-$$$$$$$$4",String.valueOf(point.getX()));
			Log.d("#######-YYYYYYYYY222222222-#########",String.valueOf(point.getY()));
			pTemp.X = point.getX();
			pTemp.Y = point.getY();
			pCalculator.calculateCoordinate(pTemp);
			Log.d("$$$$$$$-22222222-$$$$$$$$4",String.valueOf(pTemp.X_Longitude));
			Log.d("#######-22222222-#########",String.valueOf(pTemp.Y_Latitude));
			GeoPoint geoPoint = new GeoPoint((int)(pTemp.X_Longitude*1e6),(int)(pTemp.Y_Latitude*1e6));
			OverlayItem item=new OverlayItem(marker2, geoPoint, point.getTitle(), point);
			m_Mapmanager.addOverlayItem(item);
		}
		// Marker sizes are given in dp and scaled by density; at density 2.0, 24x33 becomes 48x66
		// pixels. The down-middle origin anchors the pin's bottom centre on the point.
		float density=this.getResources().getDisplayMetrics().density;		
		m_Mapmanager.setOverlaySize(Math.round(24*density), Math.round(33*density));	
		m_Mapmanager.setOverlayOriginType(ImageNavigateMapManager.OVERLAY_ORIGIN_DOWNMIDDLE);	
		
		m_Mapmanager.setTapOverlayListener(this);		
		m_popViewManager=new NaviPopWindowManager(this);		
		m_Mapmanager.setPopView(m_popViewManager.getPopView());
		
		m_Mapmanager.setMaxZoomLevel(3);
		m_Mapmanager.setZoomLevel(2);
		
		// The initial centre lies inside the two corner points given to the map manager.
		m_Mapmanager.setCenter(new GeoPoint(114430419,30550395));
		
		Drawable marker3=getResources().getDrawable(R.drawable.title_bar_ditu_unselected);
		m_Mapmanager.setMyPositionOverlaySize(ImageNavigateMapManager.MY_POSITION_ORIGIN_DOWNMIDDLE, Math.round(40*density), Math.round(40*density));	
		m_Mapmanager.setMyPositionTextStyle(20*density, 0xffff0000);
		
		// The my-position overlay is created with no coordinate.
		m_Mapmanager.setMyPositionOverlay(new OverlayItem(marker3, null, "", null));

	}
	@Override
	public void onTapOn(Context arg0, View popView, Object arg3) {
		m_popViewManager.openWindow((MarkerPoint) arg3);
		CalculateBeautySportPoint calculate=new CalculateBeautySportPoint();
		MapCalculateBase pCalculator = calculate.initPoint();
		myMapPoint pTemp = new myMapPoint();
		MarkerPoint tappedPoint = (MarkerPoint) arg3;
		pTemp.X = tappedPoint.getX();
		pTemp.Y = tappedPoint.getY();
		pCalculator.calculateCoordinate(pTemp);
		m_Mapmanager.setCenter(new GeoPoint((int)(pTemp.X_Longitude*1e6),(int)(pTemp.Y_Latitude*1e6)));
	}
	@Override
	public void onTapOff(Context arg0, View popView) {
		m_popViewManager.closeWindow();
	}
/**
 * The positive button sends the user to the system location settings screen; the negative button
 * only dismisses the dialog.
 */
private void show_setGPS_Prompt_Dialog()
{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("没有可用的定位服务").setMessage("是否打开GPS定位?");
	builder.setPositiveButton("是", new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			MapUtilityTools.switchToSystemLocationSetWindow(TourGuideMapActiity.this);
		}
	}).setNegativeButton("否", new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.cancel();
		}
	}).show();
}
	@Override
	public void onBackPressed() {
		System.gc();
		Intent intent = new Intent(getApplicationContext(),
				MainActivity.class);
	
		startActivity(intent);
		this.finish();
		super.onBackPressed();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A nonzero state means play() has created mediaplayer, so pausing is possible before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (goOrPause != 0) {
				if (goOrPause == 1 || goOrPause == 2) {
					mediaplayer.pause();
				}
			}
			this.finish();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// From state 0 this plays either the selected point's descriptor or, if none was opened
		// yet, the raw fallback track; otherwise it toggles pause and resume.
		case R.id.bt_play:
			if (goOrPause == 0) {

				play();
				goOrPause = 1;

			} else if (goOrPause == 1 || goOrPause == 2) {
				pause();

			}
			break;
		case  R.id.back:
			if (goOrPause != 0) {
				if (goOrPause == 1 || goOrPause == 2) {
					mediaplayer.pause();
				}
			}
			this.finish();
			break;
		}

	}
	private void player_init() {
		bt_play = (Button) this.findViewById(R.id.bt_play);
		bt_play.setOnClickListener(this);
		seekbar = (SeekBar) this.findViewById(R.id.seekbar);
		// Stays disabled until play() has a track and sets its maximum.
		seekbar.setEnabled(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Location updates are requested only while locating is enabled, at most every 3 s or 1 m,
		// and onPause removes them as a pair.
		if (this.isLocateMyPositon)
		{
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3 * 1000, 1, this.locListener);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (this.isLocateMyPositon)
		{
			lm.removeUpdates(this.locListener);
		}
	}
	@Override
	protected void onDestroy() {
		// Tears down in order: the pop-up and its player, location updates, the progress timer,
		// the main player, then the map.
		if(m_popViewManager!=null){
			m_popViewManager.Release();
		}
		if (isLocateMyPositon) {
			lm.removeUpdates(locListener);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mediaplayer != null) {
			mediaplayer.release();
		}
		m_Mapmanager.release();
		
		super.onDestroy();
		System.gc();
	}
	/**
	 * Builds the marker pop-up and wires the seekbar, the info image and the audio button; it
	 * reads and writes the outer activity's playback state and cur_sport directly.
	 */
	public class NaviPopWindowManager
	{
		private TourGuideMapActiity context;
		private View popView;
		private TextView textView2;
		private ImageView imageView;
		private Button syBtn;
		private boolean isPlaying ;
		/**
		 * A second player owned by the pop-up, separate from the outer mediaplayer; isPlaying
		 * tracks only this one.
		 */
		MediaPlayer mediaPlayer;
		public NaviPopWindowManager(TourGuideMapActiity context)
		{
			this.context=context;
			this.popView=context.getLayoutInflater().inflate(R.layout.popview, null);
			
			initPopWinddow();
		}
		
		
		private void initPopWinddow(){
			
			// Only user-driven changes seek, so the timer's own setProgress calls never feed back
			// into seekTo.
			seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					isChanging=false;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					isChanging=true;
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser) {
						System.out.println("yyyyyyyyyyyyyyyy");
						mediaplayer.seekTo(progress);
						System.out.println("xxxxxxxxxxx");
					}
				}
			});
			// Hidden until openWindow selects a point.
			this.popView.setVisibility(View.INVISIBLE);	
			isPlaying = false;
			mediaPlayer = new MediaPlayer();
			textView2=(TextView) this.popView.findViewById(R.id.sight_tv);
			imageView=(ImageView) this.popView.findViewById(R.id.sight_info);
			cur_sport=null;
			imageView.setOnClickListener(new OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{
					// Pauses any started audio, then opens the detail screen with a new
					// MarkerPoint carrying only the title, count, photo and info of the selected
					// point.
					if(cur_sport!=null){
						if (goOrPause != 0) {
							if (goOrPause == 1 || goOrPause == 2) {
								mediaplayer.pause();
							}
						}
						Intent intent=new Intent(NaviPopWindowManager.this.context,NewBeautySpotAlbumDetailActivity.class);
						MarkerPoint sport_point=new MarkerPoint();
						sport_point.setTitle(cur_sport.getTitle());
						sport_point.setCount(cur_sport.getCount());
						sport_point.setPhoto(cur_sport.getPhoto());
						sport_point.setInfo(cur_sport.getInfo());
						intent.putExtra("cur_beautySpot", sport_point);
						NaviPopWindowManager.this.context.startActivity(intent);	
					}						
				}
			});
			syBtn=(Button) this.popView.findViewById(R.id.sight_sy);
			syBtn.setOnClickListener(new OnClickListener() 
			{	
				@Override
				public void onClick(View v)
				{	
					// Resetting the player and forcing the state to 0 means the play branch below
					// is the one taken, so every press starts the newly selected track from the
					// start.
					if (mediaplayer != null) {
						mediaplayer.reset();
						if (goOrPause != 0) {
							if (goOrPause == 1 || goOrPause == 2) {
								pause();
								goOrPause=0;
							}
						}
					}
					// cur_sport is null when no marker is selected or after closeWindow cleared
					// it.
					if (cur_sport==null) {
						Toast.makeText(getApplicationContext(), "请先点击景点，选择需要播放的音频", Toast.LENGTH_SHORT).show();
					}else {
						try {
							// The previous descriptor is closed before the new asset is opened; if
							// opening fails, the handler returns with the state left at 0.
							if (fileDescriptor != null) {
								fileDescriptor.close();
							}
							fileDescriptor = context.getAssets()
									.openFd(cur_sport.getAudio());
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						Log.v("myTag", "音频文件名称："+cur_sport.getAudio());
						if(goOrPause == 0) {
							 play();
							goOrPause = 1;
							 
						} else if (goOrPause==1||goOrPause ==2){
							pause();
							
						}
					}
				}
			});
			
		}
		
		/**
		 * Plays through the pop-up's own player; the completion listener clears isPlaying and
		 * restores the start image.
		 */
		private void playMusic(AssetFileDescriptor path)
		{
			try 
			{
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
		        mediaPlayer.prepare();
		        mediaPlayer.start();	
		        mediaPlayer.setOnCompletionListener(new OnCompletionListener()
		        {
		        	@Override
		        	public void onCompletion(MediaPlayer arg0)
		        	{
						isPlaying=false;
						syBtn.setBackgroundResource(R.drawable.sy_begain);
		        	}
				});
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				Log.i("NaviPopWindowManager",""+e.getMessage());
			}
	
			
		}
		/**
		 * Closing first clears the previous selection. A null point leaves the pop-up hidden.
		 */
		public void openWindow(MarkerPoint p){
			closeWindow();
			if(p!=null){
				cur_sport=p;
			textView2.setText(p.getTitle());
			// The info icon shows only for non-empty info text, and the audio button below only
			// for a non-empty audio file name.
			if(cur_sport.getInfo()!=null)
			{
				if(!cur_sport.getInfo().equals(""))
					imageView.setVisibility(View.VISIBLE);
				else
					imageView.setVisibility(View.INVISIBLE);
			}
			else
				imageView.setVisibility(View.INVISIBLE);
			
			if(cur_sport.getAudio()!=null)
			{
				if(!cur_sport.getAudio().equals(""))
				{
					syBtn.setVisibility(View.VISIBLE);
					
				}
					
				else
					syBtn.setVisibility(View.INVISIBLE);
				
			}
			else
				syBtn.setVisibility(View.INVISIBLE);
			
			this.popView.setVisibility(View.VISIBLE);					
			// Measuring with UNSPECIFIED lets the pop-up report its natural size once it is
			// visible.
			this.popView.measure
			(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			}

		}
		/**
		 * Acts only while a point is selected; clearing cur_sport makes the audio button show its
		 * prompt until another marker is tapped.
		 */
		public void closeWindow(){
			if(cur_sport!=null){
				this.popView.setVisibility(View.INVISIBLE);
				if(isPlaying){
					isPlaying=false;
					mediaPlayer.pause();
					syBtn.setBackgroundResource(R.drawable.sy_begain);
				}
				cur_sport=null;
			}
		}
		
		public View getPopView(){
			return this.popView;
		}
		
		/**
		 * Called from onDestroy; closes the window before releasing the pop-up's own player.
		 */
		public void Release(){
			closeWindow();
			mediaPlayer.release();
		}
	}

}
