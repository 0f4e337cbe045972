/*
 * Loads marker lists from two bundled XML assets with XStream, mapping each point element to
 * MarkerPoint; the two methods differ only in which asset file they read.
 */
package com.norlador.util;

import android.content.Context;

import com.norlador.entity.MarkerPoint;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileUtils {

    public static List<MarkerPoint> initData(Context context){
    			XStream xStream = new XStream(new DomDriver());//创建一个xml对象
    			// Without this alias XStream would expect the fully qualified class name as the
    			// element tag.
    			xStream.alias("point", MarkerPoint.class);
    			InputStream inputStream = null;
				try {
					inputStream= context.getAssets().open("content.xml");
				} catch (IOException e) {
					e.printStackTrace();
				}//读取xml数据
				// Unchecked cast: the asset's root element must deserialize to a List, otherwise a
				// ClassCastException is thrown here.
				List<MarkerPoint> lt = (List<MarkerPoint>) xStream.fromXML(inputStream);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return lt;
    }
    public static List<MarkerPoint> initData2(Context context){
		XStream xStream = new XStream(new DomDriver());//创建一个xml对象
			xStream.alias("point", MarkerPoint.class);
		InputStream inputStream = null;
		try {
			inputStream= context.getAssets().open("content-photos.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}//读取xml数据
		List<MarkerPoint> lt = (List<MarkerPoint>) xStream.fromXML(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lt;
}
}
