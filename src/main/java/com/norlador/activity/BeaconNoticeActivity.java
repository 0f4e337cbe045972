/*
 * Shows a pop-up notice for a beacon action passed in by intent extras and records how the user
 * answers it. The action string picks the notice text and what the open button does; for
 * intro-info, opening looks up the named sight through BeaconActionManager and starts its detail
 * page. Both buttons then update the stored BeaconAction found by beacon_id, popped or canceled,
 * and close the notice. The back key is held back so the choice is made with the buttons.
 */
package com.norlador.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlador.beacon.model.BeaconAction;
import com.norlador.beacon.model.BeaconActionManager;
import com.norlador.entity.MarkerPoint;
import com.norlador.wuhanbotanicalgarden.R;

public class BeaconNoticeActivity extends Activity {
    /**
     * Raw intent extras: action selects text and behaviour, parameter names the sight, and
     * beacon_id keys the stored action record.
     */
    private String beacon_id;
    private String action;
    private String paramerter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.acitivty_beacon_notice);
	
		beacon_id=getIntent().getStringExtra("beacon_id");
		action=getIntent().getStringExtra("action");
		paramerter=getIntent().getStringExtra("parameter");
		
		TextView content=(TextView)findViewById(R.id.notice_content);
		// For intro-info the sight name from parameter is inserted into the welcome text;
		// info_nanmen gets a generic welcome; any other action keeps the layout's own text.
		if (action.equalsIgnoreCase("intro-info")){
			 content.setText("欢迎进入武汉植物园"+paramerter+"，详情请点击");
		}
		if (action.equalsIgnoreCase("info_nanmen")){
			 content.setText("欢迎进入武汉植物园,详情请点击");
		}
		Button OpenButton = (Button) findViewById(R.id.command_open);
		OpenButton.setOnClickListener(new OnClickListener(){		      
		       	@Override
		        public void onClick(View v) {
		            // Only intro-info opens a page: the sight found by name is copied field by
		            // field (title, count, photo, info) into a new MarkerPoint sent as the
		            // cur_beautySpot extra, then the stored action is marked popped; other actions
		            // just close the notice.
		            if (action.equalsIgnoreCase("intro-info")){
		            	//打开对应景点的详情页面
		            	System.out.println(">>>>> do intro-info action");
		            	BeaconActionManager ba=new BeaconActionManager(BeaconNoticeActivity.this);
		            	Intent m_intent = new Intent(BeaconNoticeActivity.this,NewBeautySpotAlbumDetailActivity.class);
						m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MarkerPoint cur_sport=ba.getManagerInstance().getSightByName(paramerter);
						MarkerPoint  sport_point=new MarkerPoint ();
						sport_point.setTitle(cur_sport.getTitle());
						sport_point.setCount(cur_sport.getCount());
						sport_point.setPhoto(cur_sport.getPhoto());
						sport_point.setInfo(cur_sport.getInfo());
						m_intent.putExtra("cur_beautySpot", sport_point);
						startActivity(m_intent);
		            	//更改状态action id 为已处理
		            	//通知提示框消失
		            	BeaconActionManager mgr=new BeaconActionManager(BeaconNoticeActivity.this);
		            	BeaconAction beaconAction = mgr.getManagerInstance().getActionById(beacon_id);
		            	System.out.println(">>>> action msg ->"+beaconAction.beacon_id+","+beaconAction.action+","+beaconAction.parameter);
		            	beaconAction.setPoped();    		
		            	BeaconNoticeActivity.this.finish();		            	
		            }else {
		            	BeaconNoticeActivity.this.finish();
		            }
		        }
		    });
		
		// Cancel marks the stored action canceled whatever its type, then closes.
		Button CancelButton = (Button) findViewById(R.id.command_cancel);
		CancelButton.setOnClickListener(new OnClickListener(){
		       	@Override
		        public void onClick(View v) {
		            //更改提醒状态action id 为取消
		            System.out.println(">>>>> cancel a action");
		            BeaconActionManager mgr=new BeaconActionManager(BeaconNoticeActivity.this);
		            BeaconAction beaconAction = mgr.getManagerInstance().getActionById(beacon_id);
		            System.out.println(">>>> !action msg ->"+beaconAction.beacon_id+","+beaconAction.action+","+beaconAction.parameter);
		    		beaconAction.setCanceled();
		    		BeaconNoticeActivity.this.finish();
		        }
		    });
		
	}
	/**
	 * A back press returns false without reaching super.onKeyDown, so the default back handling is
	 * skipped and the notice is dismissed through its buttons instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}
}
