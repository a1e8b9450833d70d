/*
 * Stand-in for the GD sign-in and billing SDK, which can't be had here. Its login window and
 * member centre are plain dialogs, it logs what it is handed under the tag "GDSDK", and its
 * billing always answers unpaid.
 */
package com.gd.sdk;

import android.app.Activity;
import android.util.Log;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDTip;

import java.util.Map;

public class GDSDK {
    /** The failure code of a pay that was not paid. */
    public static final int PAY_NOT_PAID = -1;
    private static final String TAG = "GDSDK";
    private static User sUser;

    public static void gamedreamerStart(Activity activity, GamedreamerStartListener listener) {
        Log.d(TAG, "gamedreamerStart");
        listener.onSuccess();
    }

    public static void gamedreamerLogin(Activity activity, final GamedreamerLoginListener listener) {
        Log.d(TAG, "gamedreamerLogin");
        new GDTip(activity).setMessage("GD").setOnDoubleListener("取消", "登入", new GDTip.DoubleListener() {
            @Override
            public void onPositive() {
                sUser = new User();
                Log.d(TAG, "gamedreamerLogin, " + sUser);
                listener.onLogin(sUser, null);
            }

            @Override
            public void onNegative() {
                Log.d(TAG, "gamedreamerLogin, cancelled");
                listener.onLogin(null, null);
            }
        }).show();
    }

    public static void gamedreamerLogout(Activity activity) {
        Log.d(TAG, "gamedreamerLogout, " + sUser);
        sUser = null;
    }

    public static void gamedreamerNewRoleName(Activity activity, String roleId, String roleName) {
        Log.d(TAG, "gamedreamerNewRoleName, roleId:" + roleId + " roleName:" + roleName);
    }

    public static void gamedreamerSaveRoleName(Activity activity, String roleId, String roleName, String roleLevel) {
        Log.d(TAG, "gamedreamerSaveRoleName, roleId:" + roleId + " roleName:" + roleName + " roleLevel:" + roleLevel);
    }

    public static void gamedreamerCheckServer(Activity activity, Map<String, String> params, GamedreamerCheckServerListener listener) {
        Log.d(TAG, "gamedreamerCheckServer, " + params);
        listener.onCheckServer(new Server(params.get("serverCode")));
    }

    public static void gamedreamerPay(Activity activity, Map<String, String> params, GamedreamerPayListener listener) {
        Log.d(TAG, "gamedreamerPay, " + params + " not paid");
        listener.onPayResult(false, PAY_NOT_PAID);
    }

    public static void gamedreamerMemberCenter(Activity activity, Map<String, String> params, final GamedreamerMemberListener listener) {
        Log.d(TAG, "gamedreamerMemberCenter, " + params);
        String message = "userId: " + params.get("userId") + "\nserverCode: " + params.get("serverCode");
        new GDTip(activity).setMessage(message).setOnDoubleListener("返回", "登出", new GDTip.DoubleListener() {
            @Override
            public void onPositive() {
                gamedreamerLogout(activity);
                listener.onLogout();
            }

            @Override
            public void onNegative() {
            }
        }).show();
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
