/*
 * Keeps one SQLite database for the app, copying it from a raw resource into the app's data
 * directory the first time it is opened. openDatabase must be called before getDatabase or
 * closeDatabase return anything useful.
 */
package com.norlador.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.norlador.wuhanbotanicalgarden.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 关于数据库的相关操作
public class DBManager {
	public static final String PACKAGE_NAME = "com.norlador.wuhanbotanicalgarden";
	/**
	 * Prefixes "/data" to the platform data directory path and appends the package name.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DB_NAME = "wuhanbotanicalgarden.db";

	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void openDatabase() {
		Log.v("myTag", "数据库存放的路径" + DB_PATH + "/" + DB_NAME);
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			// The copy runs only when the file is absent, so an existing file is always reused
			// unchanged.
			if (!(new File(dbfile).exists())) {
				Log.v("myTag", "数据库不存在，执行导入数据库操作");
				InputStream is = this.context.getResources().openRawResource(
						R.raw.wuhanbotanicalgarden);
				FileOutputStream fos = new FileOutputStream(dbfile);
				Log.v("myTag", "提取数据库的路径" + fos);
				byte[] buffer = new byte[400000];
				int count = 0;
				// Copies chunk by chunk until read returns zero or -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// On FileNotFoundException or IOException the error is logged and null is returned, so
			// database becomes null.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			Log.v("myTag", "数据库已存在，直接打开数据库");
			return db;
		} catch (FileNotFoundException e) {
			Log.v("myTag", "File not found(DBManager)");
			e.printStackTrace();
		} catch (IOException e) {
			Log.v("myTag", "IO exception(DBManager)");
			e.printStackTrace();
		}
		return null;
	}

	// 关闭数据库
	public void closeDatabase() {
		this.database.close();
	}
}
