/*
 * Callbacks the SDK uses to report results; SdkFramework registers one implementation that routes
 * each call to its matching private handler.
 */
package com.lanmefen.sdkframework;

import org.json.JSONObject;

public interface SdkFrameworkListener {
	void OnInitResult(JSONObject json);
	void OnLoginResult(JSONObject json);
	void OnLogoutResult(JSONObject json);
	void OnGotoLoginWndResult(JSONObject json);
	void OnReloginResult(JSONObject json);
	void OnExitResult(JSONObject json);
	void OnPayStateResult(JSONObject json);
}
