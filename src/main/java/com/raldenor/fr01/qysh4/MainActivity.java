/*
 * Runs the game's single Android screen and hands most of its work to the SDK singleton. onCreate
 * inflates the layout, calls preInitActivity, then passes the key views and a fragment container
 * to initActivity, and installs the third-party proxy before telling it the activity exists. Later
 * lifecycle callbacks, permission and activity results, touches and back presses all go through
 * the same singleton, whose step sequence and third-party state decide what gets forwarded.
 * Navigation is re-hidden each time the system shows it.
 */
package com.raldenor.fr01.qysh4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.lang.LanContextWrapper;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.SoftHideKeyBoardUtil;

public class MainActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate inflates anything, means every resource
        // lookup in this activity goes through the SDK's language wrapper.
        super.attachBaseContext(LanContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch first; only super's return value decides whether the event
        // counts as consumed.
        RaldenorSDK.ins().onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters below: the title feature must be requested before setContentView or
        // Android throws, and preInitActivity runs before initActivity.
        super.onCreate(savedInstanceState);
        //亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置layout
        setContentView(R.layout.activity_main);
        //预执行SDK初始化
        RaldenorSDK.ins().preInitActivity(this);
        //预设界面元素map
        TextView tv = findViewById(R.id.txUpdate);
        ImageView iv = findViewById(R.id.imageView);
        ProgressBar pr = findViewById(R.id.updateProgress);
        // The progress bar starts hidden; per the existing note, showing it is left to other code.
        pr.setVisibility(View.INVISIBLE); //自行控制进度显示
        Button btn = findViewById(R.id.loginBtn);
        VideoView videoView = findViewById(R.id.videoView);
        RelativeLayout rela = findViewById(R.id.mylayout);
        ImageView img = findViewById(R.id.img_main_age);

        // The views reach initActivity only as positions in this array, so reordering it changes
        // which view ends up in each slot.
        View[] uis = {tv, iv, pr, btn, videoView, rela, img};
        // The age image is hidden before initActivity runs, while the login button is hidden only
        // after it.
        img.setVisibility(View.INVISIBLE);

        FrameLayout fragContainer = findViewById(R.id.frag_container); //三方SDK fragment容器
        RaldenorSDK.ins().initActivity(this, uis, fragContainer);

        btn.setVisibility(View.INVISIBLE);
        // A click restarts the third-party login; proxy is already set because onCreate finishes
        // before any click can arrive.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.i("点击登陆游戏，重新登录SDK");
                //调用sdk
                RaldenorSDK.ins().third.proxy.preSDKLogin();
            }
        });

//实例化三方
        ThirdSDKController tsc = RaldenorSDK.ins().third;
        // setProxy must come first, because the next line calls onMainActivityCreate through
        // tsc.proxy.
        tsc.setProxy(new Haiwansh4Proxy());
        tsc.proxy.onMainActivityCreate(savedInstanceState);

        //隐藏虚拟功能键
        this.hideBottomUIMenu();

        //键盘问题
        SoftHideKeyBoardUtil.assistActivity(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start advances the SDK step sequence; onActivityResult advances it too.
        RaldenorSDK.ins().step.doStep();
        MyLogger.i("--------onMainactivityStart-------");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RaldenorSDK.ins().third.proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The proxy always gets the result, but the SDK's own permission handler runs only when
        // the step list contains "2"; with steps lacking "2", skip is true and the method returns.
        Boolean skipPermissionCheck = !RaldenorSDK.ins().step.steps.contains("2");
        MyLogger.i("是否跳过检查权限" + skipPermissionCheck);
        if (skipPermissionCheck) {
            return;
        }
        RaldenorSDK.ins().permission.onRequestPermissionsResult3(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RaldenorSDK.ins().step.doStep();
        ThirdSDKController tsc = RaldenorSDK.ins().third;
        // A third-party state below 1, for example 0, stops results reaching the proxy, though
        // doStep has already run.
        if (tsc.getState() < 1) {
            return;
        }
        tsc.proxy.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回键盘点击事件
     */
    @Override
    public void onBackPressed() {
        WebGameController gameController = RaldenorSDK.ins().gameController;
        // An empty web URL means no game has loaded, so Back asks to exit; otherwise the game
        // controller handles Back.
        if (gameController.getWebUrl().isEmpty()) { //未加载游戏
            //退出游戏弹窗
            RaldenorSDK.ins().reqExit();
        } else { //已加载游戏
            gameController.onBackPressed();
        }
    }

    protected void hideBottomUIMenu() {
        // Whenever the system makes its bars visible, they are hidden again after a 1000 ms delay
        // on a Handler bound to this thread.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MyLogger.i("docor view show : " + visibility);
                //在有虚拟功能键触发时候生效
                if (visibility == View.VISIBLE) {
                    //这种大概1s延迟隐藏虚拟键
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideVirtualKey();
                        }
                    }, 1000);
                }
            }
        });
        // Applies the hidden state right away, without waiting for a visibility change.
        setHideVirtualKey();
    }


    private void setHideVirtualKey() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        //布局隐藏在虚拟键下面
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // API levels 12 to 18 only hide navigation; at API 11 or below no flags are set.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode lets a swipe reveal the bars briefly without firing the
            // visibility listener's re-hide path as often.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |=
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE; //应用全屏运行但状态栏不会隐藏
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;//应用全屏运行但状态栏会强制隐藏
            decorView.setSystemUiVisibility(uiOptions);
            //添加了后可更好的实现全屏体验,
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
