/*
 * Listens for the GD SDK session broadcast. When it arrives, the receiver tells the game the user
 * is logged out and restarts the SDK the same way doInit does, then reports the new init result.
 */
package com.lanmefen.hongkong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.GamedreamerStartListener;
import com.lanmefen.sdkframework.SdkFrameworkUtils;
import com.unity3d.player.UnityPlayer;

public class GameReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// The action is compared ignoring case, and any other broadcast is ignored.
    	if(intent.getAction().equalsIgnoreCase("com.gd.session.action"))
    	{
            // Logout is reported before the restart, so the game sees it before any init result.
            SdkFrameworkUtils.OnLogoutResult("true");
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
    }
}
