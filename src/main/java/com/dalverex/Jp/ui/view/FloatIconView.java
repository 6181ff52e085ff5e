/*
 * A draggable floating icon added directly to the WindowManager as its own window and kept as a
 * single shared instance. A move beyond a density-based threshold counts as a drag: the window
 * follows the finger and, on release, snaps to the nearer side edge. A smaller move counts as a
 * tap and opens the FloatWindow. show starts a 3-second CountDownTimer, which every release
 * restarts while the icon is shown. When the timer finishes outside a drag, it slides the icon
 * half out of view toward its edge and dims it, and the next touch-down restores it. show and hide
 * pair addView with removeView, guarded by isShowing, and destroy also clears the shared instance.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;

public class FloatIconView extends RelativeLayout {
    /**
     * Only one icon exists at a time. getInstance builds it with the first activity it receives
     * and returns that same object afterwards, ignoring later arguments.
     */
    private static FloatIconView instance;
    private View view;
    private Activity activity;
    private CountDownTimer countDownTimer;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Records the edge the icon last snapped to. The timer uses it to decide which way to shift
     * the image.
     */
    private int currentPosition = LEFT;

    private boolean isShowing = false;
    private float mTouchStartX, mTouchStartY; // 开始的位置
    private float x, y; // 结束的位置

    /**
     * Set from the default display. screenWidth decides the snap side and the right-edge x.
     */
    private int screenHeight, screenWidth;

    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private ImageView iv_float;

    /**
     * Comes from the dpi table in dragDistance. The move threshold is a third of this value.
     */
    private int dragDistance;
    private boolean isScroll; // 是否滑动了

    public static FloatIconView getInstance(Activity activity) {
        if (instance == null) instance = new FloatIconView(activity);
        return instance;
    }
    public FloatIconView(Activity context) {
        super(context);
        activity = context;
        initView(context);
    }

    private void initView(Activity context) {
        // Inflating into this view returns the view itself, so view and this are the same object
        // for addView, removeView and updateViewLayout.
        view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "hg_float_icon_view"), this);
        iv_float = view.findViewById(ResUtil.getId(context, "id", "iv_float"));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This local value, not the field of the same name, sets the starting y. For example, a
        // height of 2000 gives y = 800.
        int screenHeight = dm.heightPixels;
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        dragDistance = dragDistance(dm.densityDpi);

        lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // Touches outside the icon go on to the windows behind it, and the icon never takes key
        // focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes lp.x and lp.y plain offsets from the screen's top-left corner.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = 2 * screenHeight / 5;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-absolute, while getX and getY are relative to the icon. Their
        // difference in updateViewPosition keeps the finger at the same spot on the icon.
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Undoes the dimming and half-hide applied by the timer's onFinish.
                iv_float.setAlpha(1f);
                iv_float.setScrollX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // Drag threshold is dragDistance/3, e.g. 320 dpi gives 96, so 32 px. Smaller moves
                    // return without setting isScroll, so a small jitter still counts as a click.
                    if (Math.abs(mTouchStartX - event.getX()) > dragDistance / 3 || Math.abs(mTouchStartY - event.getY()) > dragDistance / 3) {
                        updateViewPosition();
                    } else {
                        return true;
                    }
                }
                // Once set, every later move in this gesture follows the finger, and the release
                // counts as a drag instead of a tap.
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    // 更新浮动窗口位置参数
                    autoView();
                    // Cancelling and then starting restarts the full 3-second countdown, measured
                    // from this release.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                } else {
                    onClick();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                }
                // Clears the gesture state so the next touch-down starts fresh.
                isScroll = false;
                mTouchStartX = 0;
                mTouchStartY = 0;
                break;

        }
        return true;
    }

    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        lp.x = (int) (x - mTouchStartX);
        lp.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(this, lp);
    }

    /**
     * 点击悬浮图标，显示悬浮窗
     */
    private void onClick() {
        FloatWindow.getInstance(activity).show();
    }

    private void autoView() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        // Tests whether the icon's center lies left of the screen's center. For example, with a
        // 1080 px screen and a 120 px icon, a left edge below 480 snaps to the left.
        if (location[0] < screenWidth / 2 - this.getWidth() / 2) {
            // 需要更新浮动窗口位置参数
            updateViewPosition(LEFT);
        } else {
            // 需要更新浮动窗口位置参数
            updateViewPosition(RIGHT);
        }
    }

    private void updateViewPosition(int type) {
        switch (type) {
            case LEFT:
                currentPosition = LEFT;
                lp.x = 0;
                break;
            case RIGHT:
                currentPosition = RIGHT;
                // The snap side is stored before the move, so the dimming timer shifts the image
                // toward the edge the icon now sits on.
                lp.x = screenWidth;
                break;
            default:
                break;
        }
        wm.updateViewLayout(this, lp);
    }

    /**
     * 显示悬浮窗
     */
    public void show() {
        // The guard prevents adding the same view twice, which WindowManager rejects with an
        // exception.
        if (isShowing) return;
        HiLog.d("显示悬浮窗");
        wm.addView(view, lp);
        // Each show creates and starts a fresh timer, and hide cancels it and sets it to null.
        initCountDownTimer();
        isShowing = true;
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        if (isShowing) {
            HiLog.d("隐藏悬浮窗");
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            wm.removeView(view);
            isShowing = false;
        }
    }

    /**
     * 销毁悬浮图标
     */
    public void destroy() {
        // After the instance is cleared, the next getInstance call builds a new icon with the
        // activity it is given.
        if (instance != null) {
            hide();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            instance = null;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    // 根据屏幕密度返回拖动判定距离
    private int dragDistance(int densityDpi) {
        // Maps density to a drag distance. For example, 240 dpi gives 72, which means a 24 px
        // threshold, and anything above 320 dpi gives 108.
        if (densityDpi <= 120) {
            return 36;
        } else if (densityDpi <= 160) {
            return 48;
        } else if (densityDpi <= 240) {
            return 72;
        } else if (densityDpi <= 320) {
            return 96;
        } else {
            return 108;
        }
    }

    private void initCountDownTimer() {
        // Runs for 3000 ms with 1000 ms ticks. onTick cancels it whenever a drag is in progress,
        // and onFinish dims the icon only outside a drag.
        countDownTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onFinish() {
                if (!isScroll) {
                    // A positive scrollX moves the image left, hiding half of it past the left
                    // edge, and a negative one moves it right. For example, a 120 px icon shifts
                    // by 60 px.
                    if (currentPosition == LEFT)
                        iv_float.setScrollX(view.getWidth() / 2);
                    else iv_float.setScrollX(-view.getWidth() / 2);
                    iv_float.setAlpha(0.4f);
                } else {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isScroll) {
                    countDownTimer.cancel();
                }
            }

        }.start();
    }
}
