/*
 * Creates and upgrades the local SQLite database through Android's SQLiteOpenHelper; when the
 * database is first created, onCreate builds a single place table holding an address split into
 * region columns, coordinates and a type code.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlaceDBOpenHelper
extends SQLiteOpenHelper
{
	/**
	 * 常量属性
	 */
	private static String name = "place.db"; //数据库名称
	private static int version = 1; // 数据库版本
	public PlaceDBOpenHelper(Context context)
	{
		// Passing null as the cursor factory uses the default cursors; raising the version makes
		// the framework call onUpgrade on the next open.
		super(context, name, null, version);
	}
	public void onCreate(SQLiteDatabase db)
	{
		String sql = "create table place(id integer primary key autoincrement,"
				+ "provice varchar(64),city varchar(64),district varchar(64)" + /*省,城市,区县*/
				",address varchar(128)" + /*详细地址*/
				",lat real, lng real" + /*经纬度*/
				", type integer)"; /*类型*/
		db.execSQL(sql);
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String sql = "alter table person add sex varchar(8)";
		db.execSQL(sql);
	}
}
