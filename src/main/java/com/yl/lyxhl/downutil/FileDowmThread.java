/*
 * Downloads one file over HTTP into a local file, resuming from the byte offset saved in its
 * DownBean and saving progress to the database as it goes. run first makes one request only to
 * learn the content length. It then makes a second, ranged request and copies its body in 5 KB
 * chunks into a preallocated RandomAccessFile. The loop ends at end of stream, on a read failure,
 * or after doStop or doDelete closes the shared input stream. The flags and isdelete fields then
 * decide in the finally block whether progress is saved, the record and file are deleted, or
 * nothing more is done.
 */
package com.yl.lyxhl.downutil;

import android.content.Context;
import android.util.Log;

import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.entity.DownBean;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileDowmThread extends MyThread implements CallBackThread {
    private static String TAG = "FileDowmThread";
    private InputStream is;
    private RandomAccessFile file;
    private long end, start;
    // 用来表示是否删除
    private boolean isdelete = false;
    DecimalFormat df = new DecimalFormat("#.00");

    public int DOWN_SUCCESS = 1;

    private DownBean bean;
    private long current = 0;
    private String downurl;
    private Context context;
    private DBService dbservice;
    /**
     * Cleared only by iserror; when false, the finally block in run skips the database update or
     * deletion and the isend call.
     */
    private boolean flags = true;
    private boolean closeFlag = false;

    public FileDowmThread(Context context, DownBean bean) {
        this.flags = true;
        this.bean = bean;
        // Long.parseLong throws NumberFormatException on a non-numeric saved size, so the bean
        // must carry a number, such as "0" for a fresh download.
        start = Long.parseLong(bean.getNowsieze());
        this.context = context;
        this.downurl = bean.getDownurl();
        dbservice = new DBService(this.context);
        this.setMyname(bean.getTaid());
    }

    /**
     * Stops a running download by closing the input stream that run reads from; if close throws,
     * the reference is nulled so the loop's null check can also end it.
     */
    public void doStop() {
        try {
            if (is != null) {
                LogTools.printLog(TAG, "文件:" + bean.getDownname() + "暂停下载");
                is.close();
            }
        } catch (IOException e) {
            is = null;
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;

        LogTools.printLog(TAG, "文件:" + bean.getDownname()
                + ";开始下载");
        LogTools.printLog(TAG, "文件downurl:" + downurl
                + ";开始下载");
        try {
            // 先请求一次以获取文件总大小
            try {
                URL url = new URL(downurl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setConnectTimeout(50000);
                end = conn.getContentLength();// 根据响应获取文件大小

                bean.setAllsize(end + "");
                LogTools.printLog("bean.getSdname()总大小" + end);
                if (conn != null) {
                    conn.disconnect();
                }
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
                LogTools.printLog(TAG, "load errro is:" + e.toString());
            }
            // Sizes under 10 bytes, including the -1 that getContentLength gives for an unknown
            // length, abort through iserror, so finally does no database work.
            if (end < 10) {
                LogTools.printLog(TAG, "end is" + end);
                iserror();
                return;
            }
            // 定义URL
            URL url = new URL(downurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            if (start != 0) {
                current = start;
                LogTools.printLog(TAG, "开始断点续传!");
            } else {
                current = 0;
            }
            if (StringUtils.isEmpty(downurl)) {
                iserror();
                return;
            }
            LogTools.printLog(TAG, "文件从" + current + "开始下载,总长度:" + end);
            // Mode rwd writes each content change straight to storage; setLength preallocates the
            // full size and seek places writing at the resume offset, e.g. offset 2048 of 10240.
            file = new RandomAccessFile(bean.getSdname(), "rwd");
            LogTools.printLog(TAG, "文件:" + bean.getSdname() + "开始下载");
            file.setLength(end);
            file.seek(current);
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setConnectTimeout(50000);
            // 设置字符编码
            conn.setRequestProperty("Charset", "UTF-8");
            // 从已下载的位置开始请求剩余数据
            conn.setRequestProperty("Range", "bytes=" + current + "-" + end);
            // 获取远程连接的输入流
            is = conn.getInputStream();
            if (is != null) {
                byte[] bts = new byte[1024 * 5];
                while (true) {
                    int result = is.read(bts);
                    if (result == -1 || is == null) {
                        break;
                    }
                    file.write(bts, 0, result);
                    current += result;
                    // When no record exists for this taid, the first chunk inserts one with
                    // progress 0; each later chunk saves the new offset and percentage, so a later
                    // run can resume from nowsieze.
                    if (!dbservice.down_Query(bean.getTaid())) {
                        bean.setShownum(0);
                        LogTools.printLog("filename is:"
                                + bean.getDownname()
                                + "--"
                                + dbservice.down_Insert(bean));
                    } else {
                        bean.setNowsieze(current + "");
                        bean.setShownum(getShowNum());
                        this.pronum(getShowNum());
                        dbservice.down_Udpate(bean);
                    }
                    // chechTask returns true once the taid is no longer in the manager's name set,
                    // so removing the name with delTaskName stops this download.
                    if (MyThreadUtil.myThreadPoolManager
                            .chechTask(bean.getTaid())) {
                        doStop();
                    }
                }
                LogTools.printLog(TAG, "文件:" + bean.getDownname()
                        + "下载结束!");
            } else {
                LogTools.printLog(TAG, "文件:" + bean.getDownname()
                        + "inputstream为空!");
            }
            // Set to 100 when the loop ends without an exception; when flags is still true, the
            // finally block then rewrites shownum from current and end.
            bean.setShownum(100);
            bean.setNowsieze(current + "");
            dbservice.down_Udpate(bean);

        } catch (Exception e) {
            e.printStackTrace();
            LogTools.printLog(TAG, "load errro2 is:" + e.toString());
            // 删除时关闭流来停止读取，由finally删掉记录和文件
            if (!isdelete) {
                iserror();
            }
            LogTools.printLog(TAG, "网络连接不稳定，关闭文件:" + bean.getDownname()
                    + "的下载，已经下载了:" + current + ";一共" + end);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (file != null) {
                    file.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (flags) {
                Log.i(TAG,
                        "MyThreadUtil.fileDownThread:"
                                + MyThreadUtil.myThreadPoolManager.getTaskSize());
                if (this.isdelete) {
                    dbservice.down_del(bean.getTaid());
                    File f = new File(bean.getSdname());
                    if (f.exists()) {
                        f.delete();
                    }
                } else {
                    bean.setShownum(getShowNum());
                    bean.setNowsieze(current + "");
                    dbservice.down_Udpate(bean);
                }
                isend(bean);
            }

        }
    }

    /**
     * Truncated percentage downloaded: current 2560 of end 10240 gives 25. Whenever this is
     * reached, end is at least 10.
     */
    private int getShowNum() {
        return (int) (((float) current / (float) end) * 100);
    }

    /**
     * Sets isdelete before closing the stream, so the catch in run skips iserror and finally
     * deletes the record and the file.
     */
    public void doDelete() {
        isdelete = true;
        doStop();
    }

    @Override
    public void pronum(int nums) {
    }

    @Override
    public void isend(DownBean bean) {
        MyThreadUtil.myThreadPoolManager.delTaskName(bean.getTaid());
    }

    @Override
    public void iserror() {
        MyThreadUtil.myThreadPoolManager.delTaskName(bean.getTaid());
        flags = false;
    }

}
