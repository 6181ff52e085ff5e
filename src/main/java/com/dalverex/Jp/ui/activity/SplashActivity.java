/*
 * Holds back the first launch until the user accepts the terms. Until then it shows text with two
 * tappable ranges that open the user agreement and the privacy page in ProtocolActivity. Accepting
 * stores isFirstStart=false in the SDK_MEMORY preferences and starts the game activity named by a
 * string resource; rejecting ends the process. Once the user has accepted, later launches go
 * straight to that game activity. The back key is consumed, so the screen cannot be left without
 * choosing.
 */
package com.dalverex.Jp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalverex.Jp.utils.AnimationUtil;
import com.dalverex.Jp.utils.ResUtil;
import com.dalverex.Jp.utils.ScreenUtil;

public class SplashActivity extends Activity {

    //url 拼接对应的gameId
    private String user_protocol_url = "https://www.gamesdk.example/privacy/%s/user.html";
    /**
     * Both URLs take the dalverex_game_id string resource in place of %s.
     */
    private String privacy_url = "https://www.gamesdk.example/privacy/%s/private.html";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the first-start check, so the window is full screen even when it forwards
        // at once.
        ScreenUtil.setActivityFullScreen(getWindow());

        SharedPreferences sp = getSharedPreferences("SDK_MEMORY", MODE_PRIVATE);
        boolean isFirstStart = sp.getBoolean("isFirstStart", true);
        // Returns before setContentView, so a returning user never has the consent layout
        // inflated.
        if (!isFirstStart) {
            startGameActivity();
            return;
        }

        setContentView(ResUtil.getLayoutId(this, "hg_act_splash"));

        TextView tvReject = findViewById(ResUtil.getId(this, "id", "tv_reject"));
        TextView tvAccess = findViewById(ResUtil.getId(this, "id", "tv_access"));
        setTextContent();
        //实现按钮点击缩放动画
        AnimationUtil.click(0.75f, tvReject, tvAccess);
        // 拒绝
        tvReject.setOnClickListener(v -> {
            finish();
            // System.exit(0) ends the whole app process, not just this activity.
            System.exit(0);
        });
        // 接受
        tvAccess.setOnClickListener(v -> {
            // apply updates the in-memory value at once and writes to disk in the background, so
            // the game starts without waiting for the write.
            sp.edit().putBoolean("isFirstStart", false).apply();
            startGameActivity();
        });
    }

    private void setTextContent() {
        TextView tvContent = findViewById(ResUtil.getId(this, "id", "tv_content"));
        String content = ResUtil.getString(this, "hg_splash_content");
        // The spans below use fixed offsets, [25,31) and [32,38), six characters each. They only
        // line up with the two titles if hg_splash_content keeps them at those positions. A string
        // shorter than 38 characters makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        // 点击《用户协议》
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                    String gameId = ResUtil.getString(SplashActivity.this, "dalverex_game_id");
                    // String.format puts the game id in place of %s; for example, id 123 gives the
                    // path /privacy/123/user.html.
                    String url = String.format(user_protocol_url , gameId);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 点击《隐私政策》
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
                    String gameId = ResUtil.getString(SplashActivity.this, "dalverex_game_id");
                    // Same substitution as the user agreement, but on the privacy template, for
                    // example giving /privacy/123/private.html.
                    String url = String.format(privacy_url , gameId);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same two ranges as the click spans, so the tappable text looks like links.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF008b8b")), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF008b8b")), 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(style);
    }

    /**
     * 启动游戏的入口
     */
    private void startGameActivity() {
        try {
            // The game activity is named by the dalverex_game_activity string resource. If that
            // class is not found, nothing starts and this activity is not finished.
            Class<?> act = Class.forName(ResUtil.getString(this, "dalverex_game_activity"));
            Intent intent = new Intent(this, act);
            // finish follows startActivity, so pressing back in the game does not return to this
            // screen.
            startActivity(intent);
            finish();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the consent screen cannot be dismissed with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
