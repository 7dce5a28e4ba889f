/*
 * Keeps the user's subscribed first-level categories in one local SQLite table and turns its rows
 * back into OneSortVo objects. The constructor builds the nested SQLiteOpenHelper and opens the
 * database at once, which creates the table on first run. save, findAll and destroyDb then each
 * fetch the writable database from that same helper. Any change of DB_VERSION goes through
 * onUpgrade, which drops the table and rebuilds it empty.
 */
package com.elranor.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elranor.phone.domain.OneSortVo;

import java.util.ArrayList;

/**
 * 功能：应用数据库
 */
public class ElranorDbAdapter {

	/**
	 * Raising this makes onUpgrade drop and recreate the table on the next open, discarding every
	 * saved subscription.
	 */
	private static final int DB_VERSION = 1;//数据库版本
	private static final String DB_NAME = "elranor.db";//数据库名称
	private static final String TB_SORT_SUBSCRIPTION = "tb_onesort_sub";//----------一级分类订阅表
	private static final String COL_SORTID = "sortId";//一级分类ID
	private static final String COL_SORTNAME = "sortName";//一级分类名称
	private static final String COL_SHOWORDER = "showOrder";//一级分类显示序号
	private static final String COL_SUBSTATUS = "subStatus";//一级分类订阅状态
	private ElranorDbHelper dbHelper;
	public ElranorDbAdapter(Context context) {
        dbHelper = new ElranorDbHelper(context, DB_NAME, null,DB_VERSION);
        // Opening here creates the file and the table inside the constructor, so a schema or disk
        // failure shows up now rather than on the first save or query.
        open();
    }
	/**
	 * 功能：创建一级分类订阅表语句
	 */
	private static String getCreateOneSortSubTable() {
		StringBuffer sbSql = new StringBuffer();
		// Produces: create table tb_onesort_sub(id INTEGER primary key autoincrement, sortId
		// VARCHAR, sortName VARCHAR, showOrder INTEGER, subStatus INTEGER). sortId has no unique
		// constraint; there is one row per sortId only because save updates before it inserts.
		sbSql.append("create table ").append(TB_SORT_SUBSCRIPTION).append("(")
				.append("id INTEGER primary key autoincrement, ")
				.append(COL_SORTID).append(" VARCHAR, ")
				.append(COL_SORTNAME).append(" VARCHAR, ")
				.append(COL_SHOWORDER).append(" INTEGER, ")
				.append(COL_SUBSTATUS).append(" INTEGER")
				.append(")");
		return sbSql.toString();
	}

	public ElranorDbAdapter open() throws SQLException {
		// The returned database is discarded; the call exists to open or create it, and it can
		// throw if that fails.
		dbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * 功能：关闭连接
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	private static class ElranorDbHelper extends SQLiteOpenHelper {

		public ElranorDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(getCreateOneSortSubTable());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TB_SORT_SUBSCRIPTION);
			onCreate(db);
		}

	}
	/**
	 * 保存订阅的分类
	 * @param oneSortSubEntity
	 * @return true:新增；false:更新已有记录
	 */
	public boolean save(OneSortVo oneSortSubEntity){
		ContentValues values = new ContentValues();
		values.put(COL_SORTID, oneSortSubEntity.getSortId());
		values.put(COL_SORTNAME, oneSortSubEntity.getSortName());
		values.put(COL_SHOWORDER,oneSortSubEntity.getShowOrder());
		values.put(COL_SUBSTATUS,oneSortSubEntity.getSubStatus());
		// update returns the count of rows whose sortId matched; 0 means the category is not
		// stored yet.
		int result = dbHelper.getWritableDatabase().update(TB_SORT_SUBSCRIPTION, values, COL_SORTID + "=?",
				new String[]{oneSortSubEntity.getSortId()});

		if (result == 0) {
			dbHelper.getWritableDatabase().insert(TB_SORT_SUBSCRIPTION, null, values);
		}

		// True after an insert, false after an update: saving sortId "5" twice gives true the
		// first time and false the second.
		return result == 0;
	}
	/**
	 * 获取所有订阅分类
	 * @return 所有保存的分类
	 */
	public ArrayList<OneSortVo> findAll() {
		ArrayList<OneSortVo> oneSortSubEntitys = new ArrayList<OneSortVo>();
		// No selection and no ORDER BY, so every row comes back in SQLite's own order, not sorted
		// by showOrder.
		Cursor cursor = dbHelper.getWritableDatabase().query(TB_SORT_SUBSCRIPTION, null, null, null, null, null, null);
		// moveToFirst is false on an empty table, so the method then returns an empty list, never
		// null.
		if (cursor != null&&cursor.moveToFirst()) {
			do{
				OneSortVo oneSortSubEntity = new OneSortVo();
				oneSortSubEntity.setSortId(cursor.getString(cursor.getColumnIndex(COL_SORTID)));
				oneSortSubEntity.setSortName(cursor.getString(cursor.getColumnIndex(COL_SORTNAME)));
				oneSortSubEntity.setShowOrder(cursor.getInt(cursor.getColumnIndex(COL_SHOWORDER)));
				oneSortSubEntity.setSubStatus(cursor.getInt(cursor.getColumnIndex(COL_SUBSTATUS)));
				oneSortSubEntitys.add(oneSortSubEntity);
			}while(cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return oneSortSubEntitys;
	}
	/**
	 * 清空DB
	 */
	public void destroyDb() {
		// Removes the rows but keeps the table, so later saves need no reopen.
		dbHelper.getWritableDatabase().execSQL("DELETE FROM " + TB_SORT_SUBSCRIPTION);
	}
	

}
