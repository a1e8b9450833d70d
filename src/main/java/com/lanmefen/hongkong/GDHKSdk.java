/*
 * Bridges a Unity game to the GD SDK for a Hong Kong channel. Most static methods are entry points
 * that run the matching GDSDK call, usually inside a runnable posted to the current Unity
 * activity's UI thread, and report outcomes back through SdkFrameworkUtils callbacks. Login stores
 * the returned user and server in static fields, and doSubmit and doUserCenter later read the
 * user's id from loginUser, so a successful login has to come first. JSON arguments from the game
 * are parsed with org.json, and parse errors are logged rather than thrown back to the caller. The
 * lifecycle methods pass Android activity events on to GDSDK.
 */
package com.lanmefen.hongkong;

import android.content.Intent;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.GamedreamerCheckServerListener;
import com.gd.sdk.listener.GamedreamerLoginListener;
import com.gd.sdk.listener.GamedreamerMemberListener;
import com.gd.sdk.listener.GamedreamerPayListener;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.gd.sdk.util.GDTip;
import com.lanmefen.sdkframework.SdkFrameworkUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK class that SdkFramework calls by reflection. Results go back through SdkFrameworkUtils
 * callbacks as "true"/"false" strings, not as return values.
 */
public class GDHKSdk {
    /**
     * Server returned by the last successful login, assigned together with loginUser.
     */
    static Server loginServer;
    /**
     * User from the last successful login. doSubmit and doUserCenter read its userId, so it must
     * be set before either of them runs.
     */
    static User loginUser;
    private static String mUserName = "xlxl";

    public static void doInit() {
        SdkFrameworkUtils.PrintLog("doInit");

        // Starts the SDK directly on the caller's thread, unlike the other entry points. onSuccess
        // maps to an init result of "true" and onExit to "false".
        GDSDK.gamedreamerStart(UnityPlayer.currentActivity, new GamedreamerStartListener() {
            @Override
            public void onSuccess() {
                SdkFrameworkUtils.PrintLog("doInit success");
                SdkFrameworkUtils.OnInitResult("true");
            }

            @Override
            public void onExit() {
                SdkFrameworkUtils.PrintLog("doInit exit");
                SdkFrameworkUtils.OnInitResult("false");
            }
        });
    }

    public static void doLogin() {
        SdkFrameworkUtils.PrintLog("doLogin");
        // The SDK login UI is opened from the activity's UI thread, and the listener runs whenever
        // the SDK reports back.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDSDK.gamedreamerLogin(UnityPlayer.currentActivity, new GamedreamerLoginListener() {
                    @Override
                    public void onLogin(User user, Server server) {
                        SdkFrameworkUtils.PrintLog("doLogin listener --" + user);
                        // A null user means login did not succeed. Only a "false" result is sent,
                        // and both static fields keep their earlier values.
                        if (user == null) {
                            SdkFrameworkUtils.PrintLog("doLogin failed!!!");
                            SdkFrameworkUtils.OnLoginResult("false");
                            return;
                        } else {
                        	loginUser = user;
                            loginServer = server;
                            SdkFrameworkUtils.PrintLog("doLogin success!!!");

                            String token = user.getToken();
                            String sessionId = user.getSessionId();
                            // The session id and token are packed by SdkFrameworkUtils into its
                            // game-server login message format, and that message is sent with the
                            // "true" result.
                            SdkFrameworkUtils.OnLoginResult("true",SdkFrameworkUtils.GetLoginResultMsgStringOnlyGameServerParams(sessionId,token));
                        }
                    }

                });
            }
        });
    }
    /**
     * The JSON argument is only logged. The posted runnable calls the no-argument doLogin, which
     * posts a second runnable before the SDK login starts.
     */
    public static void doLogin(final String jsonData) {
        SdkFrameworkUtils.PrintLog("doLogin,jsonData:" + jsonData);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
    }

    public static void doLogout() {
        SdkFrameworkUtils.PrintLog("doLogout");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDSDK.gamedreamerLogout(UnityPlayer.currentActivity);
                // Logout is reported as "true" as soon as the SDK call returns, without waiting
                // for any SDK callback.
                SdkFrameworkUtils.OnLogoutResult("true");
            }
        });
    }

    public static void doExit() {
        SdkFrameworkUtils.PrintLog("doExit");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Shows a two-button confirm dialog. Only the confirm button reports an exit
            	// result; cancelling just closes the dialog and sends nothing to the game.
            	GDTip tip =  new GDTip(UnityPlayer.currentActivity);
            	tip.setMessage("退出遊戲")
					.setOnDoubleListener("取消", "確定", new GDTip.DoubleListener() {
						 
						@Override
						public void onPositive() {
							
							SdkFrameworkUtils.OnExitResult("true");
						}
		 
						@Override
						public void onNegative() {
		 
						}
					}).show();
            }
        });
    }

    public static void doSubmit(final String jsonData) {


        SdkFrameworkUtils.PrintLog("doSubmit,jsonData:" + jsonData);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // All five keys are required. Each one is read before any SDK call, so a
                    // single missing key throws JSONException and skips every call below.
                    JSONObject jobj = new JSONObject(jsonData);

                    String extendParams = jobj.getString("extendParams");
                    String roleID = jobj.getString("roleID");
                    String roleName = jobj.getString("roleName");
                    String roleLevel = jobj.getString("roleLevel");
                    String serverCode = jobj.getString("serverCode");

                    SdkFrameworkUtils.PrintLog("doSubmit,extendParams: " + extendParams);
                    // extendParams picks the steps: "1" registers a new role name, any value
                    // except "2" runs the server check, and the role save at the end runs for
                    // every value. For example, "1" does all three steps and "2" does only the
                    // save.
                    if ("1".equals(extendParams)) {//1 表示doSubmit調用位置為創建角色時
                        SdkFrameworkUtils.PrintLog("doSubmit 创建角色");
                        
                        GDSDK.gamedreamerNewRoleName(UnityPlayer.currentActivity, roleID, roleName);
                        
                    }

                    SdkFrameworkUtils.PrintLog("doSubmit 进入游戏");
                    if (!"2".equals(extendParams)){
                    	HashMap<String, String> hashMap = new HashMap<String, String>();
                        // Uses the user id from the stored login, which is combined with the
                        // game's serverCode for the server check.
                        hashMap.put("userId", loginUser.getUserId());
                        hashMap.put("serverCode", serverCode);
                        
                        GDSDK.gamedreamerCheckServer(UnityPlayer.currentActivity, hashMap, new GamedreamerCheckServerListener() {
                            
                            @Override
                            public void onCheckServer(Server server) {
                                // The checked server is only logged; no result goes back to the
                                // game.
                                SdkFrameworkUtils.PrintLog("doSubmit,gamedreamerCheckServer:" + server);
                            }
                        });
                    }

                    GDSDK.gamedreamerSaveRoleName(UnityPlayer.currentActivity, roleID, roleName, roleLevel);

                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkFrameworkUtils.PrintLog("doSubmit,JSONException:" + e.toString());
                }

            }
        });
    }

    /**
     * roleLevel, moneyAmount, appOrderID and a numeric productID are required, and the pay call is
     * skipped without them. A missing customInfo only prints a trace.
     */
    public static void doPay(final String jsonData) {
        SdkFrameworkUtils.PrintLog("doPay,jsonData:" + jsonData);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    JSONObject jobj = new JSONObject(jsonData);

                    String roleLevel = jobj.getString("roleLevel");
                    String productID = "";
                    try {
                        jobj.getString("moneyAmount");
                        jobj.getString("appOrderID");
                        productID = jobj.getString("productID");
                        jobj.getString("customInfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If the inner catch left productID empty, parseInt throws
                    // NumberFormatException. The outer catch then logs it, which is how the pay
                    // call gets skipped.
                    int wareid = Integer.parseInt(productID);
                    int cporderid = WaresidConvert(wareid);

                    HashMap<String, String> payParameter = new HashMap<String, String>();
                    payParameter.put("level", roleLevel);

                    GDSDK.gamedreamerPay(UnityPlayer.currentActivity, payParameter, new GamedreamerPayListener() {
                        @Override
                        public void onPayResult(boolean paid, int code) {
                            if (paid) {
                                SdkFrameworkUtils.PrintLog("doPay, \u652f\u4ed8\u6210\u529f");
                            } else {
                                SdkFrameworkUtils.PrintLog("doPay, \u652f\u4ed8\u5931\u6557");
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    SdkFrameworkUtils.PrintLog("doSubmit,JSONException:" + e.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    SdkFrameworkUtils.PrintLog("doPay,NumberFormatException:" + e.toString());
                }

            }
        });

    }

    /**
     * Maps a product id to a fixed amount, with 109007 for any id not listed. For example, resid 3
     * gives 120 and resid 7 gives 109007.
     */
    static int WaresidConvert(int resid) {
        int cp_orderid = 109007;
        if (resid == 1) {
            cp_orderid = 60;        //支付$60元 支付編號為1
        } else if (resid == 2) {
            cp_orderid = 300;        //支付$300元 支付編號為2
        } else if (resid == 3) {
            cp_orderid = 120;        //支付$120元 支付編號為3
        } else if (resid == 4) {
            cp_orderid = 600;        //支付$600元 支付編號為4
        } else if (resid == 5) {
            cp_orderid = 180;        //支付$180元 支付編號為5
        } else if (resid == 6) {
            cp_orderid = 1200;        //支付$1200元 支付編號為6
        } else if (resid == 100) {
            cp_orderid = 358;        //支付$358元 支付編號為100
        } else if (resid == 101) {
            cp_orderid = 700;        //支付$700元 支付編號為101
        }

        return cp_orderid;
    }

    public static String doGetRechargeSignParameters(String jsonData) {
        // Returns an empty string for every input; the JSON argument is never read.
        return "";
    }

    public static String doGetSdkName() {
            return "gdhk";
        }

    public static String doGetCommonPlayerName() {

       return "香港玩家";
    }

    public static String doGetThirdChannel(){
        return "34";
    }

    public static String doGetThirdChannel(String jsonData){
        // Ignores the JSON argument and returns the same channel id as the no-argument form.
        return doGetThirdChannel();
    }

    public static String doGetUserName() {

        if(mUserName == "")
        {
            mUserName = "xlxl";
        }

        return mUserName;
    }

    public static boolean doCheckExitDialog() {
        return false;
    }

    /**
     * Each lifecycle hook forwards the matching activity event to GDSDK together with the current
     * Unity activity.
     */
    public static void doDestroy() {
        GDSDK.onDestroy(UnityPlayer.currentActivity);
    }

    public static void doPause() {
        GDSDK.onPause(UnityPlayer.currentActivity);
    }

    public static void doResume() {
        GDSDK.onResume(UnityPlayer.currentActivity);
    }

    /**
     * Activity results and new intents are accepted but are not forwarded to GDSDK.
     */
    public static void doActivityResult(Integer requestCode, Integer resultCode, Intent data) {

    }

    public static void doNewIntent(Intent intent) {

    }

    /**
     * A restart is forwarded to GDSDK.onStart, because the SDK has no separate restart hook in
     * this code.
     */
    public static void doRestart() {
        GDSDK.onStart(UnityPlayer.currentActivity);
    }

    public static void doStop() {
        GDSDK.onStop(UnityPlayer.currentActivity);
    }

    public static void doUserCenter(final String jsonData) {
        SdkFrameworkUtils.PrintLog("doUserCenter");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// serverCode stays empty if the JSON fails to parse or has no serverCode key. The
            	// member center still opens with that empty value.
            	String serverCode = "";
            	try {
            		
            		JSONObject jobj = new JSONObject(jsonData);

            		serverCode = jobj.getString("serverCode");
            	} catch (JSONException e) {
            		e.printStackTrace();
            		SdkFrameworkUtils.PrintLog("doUserCenter,JSONException:" + e.toString());
            	}
            	HashMap<String, String> hashMap = new HashMap<String, String>();
                // Needs loginUser from an earlier successful login to supply the user id.
                hashMap.put("userId", loginUser.getUserId());
                hashMap.put("serverCode", serverCode);
            	GDSDK.gamedreamerMemberCenter(UnityPlayer.currentActivity,hashMap,new GamedreamerMemberListener() {

					@Override
					public void onLogout() {
						SdkFrameworkUtils.PrintLog("doUserCenter -onLogout");
                        // A logout started inside the member center asks the game to go back to
                        // its login window.
                        SdkFrameworkUtils.OnGotoLoginWndResult("true");
					}
                });
            	
            }
        });
    }

}
