/*
 * Detects which of two known navigation apps are installed, checks GPS and network state, offers
 * to open the matching system settings, and starts routing in the chosen app. The constructor
 * stores the Context in a static field and fills the static name/package table, so an instance
 * must be built before any other call, and every instance shares the most recently passed Context.
 * getSupportedMapPackages returns display names from that table, and CallNavigateMap expects one
 * of those same names to choose the launch URI.
 */
package com.norlador.map;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MapNavigaterUtil {
	/**
	 * Static, so a later constructor call replaces the Context used by every instance and by the
	 * dialog callbacks.
	 */
	private static Context context;
	private static int map_package_counts = 2;
	/**
	 * Each row is {display name, package name}; the row count must match map_package_counts, which
	 * the loops use as their bound.
	 */
	private static String map_package[][] = new String [map_package_counts][2];
	
	public MapNavigaterUtil(Context context) {
		super();
		MapNavigaterUtil.context = context;
		
		map_package[0][0] = "高德导航";
		map_package[0][1] = "com.autonavi.minimap";
		map_package[1][0] = "百度导航";
		map_package[1][1] = "com.baidu.BaiduMap";
	}
	
	/**
	 * Walks the installed package list and compares names case-insensitively, stopping at the
	 * first match; returns false when nothing matches.
	 */
	private boolean isAppInstalled(String packagename)
	{
		boolean found = false;
		final PackageManager packageManager = context.getPackageManager();// get installed package information
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// get the list of package information
		for(PackageInfo pi : pinfo) 
		{
	        if (pi.packageName.equalsIgnoreCase(packagename)){
	            found = true;
	            break;
	        }
		}
		return found;
	}
	
	/**
	 * Keeps table order, so the first row's name comes first when both apps are present; returns
	 * an empty array when neither is installed.
	 */
	public String[] getSupportedMapPackages()
	{
		ArrayList<String> packList = new ArrayList<String>();
		for(int i=0; i < map_package_counts; i++)
		{
			if(isAppInstalled(map_package[i][1]))
			{
				packList.add(map_package[i][0]);
			}
		}
		String ret[] = new String[packList.size()];
		for(int i=0; i < packList.size(); i++)
		{
			ret[i] = packList.get(i);
		}
		return ret;
	}
	
	public boolean isGpsAvailable()
	{
		// Reports only whether the GPS provider is switched on in settings, not whether a position
		// fix exists.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isNetWorkAvailble()
	{
		boolean ifAvaible = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection at all, which leaves the result false.
		if(cm.getActiveNetworkInfo() != null)
		{
			ifAvaible =  cm.getActiveNetworkInfo().isAvailable();
		}
		return ifAvaible;
	}
	
	/**
	 * The dialog is built on the stored Context, which must therefore be able to host a window,
	 * such as an Activity.
	 */
	public void CallSetNetWorkPromptDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( "没有可用的网络连接" ).setMessage( "是否打开网络连接?" );
		builder.setPositiveButton( "是" , new DialogInterface.OnClickListener () {

		    @Override
		    public void onClick( DialogInterface dialog , int which) {
		    	switchToSystemNetWorkSetWindow();
		    }
		});
		builder.setNegativeButton( "否" , new DialogInterface.OnClickListener () {
	
		    @Override
		    public void onClick( DialogInterface dialog , int which) {
		        dialog.cancel();
		    }
		}).show();
	}
	
	private void switchToSystemNetWorkSetWindow()
	{
		try {
			Intent intent;
			// SDK holds the API level as a string; levels above 10 use the public wireless
			// settings action, while older ones address the settings component directly.
			String sdkVersion = android.os.Build.VERSION.SDK;
			if(Integer.valueOf(sdkVersion) > 10)
			{
				intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			}
			else
			{
				intent = new Intent();
				ComponentName comp = new ComponentName( "com.android.settings" ,
				  "com.android.settings.WirelessSettings" );
				intent.setComponent(comp);
				intent.setAction("android.intent.action.VIEW");
			}
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, including an unparsable level or no activity to handle the intent, is
			// logged, and the call returns without opening anything.
			Log.w("MapUtility" , "open network settings failed, please check...");
			e.printStackTrace();
		}
	}
	
	public void CallSetGpsPromptDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( context );
		builder.setTitle( "没有可用的定位服务" ).setMessage( "是否打开GPS定位?" );
		builder.setPositiveButton( "是" , new DialogInterface.OnClickListener () {

		    @Override
		    public void onClick( DialogInterface dialog , int which) {
		    	switchToGpsLocationSetWindow();
		    }
		});
		builder.setNegativeButton( "否" , new DialogInterface.OnClickListener () {
	
		    @Override
		    public void onClick( DialogInterface dialog , int which) {
		        dialog.cancel();
		    }
		}).show();
	}
	
	private void switchToGpsLocationSetWindow()
	{
		// Opens the system location source settings screen, with no split by API level.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		context.startActivity(intent);
	}
	
	/**
	 * @brief Call external map navigate program.
	 * 
	 * @param packageName[in] Navigate program name.
	 * @param startPoint[in] Navigate start Point.
	 * @param endPoint[in] Navigate target Point.
	 */
	public void CallNavigateMap( String packageName , GeoPoint startPoint, GeoPoint endPoint)
	{
		// Matching is by exact display name from the table; null or any other string launches
		// nothing, and installation is not checked here.
		if(packageName != null && packageName.equals("高德导航"))
		{
			NavigateByGaoDe(startPoint , endPoint);
		}
		else if(packageName != null && packageName.equals("百度导航"))
		{
			NavigateByBaiDu(startPoint , endPoint);
		}
	}
	
	
	private void NavigateByGaoDe(GeoPoint startPoint, GeoPoint endPoint)
	{
		try
		{
			// Each coordinate is divided by 1E6 to get degrees, so a stored latitude of 30551470
			// is sent as 30.55147; the remaining query parameters are fixed.
			String uri = "androidamap://route?sourceApplication=YHY&slat=" + (float)startPoint.getLatitude()/1E6 + "&slon=" + (float)startPoint.getLongitude()/1E6 + "&sname=起始位置"  
					+"&dlat=" + (float)endPoint.getLatitude()/1E6 + "&dlon=" + (float)endPoint.getLongitude()/1E6 +"&dname=\ufffd\ufffd\ufffd\ufffd\u03bb\ufffd\ufffd&dev=0&m=0&t=2&showType=1";  

			Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(uri));  
			// Restricting the intent to this package keeps any other app that handles the same
			// scheme from receiving it.
			intent.setPackage("com.autonavi.minimap");  
			context.startActivity(intent);  
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void NavigateByBaiDu(GeoPoint startPoint, GeoPoint endPoint)
	{
		try
		{
			// The annotation covers Intent.getIntent, which parses this intent: URI; the part
			// after # supplies the scheme and target package.
			@SuppressWarnings("deprecation")
			String url = "intent://map/direction?origin=latlng:"
					+ Double.toString((float)startPoint.getLatitude()/1E6) + "," + Double.toString((float)startPoint.getLongitude()/1E6) 
					+ "|name:起始位置"
					+ "&destination=latlng:"+Double.toString((float)endPoint.getLatitude()/1E6) + "," + Double.toString((float)endPoint.getLongitude()/1E6)+"|name:终点位置"
					+ "&mode=driving"
					+ "&src=NewWay|YHY"
					+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
			
			// Turns the URI into an Intent; a malformed string throws and is caught below.
			Intent intent = Intent.getIntent(url);
			context.startActivity(intent); //启动调用
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
