/*
 * Robolectric test of the exit-game dialog: DalverexSDK.exitGame on a launched screen shows the
 * title 退出游戏, and tapping cancel calls only onCancel and closes the dialog.
 */
package com.dalverex.Jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalverex.Jp.listener.ExitGameListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.Screen;

@RunWith(RobolectricTestRunner.class)
public class DalverexSDKTest {

    @Test
    public void exitGameShowsTipsAndCancelReachesTheListener() {
        StringBuilder calls = new StringBuilder();
        DalverexSDK.getInstance().exitGame(Screen.launch(), true, new ExitGameListener() {
            @Override
            public void onConfirm() {
                calls.append("confirm");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        Screen.idle(0);
        assertEquals("退出游戏", Screen.text("tv_title"));

        Screen.click("tv_cancel");
        // calls holds only "cancel", so onConfirm never ran.
        assertEquals("cancel", calls.toString());
        // tv_submit no longer being found shows the dialog closed after cancel.
        assertNull(Screen.find("tv_submit"));
    }
}
