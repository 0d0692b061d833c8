/*
 * SQLiteOpenHelper that creates the three tables on first open. On a version increase it drops and
 * recreates all three, so stored rows do not survive an upgrade.
 */
package com.brarivan.jieyou.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：messages（聊天）、contacts（通讯录）、news（接信消息缓存）
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, int version) {
		// Null selects SQLite's default cursor factory.
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// flag：0 收到，1 发出
		db.execSQL("create table messages (_id integer primary key autoincrement, fromPersonSeq text, toPersonSeq text, "
				+ "messageContent text, createTime text, isReaded integer default 0, flag integer)");
		// getContactInfo 按位置读取，列顺序不可变
		db.execSQL("create table contacts (personSeq text, contactNo text, nickName text, icon text)");
		// These column names must match the ones DBUtil reads from news.
		db.execSQL("create table news (_id integer primary key autoincrement, headIcon text, messageContent text, "
				+ "messageTime text, distance text, companyProperty text, area text, nickname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists messages");
		db.execSQL("drop table if exists contacts");
		db.execSQL("drop table if exists news");
		onCreate(db);
	}
}
