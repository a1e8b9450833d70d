package com.lanmefen.hongkong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.lanmefen.GameStart;
import com.lanmefen.sdkframework.SdkFramework;
import com.lanmefen.sdkframework.SdkFrameworkUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A game's activity under Robolectric, and what the game and the GD stand-in were handed. */
@RunWith(RobolectricTestRunner.class)
abstract class GameTestBase {
    /**
     * A result line's JSON on success: result_state "true" and an empty result_msg; tests compare
     * whole received lines against it.
     */
    static final String TRUE = "{\"result_state\":\"true\",\"result_msg\":\"\"}";
    /**
     * Set anew by startGame; putMetaData reaches the package info through it, so it must run after
     * startGame.
     */
    Activity activity;

    @Before
    public void startGame() throws Exception {
        // SdkFramework's state is static and outlives a test in one sandbox: each test starts as a new game.
        for (String flag : new String[] {"mIsEnable", "mIsInitialized", "mIsLogined",
                "mIsNeedLoginWhenInitialized", "mIsPause", "mIsNeedSendLoginResult"}) {
            setStatic(flag, false);
        }
        setStatic("mThirdChannel", "-1");
        setStatic("mClass", null);
        SdkFramework.UnityClassName = "SdkMsgReceiver";
        SdkFrameworkUtils.UnregisterListeners();
        // setup() takes the activity through create, start and resume, as a launched game would
        // be.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * getDeclaredField finds only fields declared in SdkFramework itself, private ones included;
     * set(null, ...) works because the fields are static, and a misspelled name throws
     * NoSuchFieldException, failing the test before it starts.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = SdkFramework.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Writes into the mutable package info held by Robolectric's shadow package manager, so
     * meta-data put here, even after Init, is what later reads of the app's meta-data see.
     * Integers go in with putInt; any other value is cast to String, so another type throws
     * ClassCastException.
     */
    void putMetaData(String key, Object value) {
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        if (value instanceof Integer) {
            metaData.putInt(key, (Integer) value);
        } else {
            metaData.putString(key, (String) value);
        }
    }

    /** What the game received, a line a message: "SdkMsgReceiver.OnInitResult {...}". */
    static String received() {
        return logs("Unity");
    }

    static String gd() {
        return logs("GDSDK");
    }

    /**
     * The framework's own log lines, where its caught exceptions and failures show.
     */
    static String framework() {
        return logs("SdkFramework");
    }

    /**
     * Joins the messages of every captured log item with this tag, each ended by a newline, so no
     * items give "".
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /**
     * A limit of -1 keeps trailing empty strings, so the pieces minus one are the occurrences:
     * count("a\nb\n", "\n") splits into "a", "b", "" and gives 2. Pattern.quote makes the part
     * literal text.
     */
    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /**
     * Fails the test, naming the text, when no showing dialog has a positive or negative button
     * with it.
     */
    static void tap(String text) {
        assertTrue("no button " + text, GameStart.tap(text));
    }

    /**
     * Runs what is queued on the main looper, such as a sent broadcast, which is not delivered
     * until then.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void initAndLogin() {
        SdkFramework.Init();
        SdkFramework.Login();
        tap("登入");
    }
}
