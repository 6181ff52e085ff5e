/*
 * Routes panel names to actions through one shared instance: switchFragment sends LOGIN to the
 * third-party proxy and only logs anything else, while clearFragment relies on the container id
 * stored earlier by setMainContent.
 */
package com.raldenor.txsdk.frags;

import android.app.Activity;
import android.view.ViewGroup;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.IThirdProxy;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * The framework's panels over the start screen, hosted in the fragment container. In this build
 * the LOGIN panel is the third-party SDK's login, which brings its own window; the framework's own
 * account panels (REGIST) are not part of it.
 */
public class FragmentManager {
    private static final FragmentManager INS = new FragmentManager();
    private int containerId;

    public static FragmentManager getIns() {
        return INS;
    }

    public void setMainContent(int containerViewId) {
        containerId = containerViewId;
    }

    public void switchFragment(String name) {
        IThirdProxy proxy = RaldenorSDK.ins().third.proxy;
        // REGIST, unknown names and a LOGIN with no proxy all end in the log line below.
        if (FragmentClassName.LOGIN.equals(name) && proxy != null) {
            proxy.preSDKLogin();
        } else {
            MyLogger.e("没有面板:" + name);
        }
    }

    /**
     * Empties the container.
     */
    public void clearFragment() {
        Activity main = RaldenorSDK.ins().getActivity();
        // Without an activity or a matching view there is nothing to clear, so the call does
        // nothing.
        ViewGroup container = main != null ? main.findViewById(containerId) : null;
        if (container != null) container.removeAllViews();
    }
}
