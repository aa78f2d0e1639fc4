/*
 * Stores and reads two SQLite tables through DBHelper: myzuoping_tbl for the user's saved works
 * and down_tbl for download tasks keyed by taid. Each public method opens a cached read or write
 * handle on demand, does one operation and closes that handle in its finally block, so no
 * connection stays open between calls. The list queries keep only rows whose file still exists on
 * disk and delete the others after the cursor and read handle are closed. The down_tbl methods
 * lock on the shared dbHelper; because Java locks are reentrant, down_Insert can call down_Query
 * and down_Udpate while holding it.
 */
package com.yl.lyxhl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.entity.MyZuopBean;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBService {
	private final String TAG = "DBService_xmf";
	private Context context;
	private DBHelper dbHelper;
	/**
	 * Cached handles, null until first requested and reset to null by the matching close method so
	 * the next getter call opens a fresh one.
	 */
	private SQLiteDatabase readDB;
	private SQLiteDatabase writeDB;

	public DBService(Context context) {
		this.context = context;
		if (null == dbHelper) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * Reuses the cached handle if there is one, otherwise asks dbHelper for a readable database
	 * and caches it.
	 */
	public SQLiteDatabase getReadDB() {
		if (null == readDB) {
			readDB = dbHelper.getReadableDatabase();
		}
		return readDB;
	}

	public SQLiteDatabase getWriteDB() {
		if (null == writeDB) {
			writeDB = dbHelper.getWritableDatabase();
		}
		return writeDB;
	}

	/**
	 * Safe to call when nothing is open; the field is cleared either way so getReadDB reopens next
	 * time.
	 */
	public void closeReadDB() {
		if (null != readDB) {
			readDB.close();
		}
		readDB = null;
	}

	public void closeWriteDB() {
		if (null != writeDB) {
			writeDB.close();
		}
		writeDB = null;
	}

	/** 查询个人中心的作品列表 */
	public List<MyZuopBean> query_MyZP(){
		Cursor c = null;
		List<MyZuopBean> list = new ArrayList<MyZuopBean>();
		List<String> gone = new ArrayList<String>();
		try {
			c = dbHelper.selectDB(getReadDB(), "myzuoping_tbl", null, null);
			if (null != c) {
				while (c.moveToNext()) {
					// Column indexes are looked up again for every row; the values are the same
					// each time.
					int nColId = c.getColumnIndex("_id");
					int nColAddName = c.getColumnIndex("name");
					int nColAddTime = c.getColumnIndex("time");
					int nColAddSDPath = c.getColumnIndex("sdpath");
					MyZuopBean abean = new MyZuopBean();
					abean.set_id(c.getString(nColId));
					abean.setName(c.getString(nColAddName));
					abean.setTime(c.getString(nColAddTime));
					abean.setSdPath(c.getString(nColAddSDPath));
					// A row whose file is gone is not returned. If sdpath is null the File
					// constructor throws, which ends the loop; rows read so far are still returned
					// and collected ids still deleted.
					if (new File(abean.getSdPath()).exists()) {
						list.add(abean);
					} else {
						// del_MyZP会关闭数据库，关闭游标后再删
						gone.add(abean.get_id());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			// Runs before the delete loop so the stale rows are removed only after the cursor and
			// read handle are released.
			closeReadDB();
			for (String id : gone) {
				del_MyZP(id);
			}
		}
		return list;
	}

	/** 插入个人中心的作品 */
	public boolean insert_MyZP(MyZuopBean abean) {
		boolean back = false;
		if (null != abean) {
			try {
				ContentValues values = new ContentValues();
				values.put("name", abean.getName());
				values.put("time", abean.getTime());
				values.put("sdpath", abean.getSdPath());
				// The row's _id is not set here, so the value is left to the table and
				// DBHelper.insertDB; false is returned if an exception is thrown.
				back = dbHelper.insertDB(getWriteDB(), "myzuoping_tbl", values);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeWriteDB();
			}
			LogTools.printLog(TAG, "insertSignAll is:" + back);
		}
		return back;
	}

	/** 按sdpath修改个人中心的作品:返回true or false */
	public boolean update_MyZP(MyZuopBean abean) {
		boolean back = false;
		if (null != abean) {
			try {
				ContentValues values = new ContentValues();
				values.put("name", abean.getName());
				values.put("time", abean.getTime());
				values.put("sdpath", abean.getSdPath());
				// Rows are matched by sdpath, so sdpath is written back unchanged and only name
				// and time change; every row sharing that path is updated.
				back = dbHelper.updateDB(getWriteDB(), "myzuoping_tbl",
						" sdpath=?", values,
						new String[] { abean.getSdPath() });
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeWriteDB();
			}
			LogTools.printLog(TAG, "updateSignAll is:" + back);
		}
		return back;
	}

	/** 根据id删除相对应的item */
	public boolean del_MyZP(String type_id) {
		boolean result = false;
		// An empty id skips the delete and returns false.
		if (!StringUtils.isEmpty(type_id)) {
			try {
				// Uses the helper's writable database directly and closes dbHelper afterwards, not
				// the cached writeDB field.
				result = dbHelper.delete(dbHelper.getWritableDatabase(),
						" _id=?", new String[] { type_id }, "myzuoping_tbl");
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (null != dbHelper){
					dbHelper.close();
				}
			}
		}
		return result;
	}

	// ///////////////////////////////任务下载表(start)////////////////////////////////////////////////

	/** 添加下载或修改下载 */
	public boolean down_Insert(DownBean bean) {
		boolean result = false;
		if (null != bean) {
			synchronized (dbHelper) {
				try {
					// An existing taid turns the call into an update that only touches nowsieze
					// and shownum; the other fields of bean are ignored in that case.
					if (down_Query(bean.getTaid())) {
						return down_Udpate(bean);
					} else {
						ContentValues contentValues = new ContentValues();
						// A bean without _id gets a generated value from ContentData.uuid32len();
						// a supplied _id is stored as given.
						if (StringUtils.isEmpty(bean.get_id())) {
							contentValues.put("_id", ContentData.uuid32len());
						} else {
							contentValues.put("_id", bean.get_id());
						}
						contentValues.put("taid", bean.getTaid());
						contentValues.put("downname", bean.getDownname());
						contentValues.put("downurl", bean.getDownurl());
						contentValues.put("sdname", bean.getSdname());
						contentValues.put("allsize", bean.getAllsize());
						contentValues.put("nowsieze", bean.getNowsieze());
						contentValues.put("shownum", bean.getShownum());
						// Returning inside try still runs the finally block, so the write handle
						// is closed before the result reaches the caller.
						return dbHelper.insert(getWriteDB(), contentValues,
								"down_tbl");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					closeWriteDB();
				}
			}
		}
		return result;
	}

	/** 修改下载 */
	public boolean down_Udpate(DownBean bean) {
		boolean result = false;
		if (null != bean) {
			synchronized (dbHelper) {
				try {
					ContentValues contentValues = new ContentValues();
					// Only progress fields change; taid, names, url and sizes stay as first
					// inserted.
					contentValues.put("nowsieze", bean.getNowsieze());
					contentValues.put("shownum", bean.getShownum());
					return dbHelper.update(getWriteDB(), contentValues,
							"taid=?", new String[] { bean.getTaid() },
							"down_tbl");
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					closeWriteDB();
				}
			}
		}
		return result;
	}

	/** 根据taid删除下载记录 */
	public boolean down_del(String taid) {
		boolean result = false;
		if (!StringUtils.isEmpty(taid)) {
			synchronized (dbHelper) {
				try {
					// Removes every row with this taid; an empty taid returns false without
					// touching the table.
					return dbHelper.delete(getWriteDB(), " taid=?",
							new String[] { taid }, "down_tbl");
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					closeWriteDB();
				}
			}
		}
		return result;
	}

	/** 根据taid判断下载记录是否存在 */
	public boolean down_Query(String taid) {
		boolean result = false;
		if (StringUtils.isEmpty(taid)) {
		} else {
			Cursor mCursor = null;
			synchronized (dbHelper) {
				try {
					mCursor = dbHelper.query(getReadDB(), null, "taid=?",
							new String[] { taid }, null, "down_tbl");
					// True as soon as one matching row exists; an empty taid or any exception
					// gives false.
					if (mCursor.moveToNext()) {
						return true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (null != mCursor) {
						mCursor.close();
					}
					closeReadDB();
				}
			}
		}
		return result;
	}

	/** 根据taid查找下载记录 */
	public DownBean down_Query_Bean(String taid) {
		DownBean bean = null;
		if (StringUtils.isEmpty(taid)) {
		} else {
			Cursor mCursor = null;
			synchronized (dbHelper) {
				try {
					mCursor = dbHelper.query(getReadDB(), null, "taid=?",
							new String[] { taid }, null, "down_tbl");
					// Only the first matching row is read into the bean; further rows with the
					// same taid are ignored.
					if (mCursor.moveToNext()) {
						int n_ColId = mCursor.getColumnIndex("_id");
						int n_ColTaid = mCursor.getColumnIndex("taid");
						int n_ColDownName = mCursor.getColumnIndex("downname");
						int n_ColDownUrl = mCursor.getColumnIndex("downurl");
						int n_ColSdname = mCursor.getColumnIndex("sdname");
						int n_ColAllsize = mCursor.getColumnIndex("allsize");
						int n_ColNowsize = mCursor.getColumnIndex("nowsieze");
						int n_ColShownum = mCursor.getColumnIndex("shownum");
						bean = new DownBean();
						bean.set_id(mCursor.getString(n_ColId));
						bean.setTaid(mCursor.getString(n_ColTaid));
						bean.setDownname(mCursor.getString(n_ColDownName));
						bean.setDownurl(mCursor.getString(n_ColDownUrl));
						bean.setSdname(mCursor.getString(n_ColSdname));
						bean.setAllsize(mCursor.getString(n_ColAllsize));
						bean.setNowsieze(mCursor.getString(n_ColNowsize));
						bean.setShownum(mCursor.getInt(n_ColShownum));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Reset so a bean half-filled before the exception is never returned; callers
					// get null both for "not found" and for errors.
					bean = null;
				} finally {
					if (null != mCursor) {
						mCursor.close();
					}
					closeReadDB();
				}
			}
		}
		return bean;
	}

	/** 查找下载全部完成的 */
	public List<DownBean> down_GetWell() {
		Cursor c = null;
		List<DownBean> list = new ArrayList<DownBean>();
		List<String> gone = new ArrayList<String>();
		try {
			// A shownum of 100 marks a finished download; e.g. a row with shownum 100 and an
			// existing sdname file is returned, while one whose file was removed is deleted.
			c = dbHelper.query(getReadDB(), null, "shownum = ?", new String[] { "100" }, null, "down_tbl");
			while (c.moveToNext()) {
				int nColId = c.getColumnIndex("_id");
				int nColTaid = c.getColumnIndex("taid");
				int nColDownName = c.getColumnIndex("downname");
				int nColDownUrl = c.getColumnIndex("downurl");
				int nColSdname = c.getColumnIndex("sdname");
				int nColAllSize = c.getColumnIndex("allsize");
				int nColNowSize = c.getColumnIndex("nowsieze");
				int nColShowNum = c.getColumnIndex("shownum");
				DownBean abean = new DownBean();
				abean.set_id(c.getString(nColId));
				abean.setTaid(c.getString(nColTaid));
				abean.setDownname(c.getString(nColDownName));
				abean.setDownurl(c.getString(nColDownUrl));
				abean.setSdname(c.getString(nColSdname));
				abean.setAllsize(c.getString(nColAllSize));
				abean.setNowsieze(c.getString(nColNowSize));
				abean.setShownum(c.getInt(nColShowNum));
				// sdname is used as the file path here; a missing file queues the row's taid for
				// deletion.
				if (new File(abean.getSdname()).exists()) {
					list.add(abean);
				} else {
					// down_del会关闭数据库，关闭游标后再删
					gone.add(abean.getTaid());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			closeReadDB();
			for (String taid : gone) {
				// Each down_del call takes the lock, opens and closes its own write handle, and
				// removes every row with that taid.
				down_del(taid);
			}
		}
		return list;
	}

	/** 查找下载没有完成的 */
	public List<DownBean> down_GetBad() {
		Cursor c = null;
		List<DownBean> list = new ArrayList<DownBean>();
		List<String> gone = new ArrayList<String>();
		try {
			// Selects rows still in progress, e.g. shownum 0 or 42; rows at 100 go to down_GetWell
			// instead.
			c = dbHelper.query(getReadDB(), null, "shownum < ?", new String[] { "100" }, null, "down_tbl");
			while (c.moveToNext()) {
				int nColId = c.getColumnIndex("_id");
				int nColTaid = c.getColumnIndex("taid");
				int nColDownName = c.getColumnIndex("downname");
				int nColDownUrl = c.getColumnIndex("downurl");
				int nColSdname = c.getColumnIndex("sdname");
				int nColAllSize = c.getColumnIndex("allsize");
				int nColNowSize = c.getColumnIndex("nowsieze");
				int nColShowNum = c.getColumnIndex("shownum");
				DownBean abean = new DownBean();
				abean.set_id(c.getString(nColId));
				abean.setTaid(c.getString(nColTaid));
				abean.setDownname(c.getString(nColDownName));
				abean.setDownurl(c.getString(nColDownUrl));
				abean.setSdname(c.getString(nColSdname));
				abean.setAllsize(c.getString(nColAllSize));
				abean.setNowsieze(c.getString(nColNowSize));
				abean.setShownum(c.getInt(nColShowNum));
				// Same cleanup as down_GetWell: unfinished tasks whose partial file is gone are
				// dropped from the table after the cursor closes.
				if (new File(abean.getSdname()).exists()) {
					list.add(abean);
				} else {
					gone.add(abean.getTaid());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
			closeReadDB();
			// The deletes run only after closeReadDB, since each down_del opens and closes its own
			// write handle.
			for (String taid : gone) {
				down_del(taid);
			}
		}
		return list;
	}

	// ///////////////////////////////任务下载表(end)////////////////////////////////////////////////
}
