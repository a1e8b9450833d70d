/*
 * Reads typed values from the app's manifest meta-data, builds the JSON strings the game uses for
 * login results, and forwards SDK event results to one registered listener. Meta-data reads go
 * through UnityPlayer.currentActivity, so that activity must already exist. Every event method
 * wraps its state and message in a {"result_state","result_msg"} object through GetJSONObject and
 * passes it to the listener held in the one static field. RegisterListeners must run before events
 * arrive, because with no listener each event is only logged and then dropped.
 */
package com.lanmefen.sdkframework;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFrameworkUtils
{
    /**
     * The single receiver for every On* event; a later RegisterListeners call replaces it, and
     * while it is null the events are logged and discarded.
     */
    private static SdkFrameworkListener mSdkFrameworkListener = null;

    /**
     * Returns true only when the key is present in the application-level meta-data; an absent key,
     * a missing bundle or a NameNotFoundException all give false.
     */
    public static boolean CheckMetaDataExist(String metaKey) {
        String packageName = UnityPlayer.currentActivity.getPackageName();

        try
        {
            // GET_META_DATA is needed for the metaData bundle to be filled in; without the flag
            // every lookup below would see no entries.
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null)
            {
                // metaData is null when the manifest declares no meta-data entries
                if (ai.metaData != null && ai.metaData.containsKey(metaKey))
                {
                    return true;
                }
            }
            else
            {
                PrintLog("appInfo == null");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            PrintLog("GetMetaDataValue,NameNotFoundException,e:"+e+" metaKey:"+metaKey);
        }
        return false;
    }

    /**
     * A missing key and a stored false both return false, so callers that must tell them apart
     * should call CheckMetaDataExist first.
     */
    public static boolean GetMetaDataValueForBooleanType(String metaKey) {
        String packageName = UnityPlayer.currentActivity.getPackageName();

        try
        {
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null)
            {
                if (ai.metaData != null && ai.metaData.containsKey(metaKey))
                {
                    // Bundle.getBoolean returns false when the value stored under the key is not a
                    // boolean.
                    return ai.metaData.getBoolean(metaKey);
                }
            }
            else
            {
                PrintLog("appInfo == null");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            PrintLog("GetMetaDataValue,NameNotFoundException,e:"+e+" metaKey:"+metaKey);
        }
        return false;
    }

    /**
     * Returns "" when the key or bundle is missing or the package lookup fails.
     */
    public static String GetMetaDataValueForStringType(String metaKey) {
        String packageName = UnityPlayer.currentActivity.getPackageName();

        try
        {
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null)
            {
                if (ai.metaData != null && ai.metaData.containsKey(metaKey))
                {
                    // The manifest parser stores numeric-looking values as numbers, and getString
                    // returns null for a non-String value, so such an entry yields null here
                    // rather than its text.
                    return ai.metaData.getString(metaKey);
                }
            }
            else
            {
                PrintLog("appInfo == null");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            PrintLog("GetMetaDataValue,NameNotFoundException,e:"+e+" metaKey:"+metaKey);
        }
        return "";
    }

    /**
     * Returns 0 both for a missing key and for a stored zero; getInt also returns 0 when the
     * stored value is not an int.
     */
    public static int GetMetaDataValueForIntType(String metaKey) {
        String packageName = UnityPlayer.currentActivity.getPackageName();

        try
        {
            ApplicationInfo ai = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null)
            {
                if (ai.metaData != null && ai.metaData.containsKey(metaKey))
                {
                    return ai.metaData.getInt(metaKey);
                }
            }
            else
            {
                PrintLog("appInfo == null");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            PrintLog("GetMetaDataValue,NameNotFoundException,e:"+e+" metaKey:"+metaKey);
        }
        return 0;
    }

    /**
     * Produces a flat object with the two keys, for example
     * {"send_to_game_server_params":"abc","extend_params":"x"}; with org.json, putting a null
     * value removes that key, so a null argument leaves its key out.
     */
    public static String GetLoginResultMsgString(String send_to_game_server_params, String extend_params)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("send_to_game_server_params",send_to_game_server_params);
            jsonObject.put("extend_params",extend_params);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PrintLog("GetLoginResultMsgString,JSONException,e:" + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Fills extend_params with "" so the key is still present for a reader that expects both
     * fields.
     */
    public static String GetLoginResultMsgString(String send_to_game_server_params)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("send_to_game_server_params",send_to_game_server_params);
            jsonObject.put("extend_params","");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PrintLog("GetLoginResultMsgString,JSONException,e:" + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * The packed parameters are stored as a string, not a nested object, so for arguments ("abc",
     * 5) the result is
     * {"send_to_game_server_params":"{\"key_0\":\"abc\",\"key_1\":5}","extend_params":""} with the
     * inner quotes escaped.
     */
    public static String GetLoginResultMsgStringOnlyGameServerParams(Object... keys)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("send_to_game_server_params",GetSendToGameServerParamsJsonStr(keys));
            jsonObject.put("extend_params","");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PrintLog("GetLoginResultMsgString,JSONException,e:" + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Names each argument by its position, key_0, key_1 and so on, so the receiver must read them
     * back in call order.
     */
    private static String GetSendToGameServerParamsJsonStr(Object... keys)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // With no arguments the loop does nothing and the result is "{}".
            int count = keys.length;
            for (int index = 0; index < count; index++)
            {
                Object key = keys[index];
                // On Android, put rejects a NaN or infinite number with a JSONException, which
                // ends the loop; keys already added are kept and later ones are lost.
                jsonObject.put("key_" + index, key);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PrintLog("GetSendToGameServerParamsJsonStr,JSONException,e:" + e.toString());
        }
        return jsonObject.toString();
    }

    public static void PrintLog(String logContent)
    {
        // Every message in this class goes out at debug level under the "SdkFramework" tag.
        Log.d("SdkFramework", logContent);
    }

    public static void RegisterListeners(SdkFrameworkListener sdkFrameworkListener)
    {
        // Only one listener is kept, so registering a second one silently replaces the first.
        mSdkFrameworkListener = sdkFrameworkListener;
    }

    public static void UnregisterListeners()
    {
        // After this call, events still reach the On* methods but are only logged.
        mSdkFrameworkListener = null;
    }

    /**
     * Always returns an object, even if a put fails; in that case the object may lack result_msg.
     */
    public static JSONObject GetJSONObject(String result_state, String result_msg)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("result_state",result_state);
            jsonObject.put("result_msg",result_msg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            PrintLog("GetJSONObject,JSONException,e:" + e.toString());
        }
        return jsonObject;
    }

    /**
     * Logs the current listener first, so the log shows whether the event was delivered or
     * dropped.
     */
    public static void OnInitResult(String result_state, String result_msg)
    {
        PrintLog("OnInitResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnInitResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnInitResult(String result_state)
    {
        PrintLog("OnInitResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            // The short overload sends an empty result_msg rather than leaving the key out, so the
            // listener sees the same two keys in both cases.
            mSdkFrameworkListener.OnInitResult(GetJSONObject(result_state,""));
        }
    }

    /**
     * Login outcome, delivered in the same two-key form as the init result.
     */
    public static void OnLoginResult(String result_state, String result_msg) {
        PrintLog("OnLoginResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnLoginResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnLoginResult(String result_state)
    {
        PrintLog("OnLoginResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnLoginResult(GetJSONObject(result_state, ""));
        }
    }

    /**
     * Same shape as the login event, but delivered through the listener's relogin callback, so the
     * game can handle a repeat login apart from the first one.
     */
    public static void OnReloginResult(String result_state, String result_msg) {
        PrintLog("OnReloginResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnReloginResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnReloginResult(String result_state)
    {
        PrintLog("OnReloginResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnReloginResult(GetJSONObject(result_state, ""));
        }
    }

    /**
     * Logout outcome; when no listener is registered it is dropped just like the other events.
     */
    public static void OnLogoutResult(String result_state, String result_msg)
    {
        PrintLog("OnLogoutResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnLogoutResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnLogoutResult(String result_state)
    {
        PrintLog("OnLogoutResult, mSdkFrameworkListener:" + mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnLogoutResult(GetJSONObject(result_state, ""));
        }
    }

    /**
     * Reports the outcome of a request to show the login window, in the same two-key form.
     */
    public static void OnGotoLoginWndResult(String result_state, String result_msg)
    {
        PrintLog("OnGotoLoginWndResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnGotoLoginWndResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnGotoLoginWndResult(String result_state)
    {
        PrintLog("OnGotoLoginWndResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnGotoLoginWndResult(GetJSONObject(result_state, ""));
        }
    }

    /**
     * Exit outcome; the state and message strings are passed to the listener as they are, without
     * any check of their values.
     */
    public static void OnExitResult(String result_state, String result_msg)
    {
        PrintLog("OnExitResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnExitResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnExitResult(String result_state)
    {
        PrintLog("OnExitResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnExitResult(GetJSONObject(result_state, ""));
        }
    }

    /**
     * Pay state outcome; like every event here it runs the listener on the caller's thread, with
     * no switch to another thread.
     */
    public static void OnPayStateResult(String result_state, String result_msg)
    {
        PrintLog("OnPayStateResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnPayStateResult(GetJSONObject(result_state, result_msg));
        }
    }

    public static void OnPayStateResult(String result_state)
    {
        PrintLog("OnPayStateResult, mSdkFrameworkListener:"+mSdkFrameworkListener);
        if (mSdkFrameworkListener != null)
        {
            mSdkFrameworkListener.OnPayStateResult(GetJSONObject(result_state, ""));
        }
    }
}
