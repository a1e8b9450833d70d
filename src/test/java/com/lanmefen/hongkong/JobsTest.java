package com.lanmefen.hongkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanmefen.sdkframework.SdkFramework;

import org.json.JSONObject;
import org.junit.Test;

/** One test a job of ../shared/JOBS.md, through SdkFramework as the game calls it. */
public class JobsTest extends GameTestBase {
    @Test
    public void startTheSdk() {
        SdkFramework.Init();
        assertTrue(gd().contains("gamedreamerStart"));
        assertEquals("SdkMsgReceiver.OnInitResult " + TRUE + "\n", received());
        assertTrue(SdkFramework.IsEnable());
        assertTrue(SdkFramework.IsInitialized());
    }

    @Test
    public void namesAndChannel() {
        SdkFramework.Init();
        assertEquals("gdhk", SdkFramework.GetSdkName());
        assertEquals("香港玩家", SdkFramework.GetCommonPlayerName());
        assertEquals("34", SdkFramework.GetThirdChannel());
        // An argument to GetThirdChannel does not change the channel.
        assertEquals("34", SdkFramework.GetThirdChannel("{}"));
        assertEquals("xlxl", SdkFramework.GetUserName());
        assertEquals("", SdkFramework.GetRechargeSignParameters("{}"));
        assertFalse(SdkFramework.CheckExitDialog());
    }

    @Test
    public void logIn() throws Exception {
        initAndLogin();
        // Takes the text after the first OnLoginResult and trims its newline; result_msg holds
        // JSON as a string, whose send_to_game_server_params is JSON as a string again, hence the
        // three parses.
        String sent = received().split("SdkMsgReceiver.OnLoginResult ")[1].trim();
        JSONObject json = new JSONObject(sent);
        assertEquals("true", json.getString("result_state"));
        JSONObject msg = new JSONObject(json.getString("result_msg"));
        assertEquals("", msg.getString("extend_params"));
        JSONObject params = new JSONObject(msg.getString("send_to_game_server_params"));
        assertEquals(GDHKSdk.loginUser.getSessionId(), params.getString("key_0"));
        assertEquals(GDHKSdk.loginUser.getToken(), params.getString("key_1"));
        assertTrue(SdkFramework.IsLogined());
        // The stored login result is exactly the text that was sent to the game.
        assertEquals(sent, SdkFramework.GetLoginResultJson());

        SdkFramework.Login();
        // Cancelling hands the listener a null user: the game gets a false result with an empty
        // message, and the earlier login is dropped.
        tap("取消");
        assertTrue(received().endsWith("OnLoginResult {\"result_state\":\"false\",\"result_msg\":\"\"}\n"));
        assertFalse(SdkFramework.IsLogined());
    }

    @Test
    public void logInWithData() {
        SdkFramework.Init();
        // A login with a JSON argument still shows the same dialog and succeeds the same way.
        SdkFramework.Login("{\"account\":\"a\"}");
        tap("登入");
        assertTrue(received().contains("OnLoginResult {\"result_state\":\"true\""));
        assertTrue(SdkFramework.IsLogined());
    }

    @Test
    public void logOut() {
        initAndLogin();
        SdkFramework.Logout();
        assertTrue(gd().contains("gamedreamerLogout"));
        assertTrue(received().endsWith("SdkMsgReceiver.OnLogoutResult " + TRUE + "\n"));
        assertFalse(SdkFramework.IsLogined());
    }

    @Test
    public void exit() {
        SdkFramework.Init();
        SdkFramework.Exit();
        // Cancelling the exit dialog sends nothing; only confirming sends the exit result, which
        // must be the last line.
        tap("取消");
        assertFalse(received().contains("OnExitResult"));
        SdkFramework.Exit();
        tap("確定");
        assertTrue(received().endsWith("SdkMsgReceiver.OnExitResult " + TRUE + "\n"));
    }

    @Test
    public void submitRoleData() {
        initAndLogin();
        // extendParams "1" is the branch that also announces a new role name.
        SdkFramework.Submit("{\"extendParams\":\"1\",\"roleID\":\"7\",\"roleName\":\"阿龍\",\"roleLevel\":\"3\",\"serverCode\":\"s1\"}");
        String gd = gd();
        int created = gd.indexOf("gamedreamerNewRoleName, roleId:7 roleName:阿龍");
        int checked = gd.indexOf("gamedreamerCheckServer, {serverCode=s1, userId=" + GDHKSdk.loginUser.getUserId() + "}");
        int saved = gd.indexOf("gamedreamerSaveRoleName, roleId:7 roleName:阿龍 roleLevel:3");
        // Checks the order: new role name, then a server check with the logged-in user's id, then
        // saving the role at level 3. indexOf gives -1 for a missing line, which fails the first
        // clause; the whole log is the failure message.
        assertTrue(gd, created >= 0 && checked > created && saved > checked);
    }

    @Test
    public void pay() {
        SdkFramework.Init();
        SdkFramework.Pay("{\"roleLevel\":\"10\",\"moneyAmount\":\"60\",\"appOrderID\":\"o1\",\"productID\":\"1\",\"customInfo\":\"\"}");
        assertTrue(gd().contains("gamedreamerPay, {level=10}"));
        assertTrue(framework().contains("doPay, 支付失敗"));
        assertFalse(received().contains("Pay"));
    }

    @Test
    public void memberCentre() {
        initAndLogin();
        SdkFramework.OpenUserCenter("{\"serverCode\":\"s1\"}");
        assertTrue(gd().contains("gamedreamerMemberCenter, {serverCode=s1, userId=" + GDHKSdk.loginUser.getUserId() + "}"));
        tap("登出");
        assertTrue(received().endsWith("SdkMsgReceiver.OnGotoLoginWndResult " + TRUE + "\n"));
        assertFalse(SdkFramework.IsLogined());
    }

    @Test
    public void sessionEnded() {
        initAndLogin();
        activity.sendBroadcast(new Intent("com.gd.session.action"));
        // The broadcast is delivered only when the looper runs; the game then gets a logout result
        // followed by a fresh init result, in that order.
        idle();
        assertTrue(received().endsWith("SdkMsgReceiver.OnLogoutResult " + TRUE + "\n"
                + "SdkMsgReceiver.OnInitResult " + TRUE + "\n"));
        assertFalse(SdkFramework.IsLogined());
    }

    @Test
    public void activityLifeCycle() {
        SdkFramework.Init();
        SdkFramework.onPause();
        SdkFramework.onResume();
        SdkFramework.onStop();
        SdkFramework.onRestart();
        SdkFramework.onDestroy();
        SdkFramework.onActivityResult(1, 2, new Intent());
        SdkFramework.onNewIntent(new Intent());
        assertTrue(gd().endsWith("onPause\nonResume\nonStop\nonStart\nonDestroy\n"));
        assertFalse(framework().contains("return null,methodName:doActivityResult"));
        assertFalse(framework().contains("return null,methodName:doNewIntent"));
    }
}
