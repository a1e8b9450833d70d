package com.lanmefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.lanmefen.sdkframework.SdkFramework;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part, with Robolectric as the Android host. It reads calls
 * from standard input, one a line: a SdkFramework method name, then optionally one string
 * argument (the rest of the line); "tap TEXT" presses that button on the dialog that shows.
 * What the game receives and the log lines show on standard output. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(GameStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] call = line.split("\\s+", 2);
            if (call[0].equals("tap")) {
                System.out.println(tap(call.length > 1 ? call[1] : "") ? "tapped" : "no such button on a dialog");
            } else {
                call(call[0], call.length > 1 ? call[1] : null);
            }
        }
    }

    private static void call(String name, String argument) throws IllegalAccessException {
        Method method;
        try {
            method = argument == null ? SdkFramework.class.getMethod(name)
                    : SdkFramework.class.getMethod(name, String.class);
        } catch (NoSuchMethodException e) {
            System.out.println("unknown method: " + name + (argument == null ? "()" : "(String)"));
            return;
        }
        try {
            Object result = argument == null ? method.invoke(null) : method.invoke(null, argument);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
        } catch (InvocationTargetException e) {
            System.out.println(name + " threw " + e.getCause());
        }
    }

    /** Presses the button with this text on the dialog that shows, as the player would. */
    public static boolean tap(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }
}
