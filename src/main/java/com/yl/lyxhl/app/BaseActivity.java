/*
 * Abstract base activity that prepares shared helpers in onCreate: the context, a database
 * service, an error-capture hook, a toast/dialog helper, a private preferences file with its
 * editor, the screen size and the app's version name. Each activity adds itself to the
 * application's list in onCreate and removes itself in onDestroy. onResume and onPause send paired
 * StatService calls. Subclasses run their setup through initAll, which calls four abstract steps
 * in a fixed order. dialog_Yes and dialog_No are empty hooks for subclasses to override.
 */
package com.yl.lyxhl.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.yl.lyxhl.db.DBService;
import com.yl.lyxhl.myerror.MyErroUtil;
import com.yl.lyxhl.utils.ContentData;
import com.yl.lyxhl.utils.LogTools;
import com.yl.lyxhl.utils.Toast_Dialog_My;

import java.text.SimpleDateFormat;

/**
 * activity的基类
 */
@SuppressLint("SimpleDateFormat")
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    // 获取上下文
    public Context context;
    /**
     * 获取toast或者弹出全屏消息给用户
     */
    public Toast_Dialog_My toastMy;
    /**
     * 加载数据时的显示给用户
     */
    public ProgressDialog pd;
    /**
     * 创建Gson对象
     */
    public Gson gson = new Gson();
    /**
     * 数据库操作对象
     */
    public DBService db;
    /**
     * 取数据时取出当前的日期和时间 d yyyy-MM-dd HH:mm
     */
    public SimpleDateFormat dataSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 取文件的时间 d yyyyMMddHHmmssSSS
     */
    public SimpleDateFormat fileSimple = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * Opened in onCreate as the private "ldxpbase" file; changes made through edit are saved only
     * when a caller commits or applies them.
     */
    public SharedPreferences shared;
    public SharedPreferences.Editor edit;
    /**
     * Zero means not yet measured; setWindow fills both values once.
     */
    public int windowWidth = 0;//手机屏幕的宽
    public int windowHeight = 0;//手机屏幕的高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上下文
        context = this;
        // Each activity creates its own database service.
        db = new DBService(context);// 创建数据库操作对象
        MyErroUtil.setMyError(this);//捕获提交的异常信息
        // 获取弹出信息体
        toastMy = new Toast_Dialog_My(this);
        // 把Activity存入Application中统一管理
        MyApplication.getInstance().addActivity(this);

        shared = getSharedPreferences("ldxpbase", MODE_PRIVATE);// 存用户信息
        edit = shared.edit();
        setWindow();//获取屏幕宽高
        getMyAppVerCode();//获取当前的版本号
    }

    /**
     * 统计activity的生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from the stats call is printed and swallowed, so the lifecycle
            // callback still finishes.
            StatService.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 统计activity的生命周期，同onResume成对出现，以计算用户使用应用的时长
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            StatService.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onCreate does not call this, so each subclass must call it itself. The order matters: views
     * must exist before initViewData fills them and before initEvent attaches listeners, and
     * initData loads the values that initViewData shows.
     */
    public void initAll() {
        initView();
        initData();
        initViewData();
        initEvent();
    }

    /***
     * 初始化View
     */
    public abstract void initView();

    /***
     * 初始化Data类
     */
    public abstract void initData();

    /***
     * 给View设置数据
     */
    public abstract void initViewData();

    /***
     * View设置事件
     */
    public abstract void initEvent();

    /***
     * 弹出提示后的点击结果
     */
    public void dialog_Yes(String tag) {

    }

    /**
     * Empty by default like dialog_Yes; tag tells an overriding subclass which prompt was
     * answered.
     */
    public void dialog_No(String tag) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances addActivity in onCreate so the application's list no longer holds a finished
        // activity.
        MyApplication.getInstance().removeActivity(this);
    }

    /**
     * 获取软件当前的版本号
     */
    public void getMyAppVerCode() {
        try {
            // Stores versionName (not versionCode) in a static field shared by all activities; if
            // the lookup fails, the previous value stays.
            ContentData.myAppVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭自己
     */
    public void myCloseActivity() {
        ((Activity) context).finish();
    }

    /**
     * 获取当前屏幕的宽和高
     */
    public void setWindow() {
        // Measures only while either value is unset; after a first call that sets 1080 by 1920,
        // both values are positive and later calls keep them.
        if (windowWidth <= 0 || windowHeight <= 0) {

            try {
                DisplayMetrics dm = getResources().getDisplayMetrics();// 获取当前手机的屏幕宽高
                windowWidth = dm.widthPixels;// 宽
                windowHeight = dm.heightPixels;// 高
                LogTools.printLog("windowWidth:" + windowWidth + ";windowHeight:" + windowHeight);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

}
