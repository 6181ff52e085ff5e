/*
 * Every bridge method except enterLogin captures its arguments in a Runnable and posts it through
 * runOnUi, so the SDK and controllers are only touched on the main thread; enterLogin instead
 * parses its JSON directly on the bridge thread. The @JavascriptInterface annotation is what makes
 * each public method callable from page scripts; a method without it is not visible to the game.
 */
package com.raldenor.txsdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.raldenor.txsdk.controller.TxGameData;
import com.raldenor.txsdk.utils.MyLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web game's bridge, registered as window.txApp. Calls come in on the WebView's bridge thread
 * and are handed to the main thread.
 */
public class TxJSInterface {

    /**
     * Whenever getActivity returns null the runnable is dropped without logging, so the game's
     * call has no effect.
     */
    private void runOnUi(Runnable r) {
        Activity main = RaldenorSDK.ins().getActivity();
        if (main != null) main.runOnUiThread(r);
    }

    /**
     * An event from the game: txApp.handlerJSEvent(id, value) reaches
     * WebGameController.handlerJSEvent.
     */
    @JavascriptInterface
    public void handlerJSEvent(final int actionId, final String actionValue) {
        // The final arguments are captured by the runnable, which runs later on the main thread;
        // the bridge call returns at once without waiting for it.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().gameController.handlerJSEvent(actionId, actionValue);
            }
        });
    }

    /**
     * The game's error report (RaldenorSDK.postError), sent when GAME_COLLECT_ERROR is "1".
     */
    @JavascriptInterface
    public void postError(final String reason, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().postError(reason, msg);
            }
        });
    }

    /**
     * The game's watch report of one of its functions (RaldenorSDK.postWatch).
     */
    @JavascriptInterface
    public void postWatch(final String funcName, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().postWatch(funcName, msg);
            }
        });
    }

    /**
     * The game's language menu: the app's language dialog (RaldenorSDK.switchLanguage).
     */
    @JavascriptInterface
    public void switchLanguage() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().switchLanguage();
            }
        });
    }

    /**
     * The player shares from the game; the result comes back as TxGame.SDK_shareCallBack(0|1).
     */
    @JavascriptInterface
    public void txPlayerShare(final String json) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().gameController.txPlayerShare(json);
            }
        });
    }

    /**
     * The game reports its cdn ({"cdn": ...}), as asked by WebGameController.forceReport.
     */
    @JavascriptInterface
    public void enterLogin(String cfgStr) {
        try {
            // A missing cdn key becomes "" rather than an error; only malformed JSON reaches the
            // catch.
            String cdn = new JSONObject(cfgStr).optString("cdn", "");
            // The value goes both to RaldenorConfig.cdnUrl and to TxGameData's account Bundle
            // under "cdn", so either can be read later; on a parse failure both keep their old
            // values.
            RaldenorConfig.cdnUrl = cdn;
            TxGameData.getIns().account.putString("cdn", cdn);
        } catch (JSONException e) {
            MyLogger.e("enterLogin 参数解析失败:" + cfgStr);
        }
    }
}
