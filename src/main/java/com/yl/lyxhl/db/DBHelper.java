/*
 * Manages the SQLite database "lyx_db" at version 1, creating its two tables when the file is
 * first made. Two parallel sets of wrappers, insertDB/updateDB/selectDB/deleteDB and
 * insert/delete/query/update, work on a SQLiteDatabase that the caller has already opened. Each
 * write wrapper returns true only when the framework reports a new row or at least one affected
 * row. Query wrappers return the raw Cursor, which the caller must close.
 */
package com.yl.lyxhl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "lyx_db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs instead of
     * onCreate, and onUpgrade leaves the schema as it is.
     */
    public static final int DB_VERSION = 1;
    /**
     * 下载数据库
     */
    public static final String DOWN_TBL = "down_tbl";
    /**
     * 自己作品
     */
    public static final String MYZUOPING_TBL = "myzuoping_tbl";

    // 自己作品
    public static final String _ID = "_id";
    /**
     * Column names shared by both table definitions; _ID is an autoincrement integer in the works
     * table but a caller-supplied text key in the download table.
     */
    public static final String NAME = "name";
    public static final String TIME = "time";
    /**
     * Spare text columns in the works table.
     */
    public static final String YULIU1 = "yuliu1";
    public static final String YULIU2 = "yuliu2";
    public static final String YULIU3 = "yuliu3";
    public static final String YULIU4 = "yuliu4";
    public static final String YULIU5 = "yuliu5";
    public static final String YULIU6 = "yuliu6";
    public static final String YULIU7 = "yuliu7";
    public static final String YULIU8 = "yuliu8";
    public static final String YULIU9 = "yuliu9";
    public static final String SDPATH = "sdpath";// sd卡路径

    /**
     * "if not exists" keeps onCreate from failing when the table is already present.
     */
    public static final String TABLE_MYZUOPING_ALL = "create table if not exists "
            + MYZUOPING_TBL
            + "("
            + _ID
            + " integer primary key autoincrement,"
            + NAME
            + " text,"
            + TIME
            + " text,"
            + SDPATH
            + " text,"
            + YULIU1
            + " text,"
            + YULIU2
            + " text,"
            + YULIU3
            + " text,"
            + YULIU4
            + " text,"
            + YULIU5
            + " text,"
            + YULIU6
            + " text,"
            + YULIU7
            + " text,"
            + YULIU8 + " text," + YULIU9 + " text);";


    /**
     * Column names such as "nowsieze" exist only inside this string, so other code must use
     * exactly these spellings. shownum is the only integer column. Because _id is a text primary
     * key, inserting an id that is already stored fails, and the insert wrappers return false.
     */
    public static final String TBL_SQL_DOWN = "create table if not exists "
            + " "
            + DOWN_TBL
            + "("
            + "  "
            + _ID
            + " text primary key ,"
            + "taid"
            + " text,"
            + "downname"
            + " text,"
            + "downurl"
            + " text,"
            + "sdname"
            + " text,"
            + "allsize"
            + " text,"
            + "nowsieze"
            + " text,"
            + "shownum"
            + " integer,"
            + "test1"
            + " text,"
            + "test2"
            + " text,"
            + "test3"
            + " text);";


    public DBHelper(Context context) {
        // A null factory gives the default cursor type.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, inside the framework's transaction.
        db.execSQL(TABLE_MYZUOPING_ALL);

        db.execSQL(TBL_SQL_DOWN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入
     *
     * @param db
     * @param tblname
     * @param cv
     * @return
     */
    public boolean insertDB(SQLiteDatabase db, String tblname, ContentValues cv) {
        long result = 0;
        // insert returns the new row id or -1 on failure, so failure maps to false.
        result = db.insert(tblname, null, cv);
        return result > 0 ? true : false;
    }

    /**
     * 更新
     *
     * @param db
     * @param tblname
     * @param cv
     * @param where
     * @param whereargs
     * @return
     */
    public boolean updateDB(SQLiteDatabase db, String tblname, String where,
                            ContentValues cv, String[] whereargs) {
        // update returns the number of changed rows, so a where clause that matches nothing gives
        // false even without an error.
        int result = db.update(tblname, cv, where, whereargs);
        return result > 0 ? true : false;
    }

    /**
     * 查询
     *
     * @param db
     * @param tblname
     * @param where
     * @param whereargs
     * @return
     */
    public Cursor selectDB(SQLiteDatabase db, String tblname, String where,
                           String[] whereargs) {
        // Null columns select every column; rows come back in no set order.
        Cursor cs = db.query(tblname, null, where, whereargs, null, null, null);
        return cs;
    }

    /**
     * 删除
     *
     * @param db
     * @param tblname
     * @param where
     * @param whereargs
     * @return
     */
    public boolean deleteDB(SQLiteDatabase db, String tblname, String where,
                            String[] whereargs) {
        // A null where clause deletes every row and counts them, so an empty table gives false.
        int result = db.delete(tblname, where, whereargs);
        return result > 0 ? true : false;
    }

    /**
     * Same result as insertDB, with the table name as the last parameter.
     */
    public boolean insert(SQLiteDatabase db, ContentValues values,
                          String tableName) {

        long count = 0;
        count = db.insert(tableName, null, values);
        boolean b = false;
        if (count > 0)
            b = true;
        return b;
    }

    public boolean delete(SQLiteDatabase db, String where, String[] whereArgs,
                          String tableName) {
        int count = db.delete(tableName, where, whereArgs);
        boolean b = false;
        if (count > 0)
            b = true;
        return b;
    }

    /**
     * Unlike selectDB, this accepts a column list and a sort order; passing null for either gives
     * all columns or no ordering.
     */
    public Cursor query(SQLiteDatabase db, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder,
                        String tableName) {
        Cursor c = db.query(tableName, projection, selection, selectionArgs,
                null, null, sortOrder);
        return c;
    }

    public boolean update(SQLiteDatabase db, ContentValues values,
                          String where, String[] whereArgs, String tableName) {
        // True only when at least one row matched and changed, as in updateDB.
        int count = db.update(tableName, values, where, whereArgs);
        boolean b = false;
        if (count > 0)
            b = true;
        return b;
    }

}
