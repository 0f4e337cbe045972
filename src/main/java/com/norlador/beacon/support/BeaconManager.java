/*
 * Wraps a bound BeaconService so app code can start or stop beacon scanning, manage beacon filters
 * and listeners, and post notifications. The constructor checks Bluetooth LE support and, when the
 * hardware exists, starts the service once per process under a static lock. Connect then binds to
 * the service, and the connection callback stores the service reference and sets
 * service_is_connected. Every filter, listener and scan method forwards to the service only while
 * that flag is true, and silently does nothing before binding completes or after ReleaseConnect.
 */
package com.norlador.beacon.support;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

public class BeaconManager{
	//定义服务名称
	private final static String BEACON_SERVICE_NAME = "com.newway.beacon.support.BeaconService";
	//私有变量
	private static boolean server_is_started = false;
	/**
	 * Guards server_is_started across all BeaconManager instances, so only the first instance
	 * whose check passes calls startService; the flag is never reset here.
	 */
	private static Object service_obj_lock = new Object();

	private Context  context;
	/**
	 * Notification id counter; the constructor overwrites this start value with 639600, and
	 * getMsgId hands out increasing ids from there.
	 */
	private int Msg_id = 1000;
	private BeaconService m_beacon_server = null;
	/**
	 * Gate checked by every forwarding method; it is true only between onServiceConnected and a
	 * disconnect or ReleaseConnect.
	 */
	private boolean service_is_connected = false;
	private OnBeaconServiceConnectedListener m_connect_ls;
	private  NotificationManager mNM;
	//声明监听器
	public interface onBeaconMonitorDataChangedListener {
		/**
		 * in_range reports whether the beacon is now inside or outside range for a monitored
		 * filter.
		 */
		public void onBeaconMonitorDataChanged(IBeacon beacon,boolean in_range);
	};
	public interface onBeaconRingDataChangedListener{
		public void onBeaconRingDataChanged(IBeacon beacon);
	};
	public  interface OnBeaconServiceConnectedListener{
		public void onConnected();
	};

	//定义连接服务接口
	private ServiceConnection m_server_Connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			m_beacon_server = ((BeaconService.LocalBinder)service).getService();
			// The flag is set before the listener runs, so the listener can already call the
			// filter and scan methods.
			service_is_connected = true;
			System.out.println(">>>>Server connnected");
			if(m_connect_ls != null){
				m_connect_ls.onConnected();
			}

		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Listeners are cleared on the service before the reference is dropped, so the service
			// stops calling back into this manager.
			m_beacon_server.registMonitorDataChangedListener(null);
			m_beacon_server.registRingDataChangedListener(null);
			m_beacon_server = null;
			service_is_connected = false;
		}
	};

	//静态方法判断设备上是否支持蓝牙4.0 ，及支持情况
	@TargetApi(18)
	public static int checkAvailability(Context ct){
		// Result codes: 1 means LE is supported and enabled, 0 supported but Bluetooth off, -1 API
		// level below 18, -2 no LE hardware; for example, a device on API 21 with Bluetooth off
		// returns 0.
		int ret =1;   //可用，且开启

		if(Build.VERSION.SDK_INT >= 18){ //API18
			//判断设备硬件是否支持4.0
			if(!ct.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				ret = -2;       //不支持硬件
			}else {
				BluetoothManager bluetoothmanager = (BluetoothManager)ct.getSystemService(Context.BLUETOOTH_SERVICE);
				if(!bluetoothmanager.getAdapter().isEnabled()){
					ret = 0;  //硬件支持，但是未开启
				}
			}

		}else{
			ret = -1;   //不支持API
		}
		return ret;
	}

	//通过返回 code 查看explain
	public static String getCheckResultExplain(int retCode){
		String ret = "";
		switch (retCode) {
			case 1:
				ret = "";
				break;
			case 0:
				ret = "";
				break;
			case -1:
				ret = "";
				break;
			case -2:
				ret = "";
				break;
			default:
				break;
		}
		return ret;
	}

	public BeaconManager(Context ct){
		// The application context is kept so the manager does not hold an Activity alive.
		context = ct.getApplicationContext();
		Msg_id = 639600;
		mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//自动开启监听后台服务
		if(checkAvailability(ct) >= 0){
			// Codes 1 and 0 both reach here, so the service is started even while Bluetooth is
			// off; codes -1 and -2 skip it.
			synchronized (service_obj_lock) {
				if(!server_is_started){
					server_is_started = true;
					context.startService(new Intent(context, BeaconService.class));
				}
			}
		}
	}

	/**
	 * Binding is asynchronous; calls made before the listener fires are ignored because
	 * service_is_connected is still false.
	 */
	public void Connect (OnBeaconServiceConnectedListener listener){
		m_connect_ls = listener;
		context.bindService(new Intent(context, BeaconService.class), m_server_Connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Does nothing unless connected; otherwise it clears the service's listeners before unbinding,
	 * then drops the service and context references.
	 */
	public void ReleaseConnect(){
		if(service_is_connected){
			m_beacon_server.registMonitorDataChangedListener(null);
			m_beacon_server.registRingDataChangedListener(null);
			context.unbindService(m_server_Connection);
			m_beacon_server = null;
			service_is_connected = false; 
			context = null;
		}
	}


	/**
	 * Each overload family narrows the match: uuid alone, uuid plus major, or uuid plus major and
	 * minor; a null or empty uuid returns without contacting the service.
	 */
	public void addBeaconFiler(String uuid, long major, long minor,boolean enablerMonitor,boolean enablerRing){
		System.out.println(">>>> add beacon filer (BeaconManager)");
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.addBeaconFiler(uuid, major, minor, enablerMonitor, enablerRing);
	}
	public void addBeaconFiler(String uuid, long major,boolean enablerMonitor,boolean enablerRing){
		System.out.println(">>>> add beacon filer (BeaconManager)" );
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.addBeaconFiler(uuid, major,enablerMonitor, enablerRing);
	}
	public void addBeaconFiler(String uuid,boolean enablerMonitor,boolean enablerRing){
		System.out.println(">>>> add beacon filer (BeaconManager) "  );
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.addBeaconFiler(uuid,enablerMonitor,enablerRing);
	}
	/**
	 * Removal uses the same uuid, major and minor levels as the add overloads, with the same null
	 * and empty uuid guard.
	 */
	public void removeFiler(String uuid, long major, long minor){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.removeBeaconFiler(uuid, major, minor);
	}
	public void removeFiler(String uuid, long major){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.removeBeaconFiler(uuid, major);
	}
	public void removeFiler(String uuid){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.removeBeaconFiler(uuid);
	}
	/**
	 * The set overloads share the empty-uuid guard and forward with the monitor and ring flags to
	 * the matching service overload.
	 */
	public void setBeaconFiler(String uuid, long major, long minor,boolean enablerMonitor,boolean enablerRing){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.setBeaconFiler(uuid, major, minor, enablerMonitor, enablerRing);
	}
	public void setBeaconFiler(String uuid, long major,boolean enablerMonitor,boolean enablerRing){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.setBeaconFiler(uuid, major,enablerMonitor, enablerRing);
	}
	public void setBeaconFiler(String uuid,boolean enablerMonitor,boolean enablerRing){
		if(uuid== null || uuid.equals(""))return;
		if(service_is_connected)
			m_beacon_server.setBeaconFiler(uuid,enablerMonitor,enablerRing);
	}
	public void clearAllBeaconFiler(){
		if(service_is_connected)
			m_beacon_server.clearAllBeaconFiler();
	}
	public void registRingDataChangedListener(onBeaconRingDataChangedListener listener){
		if(service_is_connected)
			m_beacon_server.registRingDataChangedListener(listener);
	}
	public void registMonitorDataChangedListener(onBeaconMonitorDataChangedListener listener){
		if(service_is_connected)
			m_beacon_server.registMonitorDataChangedListener(listener);
	}
	public void unRegistRingDataChangedListener(){
		if(service_is_connected)
			m_beacon_server.registRingDataChangedListener(null);
	}
	public void unRegistMonitorDataChangedListener(){
		if(service_is_connected)
			m_beacon_server.registMonitorDataChangedListener(null);
	}
	public void startLookBeacons(){
		if(service_is_connected)
			m_beacon_server.start();

	}
	public void stopLookBeacons(){
		if(service_is_connected)
			m_beacon_server.stop();
	}
	/**
	 * Returns false while unbound, which callers cannot tell apart from the service answering
	 * false.
	 */
	public boolean isCurAppRunInForeGroundModel(){
		if(service_is_connected)
			return m_beacon_server.isCurAppRunInForeGroundModel();
		else
			return false;
	}
    /**
     * Synchronized so concurrent notifications get distinct ids; the first call returns 639600,
     * the next 639601.
     */
    private synchronized int getMsgId(){
    	return Msg_id++;
    }
	/**
	 * Builds the notification with the old constructor and setLatestEventInfo, with default sound
	 * and vibration, and auto-cancels it when tapped.
	 */
	@SuppressWarnings("deprecation")
	public void sendNotifyMessage(String title,String content,Intent m_intent) {
		Notification notification = new Notification(android.R.drawable.presence_online, content, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		//自动消除这个通知栏
		notification.flags|=Notification.FLAG_AUTO_CANCEL ;

		int id = getMsgId();
		if(m_intent != null){
			// The unique id doubles as the request code, so FLAG_CANCEL_CURRENT replaces only this
			// notification's PendingIntent and leaves earlier ones untouched.
			PendingIntent pending = PendingIntent.getActivity(context,id,m_intent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context, title, content , pending);
			mNM.notify(id, notification);
		}else{
			notification.setLatestEventInfo(context, title, content, null);
			mNM.notify(id, notification);
		}
	}


}
