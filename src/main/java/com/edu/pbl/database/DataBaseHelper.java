/*
 * Opens the app's local SQLite database through one shared helper, and creates message_table and
 * room_table the first time the file is made. Callers get the helper from getInstance. closeDB
 * closes the connection and drops the shared helper, so the next getInstance call builds a fresh
 * one.
 */
package com.edu.pbl.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.edu.pbl.utility.AppUtils;

public class DataBaseHelper extends SQLiteOpenHelper{
	private static final int SQLITEDATE_VERSION = 1;
	/**
	 * The name is computed once when the class loads, so each app type returned by AppUtils gets
	 * its own database file.
	 */
	private static final String SQLITE_NAME = AppUtils.getAppType() + "_PBLDatabase.db";
	private static final String MESSAGE_TABLE_CREATE = "CREATE TABLE message_table ("
		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ "roomTableId INTEGER, "
		+ "roomId TEXT, "
		+ "type INTEGER, " 
		+ "content TEXT, "
		+ "senderId TEXT, "
		+ "replyee TEXT, "
		+ "serverMessId INTEGER, "
		+ "fileUri TEXT, "
		+ "remindUserIds TEXT, "
		+ "senderMessId TEXT, "
		+ "createTime TEXT, "
		+ "noteExt TEXT, "
		+ "noteName TEXT, "
		+ "noteLength INTEGER, "
		+ "noteSize INTEGER, "
		+ "noteThumb TEXT, "
		+ "localFilePath TEXT, "
		+ "remark TEXT, "
		+ "sentStatus TEXT, "
		+ "readStatus TEXT DEFAULT('0'))"; //新增字段请添加在sentStatus下面  
	private static final String ROOM_TABLE_CREATE = "CREATE TABLE room_table ("
		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ "roomId TEXT, "
		+ "tagging TEXT, "
		+ "createTime TEXT, "
		+ "ownerId TEXT, "
		+ "remark TEXT)";

	private static DataBaseHelper instance;

	public static DataBaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase opens the database if it is not open yet, and then it is
				// closed. Any failure is only printed, and the helper is still cleared below.
				instance.getWritableDatabase().close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
	
	private DataBaseHelper(Context context) {
		super(context, SQLITE_NAME, null, SQLITEDATE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so both tables are created
		// together.
		db.execSQL(MESSAGE_TABLE_CREATE);
		db.execSQL(ROOM_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
