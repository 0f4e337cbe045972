/*
 * Keeps one process-wide BA_Manager, which the first BeaconActionManager constructor creates. That
 * manager loads beacon actions, sights keyed by title and scan filters through VSightDataManager,
 * then connects a BeaconManager if Bluetooth is usable. Once connected it registers the filters
 * and a monitor listener, matches each entering beacon to its configured action, and runs that
 * action: a notice page when the app is in the foreground, or a system notification otherwise.
 * Further helpers prompt the user to enable Bluetooth, store a route passed in an Intent, and look
 * up actions by tag.
 */
package com.norlador.beacon.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.norlador.activity.BeaconNoticeActivity;
import com.norlador.activity.NewBeautySpotAlbumDetailActivity;
import com.norlador.beacon.support.BeaconManager;
import com.norlador.beacon.support.IBeacon;
import com.norlador.entity.MarkerPoint;

import java.util.Map;

public class BeaconActionManager {

	/**
	 * Static, so every wrapper shares one manager. The lock makes creation happen once, and later
	 * constructors ignore their Context.
	 */
	private static BA_Manager mg = null;
	private static Object service_obj_lock = new Object();

	public BeaconActionManager(Context ct) {
		synchronized (service_obj_lock) {
			if (mg == null) {
				mg = new BA_Manager(ct);
				mg.initBeacon();
			}
		}
	}

	public BA_Manager getManagerInstance() {
		return mg;
	}

	// return to homePage
	public static void backToHome(Context context) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(i);
	}

	/**
	 * This is a non-static inner class, so an instance exists only through a BeaconActionManager,
	 * and this code creates it only in that constructor.
	 */
	public class BA_Manager {

		private boolean isSupportedBeacon;
		private BeaconManager m_beaconManager = null;
		private Context m_tx = null;

		/**
		 * Parsed from the config asset. It is null when the asset cannot be read or parsed, which
		 * is why every loop here checks it first.
		 */
		private BeaconAction[] m_beacons;;

		/**
		 * Keyed by sight title. The parameter of an intro-info action is used as the key.
		 */
		private Map<String, MarkerPoint> m_sights;


		private BeaconFiler[] m_filer;;// 过滤器
		private VSightDataManager dataManager;
		
		

		public BA_Manager(Context tx) {
			m_tx = tx;
			dataManager=new VSightDataManager(m_tx);
		}

		/**
		 * checkAvailability 返回值 < 0 代表了蓝牙系统异常，此时不支持 beacon
		 */

		private void initBeacon() {
			
			// Must run before getSights, which only returns the static map that LoadData fills.
			dataManager.LoadData();
			m_beacons=dataManager.getBeaconActions();
			m_sights=dataManager.getSights();
			if (m_beacons != null && m_beacons.length > 0) {
				for (int i = 0; i < m_beacons.length; i++) {
					// Restores the stored time for each action, keyed by beacon_id. The lookup
					// returns -1 when nothing is stored, so the check leaves the default 0 in
					// place.
					long t = dataManager.getActionLastDoTime(m_beacons[i].beacon_id);
					if (t > 0) {
						m_beacons[i].last_pop_time = t;
					}
				}
			}
			m_filer = dataManager.getBeaconFilers();

			// A negative result means Bluetooth is unusable. In that case no BeaconManager is
			// created, no listener is registered, and no action can fire.
			int iRet = BeaconManager.checkAvailability(m_tx);

			if (iRet < 0) {
				isSupportedBeacon = false;
			} else {
				isSupportedBeacon = true;

				m_beaconManager = new BeaconManager(m_tx);

				m_beaconManager
						.Connect(new BeaconManager.OnBeaconServiceConnectedListener() {

							@Override
							public void onConnected() {

								// Filters are added only after the service connects. Each filter
								// uses the finest level its strings allow: uuid+major+minor,
								// uuid+major, or uuid alone. A minor given without a major falls
								// through to uuid alone.
								if (m_filer != null && m_filer.length > 0) {
									for (int i = 0; i < m_filer.length; i++) {

										if (m_filer[i].major != null
												&& !m_filer[i].major
														.equals("")
												&& m_filer[i].minor != null
												&& !m_filer[i].minor
														.equals("")) {

											m_beaconManager.addBeaconFiler(m_filer[i].uuid,
														Long.parseLong(m_filer[i].major),
														Long.parseLong(m_filer[i].minor),
														true, false);

										} else if (m_filer[i].major != null && !m_filer[i].major.equals("")) {

											m_beaconManager.addBeaconFiler(
													m_filer[i].uuid, Long.parseLong(m_filer[i].major),
													true, false);

										} else {

											m_beaconManager
													.addBeaconFiler(m_filer[i].uuid,
															true, false);
										}

									}
								}

								m_beaconManager
										.registMonitorDataChangedListener(new BeaconManager.onBeaconMonitorDataChangedListener() {

											@Override
											public void onBeaconMonitorDataChanged(
													IBeacon beacon,
													boolean inScope) {

												System.out
														.println(">>>Beacon Manager recieved Moniter changed msg => "
																+ inScope);

												System.out
														.println(">>>Beacon Manager recieved Beacon info -> "
																+ beacon.getBluetoothAddress()
																+ ","
																+ beacon.getProximityUuid()
																+ ","
																+ beacon.getMajor()
																+ ","
																+ beacon.getMinor()
																+ ","
																+ String.format(
																		"%.2fm",
																		beacon.getAccuracy())

																+ ","
																+ beacon.getRssi()
																+ "DB");

												// Linear search that stops at the first configured
												// action matching uuid, major and minor, so with
												// duplicate entries the earlier one wins.
												boolean finded = false;
												int idx = -1;

												if (m_beacons != null	&& m_beacons.length > 0) {
													for (int i = 0; i < m_beacons.length; i++) {
														if (m_beacons[i].isThisBeacon(beacon.getProximityUuid(), beacon.getMajor(), beacon.getMinor())) {
															finded = true;
															idx = i;
															break;
														}
													}
												}

												// Only entering events for configured beacons act.
												// Leaving events and unknown beacons are only
												// logged.
												if (finded && inScope) {
													System.out.println(">>>>>beacon finded where monited ");
													doBeaconActionWhenInArea(m_beacons[idx]);
												}

											}
										});

								// Ranging updates arrive here but are ignored; all actions come
								// from monitor events.
								m_beaconManager
										.registRingDataChangedListener(new BeaconManager.onBeaconRingDataChangedListener() {
											@Override
											public void onBeaconRingDataChanged(
													IBeacon beacon) {
											}
										});

								if (m_beaconManager != null) {
									// Scanning starts only after the filters and both listeners
									// are in place.
									m_beaconManager.startLookBeacons();
								}

							}
						});
			}
		}

		public MarkerPoint getSightByName(String name) {
			return m_sights.get(name);
		};

		/************
		 * 功能： 当检查到蓝牙没有打开时，提醒用户打开蓝牙 参数： 当前界面上下文 返回值： 无
		 ************/
		public void askBloothIsOpen(Context tx) {
			// Only a result of exactly 0 shows the prompt. Negative or positive results do
			// nothing.
			int iRet = BeaconManager.checkAvailability(m_tx);

			if (iRet == 0) {
				// The dialog is built on the caller's tx. The settings Intent is started from m_tx
				// and carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
				// activity from a non-Activity Context.
				AlertDialog.Builder builder = new AlertDialog.Builder(tx);
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setPositiveButton("设   置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_BLUETOOTH_SETTINGS);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								m_tx.startActivity(intent);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取   消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.setMessage("请打开蓝牙，允许‘青溪园’应用连接到配件。");
				AlertDialog openBlueToothDialog = builder.create();
				openBlueToothDialog.show();
			}

		}

		private void doBeaconActionWhenInArea(BeaconAction action)

		{
			System.out.println(">>>>>>>>" + action.beacon_id);

			// The frequency and cancel-delay gate is checked first, and a refused action does
			// nothing at all.
			if (!action.can_pop_by_this_time()) {
				System.out.println(">>>>>> over time ,can't do action!!");
				return;
			}

			if (action.action.equalsIgnoreCase("intro-info"))// 打开info-view
			{
				// In the foreground the notice page receives parameter, action and beacon_id. This
				// branch leaves last_pop_time unchanged.
				if (m_beaconManager.isCurAppRunInForeGroundModel()) {
					// 如果现在正在前台工作，进入另一个页面
					Intent m_intent = new Intent(m_tx,	BeaconNoticeActivity.class);
					m_intent.putExtra("parameter", action.parameter);
					m_intent.putExtra("action", "intro-info");
					m_intent.putExtra("beacon_id", action.beacon_id);
					m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_tx.startActivity(m_intent);
				} else {

					System.out.println(">>>>> do intro-info action  bzk");

					String intro_str = action.parameter;

					String message = "欢迎进入青溪园" + intro_str + ",详情请点击";
					// 点击通知后跳转的操作
					Intent m_intent = new Intent(m_tx,NewBeautySpotAlbumDetailActivity.class);
					// Looks up the sight named by the parameter and copies its title, count, photo
					// and info into a new MarkerPoint, which becomes the notification's extra.
					MarkerPoint cur_sport = m_sights.get(intro_str);
					MarkerPoint sport_point = new MarkerPoint();
					sport_point.setTitle(cur_sport.getTitle());
					sport_point.setCount(cur_sport.getCount());
					sport_point.setPhoto(cur_sport.getPhoto());
					sport_point.setInfo(cur_sport.getInfo());

					m_intent.putExtra("cur_beautySpot", sport_point);
					m_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					m_beaconManager.sendNotifyMessage("青溪园景点通知", message,	m_intent);
					// Only this background notification branch records the pop, which starts the
					// next frequency interval.
					action.setPoped();
				}

			}

			// This is a separate if, not an else. info_nanmen acts only in the foreground, starts
			// without FLAG_ACTIVITY_NEW_TASK, and does not call setPoped.
			if (action.action.equalsIgnoreCase("info_nanmen")	&& m_beaconManager.isCurAppRunInForeGroundModel()) {
				// 如果现在正在前台工作，进入另一个页面

				Intent m_intent = new Intent(m_tx, BeaconNoticeActivity.class);
				m_intent.putExtra("parameter", action.parameter);
				m_intent.putExtra("action", "info_nanmen");
				m_intent.putExtra("beacon_id", action.beacon_id);
				m_tx.startActivity(m_intent);
			}

		}

		

		/************
		 * 功能： 当检查是否是beacon导航的进入时，把传参的结果保存下来
		 * 参数：HomePage传进来的Intent对象 返回值：true\false
		 ************/

		public boolean transNavigateParameter(Intent intent) {
			// Any present user_route extra, including an empty string, is stored and returns true.
			String s_user_route = intent.getStringExtra("user_route");
			if (s_user_route != null) {
				dataManager.setMenuRouteData(s_user_route);
				return true;
			} else {
				return false;
			}
		}

		/************
		 * 功能： 根据信标Id获取对应的Action 参数：beacon_id 返回值： Action-Obj
		 ************/

		public BeaconAction getActionById(String beacon_id) {
			// Returns the first action whose tag equals beacon_id, or null when there is no list
			// or no match.
			if (m_beacons != null && m_beacons.length > 0) {
				for (int i = 0; i < m_beacons.length; i++) {
					if (beacon_id.equals(m_beacons[i].beacon_id)) {
						return m_beacons[i];
					}
				}
			}

			return null;
		}

		public VSightDataManager getDataManager() {
			return dataManager;
		}

	}

}
