/*
 * Reads and clears the news table, opening and closing the database through DataBaseHander around
 * each call. getMessage turns each row into a JiexinInfo. Any exception is printed and ends the
 * read, and the rows collected so far are returned.
 */
package com.brarivan.jieyou.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarivan.jieyou.base.MyApplication;
import com.brarivan.jieyou.bean.JiexinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 接信消息缓存（news 表）
 */
public class DBUtil {

	/**
	 * 分页读取缓存的消息，新的在前；推送消息按设备缓存，不区分用户
	 */
	public static List<JiexinInfo> getMessage(String userId, int offset, int pageSize) {
		List<JiexinInfo> list = new ArrayList<JiexinInfo>();
		try {
			SQLiteDatabase db = DataBaseHander.openDatabase(MyApplication.getAppContext());
			// _id grows with each insert, so descending order puts the latest first. For example,
			// offset 20 with pageSize 10 returns the 21st to 30th newest rows.
			Cursor cursor = db.rawQuery("select * from news order by _id desc limit " + offset + "," + pageSize, null);
			while (cursor.moveToNext()) {
				JiexinInfo info = new JiexinInfo();
				info.setHead(cursor.getString(cursor.getColumnIndex("headIcon")));
				info.setMessageContent(cursor.getString(cursor.getColumnIndex("messageContent")));
				info.setMessageTime(cursor.getString(cursor.getColumnIndex("messageTime")));
				info.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
				// Column names differ from the fields they fill: companyProperty goes to
				// factoryType and nickname to title.
				info.setFactoryType(cursor.getString(cursor.getColumnIndex("companyProperty")));
				info.setArea(cursor.getString(cursor.getColumnIndex("area")));
				info.setTitle(cursor.getString(cursor.getColumnIndex("nickname")));
				list.add(info);
			}
			cursor.close();
			DataBaseHander.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 清除全部缓存的消息
	 */
	public static boolean deteleMessage() {
		try {
			// Returns true whenever the delete ran without an exception, including on an empty
			// table.
			DataBaseHander.openDatabase(MyApplication.getAppContext()).execSQL("delete from news");
			DataBaseHander.closeDatabase();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
