/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here. Whatever starts the game
 * sets currentActivity; UnitySendMessage, native in Unity, logs what the game object receives
 * under the tag "Unity", so that a run and a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
