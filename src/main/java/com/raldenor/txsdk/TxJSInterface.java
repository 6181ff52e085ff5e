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
        runOnUi(new Runnable() {
            @Override
            public void run() {
                RaldenorSDK.ins().gameController.handlerJSEvent(actionId, actionValue);
            }
        });
    }

    /**
     * The game reports its cdn ({"cdn": ...}), as asked by WebGameController.forceReport.
     */
    @JavascriptInterface
    public void enterLogin(String cfgStr) {
        try {
            String cdn = new JSONObject(cfgStr).optString("cdn", "");
            RaldenorConfig.cdnUrl = cdn;
            TxGameData.getIns().account.putString("cdn", cdn);
        } catch (JSONException e) {
            MyLogger.e("enterLogin 参数解析失败:" + cfgStr);
        }
    }
}
