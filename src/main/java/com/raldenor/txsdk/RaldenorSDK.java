/*
 * Central singleton that connects an Android game shell to its startup controllers.
 * initApplication stores the application context, version data and config. initActivity then
 * attaches the host activity's views, installs a crash handler and registers the startup steps.
 * Nine controllers are registered with StepController, and the chain moves on when the main
 * activity resumes or when a MSG_STEP_OVER message reaches the internal handler. Shared state
 * lives on the singleton and its BaseController, so initApplication must run before initActivity,
 * and both must run before the exit, report, language and debug helpers that read base, third,
 * step or gameController.
 */
package com.raldenor.txsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.raldenor.txsdk.controller.AgreementController;
import com.raldenor.txsdk.controller.BaseController;
import com.raldenor.txsdk.controller.CpiAbiController;
import com.raldenor.txsdk.controller.OBBController;
import com.raldenor.txsdk.controller.PermissionController;
import com.raldenor.txsdk.controller.ResourceController;
import com.raldenor.txsdk.controller.StepController;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.RaldenorLoginController;
import com.raldenor.txsdk.controller.TxGameData;
import com.raldenor.txsdk.controller.UpdateController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.debugtool.FloatLogo;
import com.raldenor.txsdk.debugtool.TxGestureListener;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.lang.LangType;
import com.raldenor.txsdk.manager.LogFileManager;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.CCIDUtils;
import com.raldenor.txsdk.utils.CrashDialog;
import com.raldenor.txsdk.utils.CrashHandler;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.SoftHideKeyBoardUtil;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.utils.RaldenorHelper;
import com.raldenor.txsdk.utils.ToastUtil;
import com.raldenor.txsdk.utils.TxSharedPreference;

import java.io.File;
import java.io.IOException;
import java.util.Currency;
import java.util.Locale;

import okhttp3.RequestBody;

public class RaldenorSDK {

    /**
     * The instance is created lazily on the first call and returned to every later caller, so all
     * controllers share the same fields.
     */
    public static RaldenorSDK ins() {
        if (_ins == null) _ins = new RaldenorSDK();
        return _ins;
    }

    private static RaldenorSDK _ins = null;
    public BaseController base;
    public AgreementController agreement;
    public PermissionController permission;
    public CpiAbiController abi;
    public UpdateController updateController;
    public OBBController obb;
    public ResourceController res;
    public ThirdSDKController third;
    public StepController step;

    public RaldenorLoginController loginController;

    public WebGameController gameController;

    public String appId = "";

    /**
     * versionCode, versionName and isDebug are copied verbatim from initApplication and stay at
     * these defaults until it runs.
     */
    public int versionCode = 0;
    public String versionName = "";
    public Boolean isDebug = false;

    /**
     * Set in initApplication as Unix time in whole seconds, not milliseconds.
     */
    public long startTimestamp = 0;

    /**
     * Both arrays are lazily filled from the LANGUAGE_SETTING config by getLangs or
     * getDefaultLocaleId and then cached for the process lifetime; langs[i] is the display name
     * for langIds[i].
     */
    private String[] langs;
    private String[] langIds;
    public int curLangTag;
    public boolean isWebViewInit = true;
    public boolean useThirdExit = false;// 是否使用第三方的退出功能
    public boolean useThirdAgreement = false;
    private FloatLogo mFloat;

    /**
     * Gates onTouchEvent, so when false the debug gesture detector never sees touches.
     */
    public boolean enableDebugTool = true;

    /**
     * Created in initApplication, so onTouchEvent must not be called before it while
     * enableDebugTool is true.
     */
    private GestureDetector gestureDetector;

    /**
     * Runs as the InitConfig.load callback and only logs whether the config reports itself
     * initialised.
     */
    private void init() {
        MyLogger.i("初始化完成");
        MyLogger.i("is init config :"+InitConfig.isInit);
    }


    // 初始化, 加载资源, 加载配置...
    public void initApplication(Context ctx, String _appId, int _vCode, String _vName, Boolean _isDebug) {
        MyLogger.i("initApplication");

        // A fresh BaseController replaces any earlier one, and initActivity later fills its view
        // fields, so the context must be set here first.
        base = new BaseController();
        base.context = ctx;
        appId = _appId;
        versionCode = _vCode;
        versionName = _vName;
        isDebug = _isDebug;
        startTimestamp = System.currentTimeMillis() / 1000;

        LogFileManager.ins().retainLogFile();


        /* -----配置初始化开始------*/
        try {
            // A failed load is only logged, and initialisation continues, so later getSetting
            // calls run against whatever InitConfig holds.
            InitConfig.load(new RaldeNorCallBackListener<Void>() {
                public void onCallback(Void v) {
                    RaldenorSDK.ins().init();
                }
            });
        } catch (IOException e) {
            MyLogger.e("未正确加载init");
        }
        /* -----配置初始化结束------*/

        /*---- GUI 初始化开始 -----*/
        ToastUtil.initialize((Application) ctx);
        // The cast in the line above requires ctx to be the Application itself; an Activity or
        // other Context throws ClassCastException.
        gestureDetector = new GestureDetector(ctx, new TxGestureListener());
    }
    public void preInitActivity(Activity activity){
        MyLogger.i("preInitActivity");
        this.initWebView(activity);
    }
    // 初始化准备, 创建视频, 进度条等
    // 创建模板UI (布局),设置DOM (由各第三方自行实现托管)
    public void initActivity(Activity activity,View[] views,FrameLayout fragLayout) {
        MyLogger.i("initActivity");
        base.main = activity;
        // Views are positional: 0 update text, 1 background image, 2 progress bar, 3 login button,
        // 4 video, 5 relative layout, 6 age icon. A shorter array leaves the trailing fields null
        // (e.g. length 3 leaves loginBtn, video, relativeLayout and ageIcon null), and a wrong
        // view type at a position throws ClassCastException.
        base.txUpdate = (TextView)(views.length>0?views[0]:null);
        base.bgImage = (ImageView)(views.length>1?views[1]:null);
        base.updateProgress = (ProgressBar)(views.length>2?views[2]:null);
        base.loginBtn = (Button)(views.length>3?views[3]:null);
        base.video = (VideoView) (views.length>4?views[4]:null);
        base.relativeLayout = (RelativeLayout)(views.length>5?views[5]:null);
        base.ageIcon = (ImageView)(views.length>6?views[6]:null);

        CrashHandler ch = CrashHandler.getInstance();
        // base.context must be the Application passed to initApplication, so that method has to
        // run first.
        Application application = (Application) base.context;
        ch.init(application.getApplicationContext(), application, new CrashHandler.UpdateErrorInfoListener() {
            @Override
            public void onUpdateErrorInfo(String errinfo) {
                // On an uncaught error the crash text is handed to CrashDialog in a new task, then
                // the current activity is finished and the process exits.
                Intent intent = new Intent(activity, CrashDialog.class);
                intent.putExtra("errMsg", errinfo);
                MyLogger.e("crash by:"+errinfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());//结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
            }
        });

        // Fragments are placed into fragLayout by its id, so the layout must have an id set.
        FragmentManager.getIns().setMainContent(fragLayout.getId());
        /*---- GUI 初始化完成 -----*/
        initStep();
        registActivityCallBack(activity);
        SoftHideKeyBoardUtil.assistActivity(activity);
    }
    /**
     * Each call replaces all controller fields and the StepController with new instances. Each
     * controller is registered under its own number from 1 to 9, which differs from the order of
     * the statements below (update is created first but registered as 3).
     */
    public void initStep(){
        step = new StepController();
        step.init();

        // 初始化更新
        updateController = new UpdateController();
        ins().step.registStep(3, updateController);

        // 协议
        agreement = new AgreementController();
        ins().step.registStep(1, agreement);

        // 权限
        permission = new PermissionController();
        ins().step.registStep(2, permission);

        // 检测CPI, ABI
        abi = new CpiAbiController();
        ins().step.registStep(4, abi);

        // OBB 下载, 安装
        obb = new OBBController();
        ins().step.registStep(5, obb);

        // 检测版本对应的资源更新
        res = new ResourceController();
        ins().step.registStep(6, res);

        // 初始化SDK
        third = new ThirdSDKController();
        ins().step.registStep(7, third);

        // 登陆
        loginController = new RaldenorLoginController();
        ins().step.registStep(8, loginController);

        // WebView启动游戏
        gameController = new WebGameController();
        ins().step.registStep(9, gameController);
    }
    public static final int MSG_STEP_OVER = 1;

    /**
     * Only MSG_STEP_OVER is handled; any other what value posted through the send methods is
     * dropped.
     */
    private static class  MySDKHandler extends Handler {
        public void handleMessage(Message nextMessage) {
            if(nextMessage.what==MSG_STEP_OVER){
                RaldenorSDK.ins().stepOver();
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that first calls ins(), and throws if that
     * thread has none, so the singleton must first be touched on a looper thread such as the main
     * thread.
     */
    private Handler mySDKHandler = new MySDKHandler();
    private void stepOver() {
        step.doStep();
    }


    public Activity getActivity(){
        return base.main;
    }

    // 请求退出
    public void reqExit(){
        // With useThirdExit set, exit handling is delegated entirely to the third-party proxy and
        // no dialog or local exit runs; this requires initStep to have created third.
        if (useThirdExit)
        {
            third.proxy.methodInvoke("exitApp", "");
            return;
        }

        Activity activity = RaldenorSDK.ins().getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Uses the activity stored by initActivity; all four dialog texts come from string
        // resources.
        String title = activity.getString(R.string.apk_exit_title);
        String msg = activity.getString(R.string.apk_exit_msg);
        String pos = activity.getString(R.string.apk_exit_confirm);
        String neg = activity.getString(R.string.apk_exit_cancel);
        builder.setTitle(title)
                .setMessage(msg)
                .setNegativeButton(neg, new DialogInterface.OnClickListener() {
                    @Override
                    public  void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(pos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    // 退出
    public void exit() {
        destroy();
        System.exit(0);

    }
    // 摧毁
    private void destroy() {
        // webview
        if (gameController != null) gameController.destroy();
    }

    // WebView 初始化
    private void initWebView(Activity activity) {
    }

    // 隐藏等待框
    public void hideWaitDialog(){
        ins().base.hideWaitDialog();
    }


    // 退出登录
    public void loginOut() {
        // Requires initStep to have run, since third is read without a null check.
        ins().third.proxy.loginOut("");
    }

    // 上报错误
    public void postError(String reason, String msg) {
        // Error reporting is opt-in: anything other than the exact string "1" for
        // GAME_COLLECT_ERROR disables it.
        if (!"1".equals(InitConfig.getSetting("GAME_COLLECT_ERROR"))) {
            return;
        }

        String url = InitConfig.getSetting("GAME_REPORT_ERROR_URL");
        if (url.isEmpty()) return;

        JsonObject formData = getReportData();


        // The payload is plain concatenation, not JSON encoding: account "a1" and msg "boom" give
        // {acc:a1,msg:boom}. Values are not quoted or escaped.
        String data = "{";
        // Here third may be null or unlogged, in which case the account is omitted from both the
        // form and the data string.
        if (third != null && third.loginUser != null) {
            String acc = third.loginUser.getString("account");
            formData.addProperty("acc", acc);
            data += "acc:" + acc + ",";
        }
        data += "msg:" + msg;
        data += "}";

        formData.addProperty("data", data);

        MyLogger.e(">>>>>游戏报错上报:"+reason+data);

        RequestBody reqBody = RaldenorHelper.getPhpRequest(formData);

        RaldenorHelper.sendPhpPost(url, new NetRequestListener() {
            @Override
            public void OnCallBack(int exeType, String data) {
                MyLogger.d("错误上报返回: code=" +exeType+"reson="+data);
            }
        }, reqBody);
    }
    // 上报监测
    public void postWatch(String funcName, String msg) {

        // Unlike postError, there is no config switch, so an empty GAME_REPORT_WATCH_URL is the
        // only way to turn it off.
        String url = InitConfig.getSetting("GAME_REPORT_WATCH_URL");
        if (url.isEmpty()) return;

        JsonObject formData = getReportData();

        formData.addProperty("name", funcName);

        String data = "{";
        // third is dereferenced without a null check, so this must only be called after initStep.
        if (third.loginUser != null) {
            String acc = third.loginUser.getString("account");
            data += "acc:" + acc + ",";
            formData.addProperty("acc", acc);
        }
        data += "msg:" + msg;
        data += "}";

        formData.addProperty("data", data);

        MyLogger.i(">>>>>游戏监测上报:"+funcName+" "+data);

        RequestBody reqBody = RaldenorHelper.getPhpRequest(formData);

        RaldenorHelper.sendPhpPost(url, new NetRequestListener() {
            @Override
            public void OnCallBack(int exeType, String data) {
                MyLogger.d("成功上报返回: code=" +exeType+"reson="+data);

            }
        }, reqBody);
    }
    // 上报日志
    public void postAppLog() {

        String url = InitConfig.getSetting("GAME_REPORT_LOG_URL");
        if (url.isEmpty()) return;

        JsonObject formData = getReportData();

        // An empty path means no log zip was produced, so nothing is sent and no tip is shown.
        String logZipFile = LogFileManager.ins().getLogZipFile(0);
        if(logZipFile.isEmpty()) return;

        File file = new File(logZipFile);
        // A path that was produced but no longer exists is treated as an earlier successful
        // upload, because the callback below deletes the zip after sending.
        if (!file.exists()) {
            MyLogger.i("日志文件生成过但找不到,说明已经上传过了.");
            RaldenorSDK.ins().showTipsLong("Upload success 1");
            return;
        }

        RequestBody reqBody = RaldenorHelper.getFileRequest(file,formData);

        RaldenorHelper.sendPhpPost(url, new NetRequestListener() {
            @Override
            public void OnCallBack(int exeType, String data) {
                MyLogger.d("上报返回: code=" +exeType+"reson="+data);
                // Only exeType 0 shows the success tip, but the zip is deleted on every callback,
                // so a failed upload is not retried with the same file.
                if(exeType==0)RaldenorSDK.ins().showTipsLong("Upload success 2");
                try {
                    file.delete();
                }catch (Exception e){
                    MyLogger.i("删除文件失败");
                }


            }
        }, reqBody);
    }

    /**
     * Builds the common fields for all three reports: project and platform from config, channel
     * from the third-party pay flag, and the device id with its type 1. Requires base and third to
     * be initialised.
     */
    private JsonObject getReportData() {
        JsonObject formData = new JsonObject();
        String ccid = CCIDUtils.getUniqueId(base.context);

        String proj = InitConfig.getSetting("GAME_PROJ_NAME");
        String plat = InitConfig.getSetting("GAME_PLAT_NAME");
        formData.addProperty("proj", proj);
        formData.addProperty("plat", plat);
        formData.addProperty("chan", ins().third.proxy.getPayFlag());
        formData.addProperty("ccid", ccid);
        formData.addProperty("ccty", 1);//ccid类型

        Bundle heroBundle = TxGameData.getIns().hero;
        // Bundle.getInt returns 0 for a missing key, so pid and sid are only sent once a role and
        // server with positive ids have been recorded.
        int roleId = heroBundle.getInt("roleId");
        if (roleId > 0) formData.addProperty("pid", roleId);
        int sid = heroBundle.getInt("serverId");
        if (sid > 0) formData.addProperty("sid", sid);
        return formData;
    }

    /**
     * Shows nothing until initActivity has set the activity; unlike showTipsLong it does not
     * switch to the UI thread, so callers must already be on it.
     */
    public void showTips(String tips) {
        Activity activity = getActivity();
        if(activity!=null){
            ToastUtil.show(tips);
        }
    }
    public void showTipsLong(final String tips){
        Activity activity = getActivity();
        if(activity!=null){
            // Posted to the UI thread so this can be called from network callbacks such as
            // postAppLog's.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(tips,true);
                }
            });

        }
    }


    // 判断网络是否打开
    public boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network at all, not only when it is disconnected.
        return connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isConnected();
    }

    public String getPackageName(){
        return RaldenorSDK.ins().base.context.getPackageName();
    }
    public  String getPackageSize(){
        PackageManager packageManager = ins().base.context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            // APK file size in MiB truncated to two decimals: 10,000,000 bytes / 1,048,576 =
            // 9.5367, times 100 floored to 953, giving "9.53M".
            return Math.floor(1.0 * new File(applicationInfo.sourceDir).length() / (1024 * 1024) * 100)/100+"M";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails.
        return "check error";
    }
    public String getPackageInfo(){
        // Builds a newline-separated diagnostic text from the package, device build fields and
        // three config values.
        String info = "package info :";

        info+= "\npack_name : "+getPackageName();
        info+= "\npack_size : "+getPackageSize();
        info+= "\ndevice : "+ Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE;

        info+= "\ntsDate : "+InitConfig.getSetting("GAME_TS_DATE");
        info+= "\nversionDate : "+InitConfig.getSetting("GAME_VERSION_DATE");
        info+= "\nupdateUrl : "+InitConfig.getSetting("AUTO_UPDATE_URL");

        return info;
    }

    //-----------语言相关--------
    public int getDefaultLocaleId(){
        // LANGUAGE_SETTING is a comma list of numeric ids; a missing setting falls back to "0".
        // Entries must be plain integers without spaces, or Integer.valueOf throws
        // NumberFormatException.
        if(langIds==null){
            String langs_cfg = InitConfig.getSetting("LANGUAGE_SETTING");
            if(langs_cfg==null) langs_cfg = "0";
            langIds = langs_cfg.split(",");
        }
        // The first listed id is the default: "2,1" returns 2.
        return Integer.valueOf(langIds[0]);
    }
    public String[] getLangs(){
        if(langIds==null){
            String langs_cfg = InitConfig.getSetting("LANGUAGE_SETTING");
            if(langs_cfg==null) langs_cfg = "0";
            langIds = langs_cfg.split(",");
        }
        // Each id is a 1-based tag into LangType.langs. Any tag out of range falls back to the
        // first name: "0" gives idx -1, which maps to LangType.langs[0].
        if(langs == null){
            langs = new String[langIds.length];
            for (int i = 0; i < langIds.length; i++) {
                int tag = Integer.valueOf(langIds[i]);
                int idx = tag - 1;
                if (idx < 0 || idx > LangType.langs.length - 1) {
                    langs[i] = LangType.langs[0];
                } else {
                    langs[i] = LangType.langs[idx];
                }
            }
        }
        return  langs;
    }
    /**
     * Returns the position of the stored id string in langIds, or -1; it compares text, so "02"
     * does not match "2". langIds must already be loaded.
     */
    private int findLangIdx(String shareVal) {
        for (int i = 0; i < langIds.length; i++) {
            if (shareVal.equals(langIds[i])) return i;
        }
        return -1;
    }
    public void switchLanguage() {
        // 多语言切换
        getLangs();
        // With one language or fewer there is nothing to choose, so no dialog is shown.
        if (langs.length <= 1) return;
        // The preference key is package name plus "_language", shared with switchLanguageByType.
        String shareVal_key = ins().getPackageName() + "_language";
        String shareVal = TxSharedPreference.get(shareVal_key);
        if (shareVal == null) shareVal = langIds[0];// 设置默认语言

        int selected = findLangIdx(shareVal);
        // A stored id no longer in the config list falls back to preselecting the first entry.
        if (selected == -1) selected = 0;

        MyLogger.i("shareVal:" + shareVal + " | selected:" + selected + " | langIds:" + String.join(",", langIds));
        Activity activity = RaldenorSDK.ins().getActivity();

        AlertDialog.Builder listDialog = new AlertDialog.Builder(activity);
        listDialog.setSingleChoiceItems(langs, selected, new  DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is a dialog index into langs, and the same index into langIds gives the id
                // that is saved.
                int langId = Integer.parseInt(langIds[which]);
                switchLanguageByType(langId);

            }
        });

        AlertDialog alertDialog = listDialog.create();
        alertDialog.show();
    }

    // 设置显示语言
    public void switchLanguageByType(int type) {
        // Returns early until the language list has been loaded by getLangs or getDefaultLocaleId.
        // type is not checked against that list, so any non-negative id is stored.
        if (langIds == null) return;
        if (type < 0) return;

        String shareVal_key = ins().getPackageName() + "_language";
        TxSharedPreference.set(shareVal_key, type+"");

        Activity activity = RaldenorSDK.ins().getActivity();
        Context ctx = RaldenorSDK.ins().base.context;

        // The step index is reset and fragments cleared before the activity is recreated, so the
        // startup steps begin again in the new activity.
        RaldenorSDK.ins().step.curr = -1;
        FragmentManager.getIns().clearFragment();
        // 刷新页面
        activity.finish();
        Intent intent = new Intent(ctx, activity.getClass());
        // CLEAR_TASK with NEW_TASK starts the same activity class in a fresh task, so the old
        // task's activities do not remain behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    public void onTouchEvent(MotionEvent event){
       if(enableDebugTool) gestureDetector.onTouchEvent(event);
    }
    public  void showFloatView(){
        // A float logo already built is only shown again; it is built once with the current
        // activity and kept.
        if(mFloat!=null){
            mFloat.show();
            return;
        }

        Activity activity = getActivity();
        mFloat = new FloatLogo.Builder()
            .withActivity(activity)
            .logo(BitmapFactory.decodeResource(activity.getResources(),R.drawable.game_logo))
            .drawCircleMenuBg(true)
            .backMenuColor(0xFFE4E3E1)
            .defaultLocation(1).show();
    }
    public void hideFloatView(){
        // Both of these helpers do nothing until showFloatView has built the float logo.
        if(mFloat!=null) mFloat.hide();
    }

    public void appendDebugText(String text){
        if(mFloat!=null) mFloat.appendLogText(text);
    }


    /**
     * Only events for the activity passed in are acted on; other activities of the application are
     * ignored.
     */
    private void registActivityCallBack(Activity main) {
        main.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if(activity==main){
                    // Every resume of the main activity, including the first, calls step.doStep
                    // after notifying gameController, so the step chain is driven by resumes as
                    // well as by MSG_STEP_OVER.
                    RaldenorSDK.ins().gameController.onActivityResumed(activity);
                    RaldenorSDK.ins().step.doStep();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if(activity==main){
                    MyLogger.i("---------- raldenorSDK on MainActivity Stopped ---------");
                    // Stopping the main activity flushes the buffered log lines through
                    // MyLogger.saveLogArr.
                    MyLogger.saveLogArr();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A relaunched activity registers its own callbacks, so these go with theirs.
                if(activity==main){
                    main.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public String getCurrencyCode(){
        Locale locale = Locale.getDefault();
        // A language with no country, such as the plain "en" LanContextWrapper sets, has no
        // currency (Currency.getInstance throws), so the device's own region gives it.
        if (locale.getCountry().isEmpty()) locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        // Currency.getInstance still throws IllegalArgumentException if the resulting country has
        // no supported currency.
        Currency currency = Currency.getInstance(locale);
        String code = currency.getCurrencyCode();
        MyLogger.i("currency:"+code+" "+currency.getDisplayName());

        return code;
    }



    /**
     * resId must be a raw resource of this package; the video fills base.relativeLayout, so
     * initActivity must have been given a view at position 5.
     */
    public void showVideoView(int resId) {
        Activity activity = RaldenorSDK.ins().getActivity();
        String packName = activity.getPackageName();
        final VideoView video =new VideoView(activity);
        int width =LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams para;
        para = new LinearLayout.LayoutParams(width,height);
        video.setLayoutParams(para);

        String path = Uri.parse("android.resource://" + packName + "/" + resId).toString();
        MyLogger.i("播放mp4:"+path);
        video.setVideoPath(path);
        // Z-order on top keeps the video surface above the other views of the window.
        video.setZOrderOnTop(true);

        //循环播放，记得在setOnPrepared中加，防止闪屏
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //判断视频播放状态
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //开始播放时背景透明
                            video.setBackgroundColor(0);
                        }
                        // Returning true marks every info event as handled.
                        return true;
                    }
                });
                mp.start();
                mp.setLooping(true);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        base.relativeLayout.addView(video);
        // VideoView defers a start request made before preparation until the player is ready, and
        // the prepared listener above also starts and loops it.
        video.start();
    }
    public void delayCall(final RaldeNorCallBackListener callback, int time){
        // The Handler binds to the calling thread's Looper, so the callback runs on that thread
        // after time milliseconds and always receives null.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callback.onCallback(null);
            }
        }, time);
    }

    /**
     * These helpers queue onto the SDK handler; only MSG_STEP_OVER has an effect, and delays are
     * in milliseconds.
     */
    public void sendMessage2SDK(int what) {
        mySDKHandler.sendMessage(mySDKHandler.obtainMessage(what));
    }
    public void sendMessage2SDK(int what,Object obj) {
        mySDKHandler.sendMessage(mySDKHandler.obtainMessage(what,obj));
    }
    public void sendMessageDelayed(int what,Object obj,long delay) {
        mySDKHandler.sendMessageDelayed(mySDKHandler.obtainMessage(what,obj),delay);
    }
    public void sendEmptyMessage2SDK(int what) {
        mySDKHandler.sendEmptyMessage(what);
    }
    public void sendEmptyMessageDelayed(int what,long delay) {
        mySDKHandler.sendEmptyMessageDelayed(what,delay);
    }



}
