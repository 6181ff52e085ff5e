/*
 * Checks the SDK's share entry points by catching the intents they start rather than letting
 * another app open. It covers native text and image shares, their return codes, and the deep links
 * built by openTapShare, openTapReview and jumpToTap. started() pops one recorded launch at a
 * time, so each assertion consumes exactly one intent, and null means nothing new was launched.
 */
package com.dalverex.Jp.utils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalverex.Jp.DalverexSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import player.Game;
import player.Screen;
import player.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private final DalverexSDK sdk = DalverexSDK.getInstance();

    /** The intent the app just asked to start, not yet taken by the screen driver. */
    private static Intent started() {
        // Robolectric returns and removes the oldest recorded intent, or null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Equal names give equal URI lists, which lets the EXTRA_STREAM list be compared with
     * assertEquals.
     */
    private static ArrayList<Uri> images(String... names) {
        ArrayList<Uri> list = new ArrayList<>();
        for (String name : names) {
            list.add(Uri.parse("content://media/external/images/" + name));
        }
        return list;
    }

    @After
    public void closeTheGame() {
        Screen.close();
    }

    @Test
    public void nativeShareHandsTextToQqAndImagesToWeChatThroughAChooser() {
        Activity main = SignedIn.start("13300000001", null);
        // A return of 0 means the share started; the launched intent is a chooser, so the targeted
        // send intent is unwrapped from its EXTRA_INTENT.
        assertEquals(0, sdk.shareTextNatively(main, "Come and play", 101));
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq/.activity.JumpActivity Come and play",
                text.getComponent().flattenToShortString() + " " + text.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(0, sdk.shareImagesNatively(main, images("1", "2"), 102));
        Intent pictures = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // Several images go out as one ACTION_SEND_MULTIPLE intent, with the URIs in EXTRA_STREAM
        // in the order given.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, pictures.getAction());
        assertEquals("com.tencent.mm/.ui.tools.ShareImgUI", pictures.getComponent().flattenToShortString());
        assertEquals(images("1", "2"), pictures.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyInputIsMinus2AnOtherTypeMinus1AndNoAppToTakeItMinus3() {
        Activity main = Game.start();
        // The return codes are -2 for null or empty input, even when the type 7 is also
        // unsupported, -1 for a type that does not fit the payload, and -3 when nothing can take
        // the intent.
        assertEquals(-2, sdk.shareImagesNatively(main, new ArrayList<>(), 101));
        assertEquals("empty wins over the type", -2, sdk.shareImagesNatively(main, null, 7));
        assertEquals(-2, sdk.shareTextNatively(main, "", 102));
        assertEquals(-1, sdk.shareTextNatively(main, "hi", 7));
        assertEquals(-1, sdk.shareImagesNatively(main, images("1"), 103));
        assertNull("nothing was opened", started());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, which drives the SDK into its -3 branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(-3, sdk.shareTextNatively(main, "hi", 102));
    }

    @Test
    public void tapShareAnswersOnceAndReviewAndJumpOpenTapTapLinks() {
        Activity main = SignedIn.start("13300000002", null);
        List<String> answers = new ArrayList<>();
        // Answers are collected in a list, so the assertion proves the callback fired exactly
        // once.
        sdk.openTapShare(main, "title", "text", "tag", "group", images("1", "2"), "http://fail.example",
                (type, msg) -> answers.add(type + " " + msg));
        assertEquals(Arrays.asList("0 拉起TapTap分享页成功"), answers);
        // Each image becomes its own percent-encoded footer_image_url parameter, fail_url is
        // encoded the same way, and the parameters must appear in exactly this order.
        assertEquals("taptap://taptap.com/share?title=title&contents=text&hashtag_ids=tag&group_label_id=group"
                + "&footer_image_url=content%3A%2F%2Fmedia%2Fexternal%2Fimages%2F1"
                + "&footer_image_url=content%3A%2F%2Fmedia%2Fexternal%2Fimages%2F2&fail_url=http%3A%2F%2Ffail.example",
                started().getDataString());

        // openTapReview builds the review URL around the app id, while jumpToTap starts the given
        // URL unchanged.
        sdk.openTapReview("123");
        assertEquals("taptap://taptap.com/app?tab_name=review&action=post_review&app_id=123", started().getDataString());
        sdk.jumpToTap("taptap://taptap.com/app?app_id=123");
        assertEquals("taptap://taptap.com/app?app_id=123", started().getDataString());
    }
}
