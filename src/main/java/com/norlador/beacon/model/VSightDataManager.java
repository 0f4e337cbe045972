/*
 * Combines app assets with a private SharedPreferences file named "config". LoadData builds a
 * static map of sights keyed by title. getBeaconFilers and getBeaconActions each re-read the same
 * JSON asset and parse its "beacon-filers" or "beacon-action" array. The preferences hold a bound
 * phone, per-action last run times keyed by tag, and a route string, and every setter commits at
 * once.
 */
package com.norlador.beacon.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlador.entity.MarkerPoint;
import com.norlador.util.FileUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VSightDataManager{
	public static final String BIND_PHONE="bind_phone";
	/**
	 * Guards only the map rebuild in LoadData. getSights reads the field without taking it.
	 */
	public static final Object m_lock = new Object();
	private Context ct = null;
	/**
	 * Static, so a LoadData on any instance is seen by getSights on every instance. It stays null
	 * until the first LoadData.
	 */
	private static Map<String, MarkerPoint> m_sight = null;
	private static String m_tourFileName = "tour_path.dat";
	private static String m_sightFileName = "sight_info.dat";
	private static String m_beaconActionFileName = "beacon_config.dat";
	private SharedPreferences sp;
	/**
	 * One editor is made in the constructor and reused. Each setter calls commit, which writes
	 * synchronously, and the result of commit is ignored.
	 */
	private SharedPreferences.Editor editor;
	public VSightDataManager(Context ct){
		this.ct = ct;
		sp = ct.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	public String getPhone(){
		return sp.getString(BIND_PHONE, "");
	}
	public void setPhone(String phone){
		editor.putString(BIND_PHONE, phone);
		editor.commit();
	}
	public long getActionLastDoTime(String action_tag){
		// Returns -1 when no time is stored for the tag. The manager treats any value of 0 or less
		// as absent.
		return sp.getLong(action_tag,-1);
	}
	public void setActionLastDoTime(String action_tag,long time){
		editor.putLong(action_tag, time);
		editor.commit();
	}
	
	public long getNowTime(){
		return Calendar.getInstance().getTime().getTime(); 
	}
	public void setMenuRouteData(String data){
		editor.putString("menu_route_data", data);
		editor.commit();
	}
	public String getMenuRouteData(){
		return sp.getString("menu_route_data", null);
	}
	public void clearMenuRouteData(){
		// Clearing stores an empty string instead of removing the key. getMenuRouteData therefore
		// returns "" after a clear, and null only if the key was never set.
		editor.putString("menu_route_data", "");
		editor.commit();
	}

	
	/** 功能：加载景点数据 参数：Context */
	public int LoadData() {
		if (ct != null) {

			synchronized (m_lock) {
				List<MarkerPoint> ll = FileUtils.initData(ct);
				Map<String, MarkerPoint> local_sight = new HashMap<String, MarkerPoint>();
				// Titles are the keys, so when two sights share a title the later one replaces the
				// earlier.
				for (int i = 0; i < ll.size(); i++) {
					local_sight.put(ll.get(i).getTitle(), ll.get(i));
				}
				m_sight = local_sight;
			
			}

			// Returns 1 once the map is rebuilt. Without a Context it returns -1 and the map stays
			// as it was.
			return 1;
		} else {
			return -1;
		}

	}

	/** 功能：获取景点表 返回值：以景点名称title为键的Map，未加载时为null */
	public Map<String, MarkerPoint> getSights() {
		return m_sight;
	}

	/**
	 * Lines are joined with no separator between them. Any error while opening or reading returns
	 * null.
	 */
	public static String readAssetsFileText(Context context, String fileName) {
		StringBuffer text_buffer = new StringBuffer();
		BufferedReader buffer_reader = null;
		try {
			buffer_reader = new BufferedReader(new InputStreamReader(context
					.getAssets().open(fileName), "UTF-8"));
			String line = "";
			while ((line = buffer_reader.readLine()) != null) {
				text_buffer.append(line);
			}

		} catch (Exception ex) {
			return null;
		} finally {
			if (buffer_reader != null) {
				try {
					buffer_reader.close();
				} catch (Exception ex2) {
				}

			}

		}
		return text_buffer.toString();
	}

	public BeaconFiler[] getBeaconFilers() {

		// Returns null with no Context, when the asset cannot be read, or on any JSON error. An
		// empty filter array also leaves the result null.
		if (ct == null) {
			return null;
		}

		BeaconFiler[] local_filers = null;

		BufferedReader bufferReader = null;
		StringBuffer pathStringBuffer = new StringBuffer();

		try {
			bufferReader = new BufferedReader(new InputStreamReader(ct
					.getAssets().open(m_beaconActionFileName), "UTF-8"));

			String temp = null;
			while ((temp = bufferReader.readLine()) != null) {
				pathStringBuffer.append(temp);
			}

		} catch (Exception e1) {

			return null;
		} finally {

			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (Exception e) {
				}
			}
		}

		// 解析json字符串
		JSONTokener jsonTokenerpath = new JSONTokener(
				pathStringBuffer.toString());
		JSONArray filers_obj = null;
		try {

			filers_obj = ((JSONObject) jsonTokenerpath.nextValue())
					.getJSONArray("beacon-filers");

			// 如果过滤器配置存在的话，初始化数据
			if (filers_obj != null && filers_obj.length() > 0) {

				// getJSONArray throws when "beacon-filers" is absent, which the catch turns into
				// null. The array check below it therefore only separates an empty array from a
				// non-empty one.
				local_filers = new BeaconFiler[filers_obj.length()];
				for (int i = 0; i < filers_obj.length(); i++) {
					JSONObject filer_obj = filers_obj.getJSONObject(i);
					local_filers[i] = new BeaconFiler();
					// getString throws when a key is absent, so every entry needs uuid, major and
					// minor keys. Empty strings are allowed, and the manager treats them as not
					// given.
					local_filers[i].uuid = filer_obj.getString("uuid");
					local_filers[i].major = filer_obj.getString("major");
					local_filers[i].minor = filer_obj.getString("minor");
				}
			}

		} catch (JSONException e) {

			return null;
		}

		return local_filers;
	}

	public BeaconAction[] getBeaconActions() {

		// Same read-and-parse path as getBeaconFilers, on the same asset, but it reads the
		// "beacon-action" array.
		if (ct == null) {
			return null;
		}

		BeaconAction[] local_actions = null;

		BufferedReader bufferReader = null;
		StringBuffer pathStringBuffer = new StringBuffer();

		try {
			bufferReader = new BufferedReader(new InputStreamReader(ct
					.getAssets().open(m_beaconActionFileName), "UTF-8"));

			String temp = null;
			while ((temp = bufferReader.readLine()) != null) {
				pathStringBuffer.append(temp);
			}

		} catch (Exception e1) {

			return null;
		} finally {

			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (Exception e) {
				}
			}
		}

		// 解析json字符串
		JSONTokener jsonTokenerpath = new JSONTokener(
				pathStringBuffer.toString());
		JSONArray actions_obj = null;
		try {

			// One malformed entry anywhere raises JSONException, which discards every action and
			// returns null.
			actions_obj = ((JSONObject) jsonTokenerpath.nextValue())
					.getJSONArray("beacon-action");

			// 如果动作配置存在的话，初始化数据
			if (actions_obj != null && actions_obj.length() > 0) {

				local_actions = new BeaconAction[actions_obj.length()];
				for (int i = 0; i < actions_obj.length(); i++) {
					JSONObject action_obj = actions_obj.getJSONObject(i);
					local_actions[i] = new BeaconAction();
					// The tag becomes beacon_id, which is also the preferences key for that
					// action's last run time.
					local_actions[i].beacon_id = action_obj
							.getString("tag");
					local_actions[i].uuid = action_obj.getString("uuid");
					local_actions[i].major = action_obj.getLong("major");
					local_actions[i].minor = action_obj.getLong("minor");
					local_actions[i].action = action_obj.getString("action");
					local_actions[i].parameter = action_obj
							.getString("parameter");
					local_actions[i].frequency = action_obj.getInt("frequency");
				}
			}

		} catch (JSONException e) {

			local_actions = null;
		}

		return local_actions;

	}
}
