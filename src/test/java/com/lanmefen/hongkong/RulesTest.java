/*
 * Pins down the rules that the jobs rest on: when an automatic or repeated login starts, which
 * meta-data keys change names, channel and receiver, which results reach the game, what the
 * meta-data readers give for absent or mistyped keys, and what Invoke gives for an absent class or
 * method. It also covers the packing of game-server parameters, the product table, the checks
 * Submit and Pay make on their JSON, and calls made before Init. Meta-data is put before or after
 * Init as each rule needs.
 */
package com.lanmefen.hongkong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanmefen.sdkframework.SdkFramework;
import com.lanmefen.sdkframework.SdkFrameworkUtils;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends GameTestBase {
    @Test
    public void autoLoginWaitsForInitAndSkipsALoggedInPlayer() {
        SdkFramework.Init();
        // A failed init result holds the auto login back; the later successful one starts it.
        // Counting "gamedreamerLogin\n" matches only the bare call line, not the
        // "gamedreamerLogin, ..." lines logged when a button is pressed.
        SdkFrameworkUtils.OnInitResult("false");
        SdkFramework.AutoLogin();
        assertEquals(0, count(gd(), "gamedreamerLogin\n"));
        SdkFrameworkUtils.OnInitResult("true");
        assertEquals(1, count(gd(), "gamedreamerLogin\n"));
        tap("登入");
        // The player is logged in by now, so a second AutoLogin starts no login.
        SdkFramework.AutoLogin();
        assertEquals(1, count(gd(), "gamedreamerLogin\n"));
    }

    @Test
    public void autoLoginOffWithZero() {
        // A value of 0 turns the auto login off.
        putMetaData("_ENABLE_AUTO_LOGIN_", 0);
        SdkFramework.Init();
        SdkFramework.AutoLogin();
        assertFalse(gd().contains("gamedreamerLogin"));
    }

    @Test
    public void checkLoginAgainOnlyWithOne() {
        SdkFramework.Init();
        // The key is read when CheckLoginAgain runs, not at Init: absent or 2 starts no login, and
        // only 1 does.
        SdkFramework.CheckLoginAgain();
        putMetaData("_CHECK_LOGIN_AGAIN_", 2);
        SdkFramework.CheckLoginAgain();
        assertFalse(gd().contains("gamedreamerLogin"));
        putMetaData("_CHECK_LOGIN_AGAIN_", 1);
        SdkFramework.CheckLoginAgain();
        assertTrue(gd().contains("gamedreamerLogin"));
    }

    @Test
    public void loginResultWhilePausedIsSentAgain() {
        SdkFramework.Init();
        // A login finished while paused gives two OnLoginResult lines after resume and
        // RequestLoginResult; a login finished while running, requested again, adds only one more,
        // 3 in all.
        SdkFramework.onPause();
        SdkFramework.Login();
        tap("登入");
        SdkFramework.onResume();
        SdkFramework.RequestLoginResult();
        assertEquals(2, count(received(), "OnLoginResult"));
        SdkFramework.Login();
        tap("登入");
        SdkFramework.RequestLoginResult();
        assertEquals(3, count(received(), "OnLoginResult"));
    }

    @Test
    public void onlySuccessIsForwarded() {
        SdkFramework.Init();
        // Failed relogin and exit results are dropped, and so is the two-argument pay state call;
        // the single-argument pay state is forwarded even with "false".
        SdkFrameworkUtils.OnReloginResult("false");
        SdkFrameworkUtils.OnExitResult("false");
        SdkFrameworkUtils.OnPayStateResult(null, "paid");
        assertEquals("SdkMsgReceiver.OnInitResult " + TRUE + "\n", received());
        SdkFrameworkUtils.OnReloginResult("true");
        SdkFrameworkUtils.OnPayStateResult("false");
        assertTrue(received().endsWith("OnReloginResult " + TRUE + "\nSdkMsgReceiver.OnPayStateResult "
                + "{\"result_state\":\"false\",\"result_msg\":\"\"}\n"));
    }

    @Test
    public void invokeAnswersNullForAMissingClassOrMethod() {
        // With an SDK class that can't be loaded, Invoke gives null, the SDK name reads "null",
        // the user name "", and no init result reaches the game.
        putMetaData("_SDK_CLASS_NAME_", "com.lanmefen.NoSdk");
        SdkFramework.Init();
        assertNull(SdkFramework.Invoke("doGetSdkName"));
        assertEquals("null", SdkFramework.GetSdkName());
        assertEquals("", SdkFramework.GetUserName());
        assertEquals("", received());
        putMetaData("_SDK_CLASS_NAME_", "com.lanmefen.hongkong.GDHKSdk");
        SdkFramework.Init();
        // Once the class loads, Invoke still gives null for an absent method name and for
        // doGetThirdChannel given an Integer argument.
        assertNull(SdkFramework.Invoke("doNothing"));
        assertNull(SdkFramework.Invoke("doGetThirdChannel", 1));
    }

    @Test
    public void metaDataGivesNamesChannelAndReceiver() {
        // Meta-data overrides the names, turns an int channel of 12 into "12", and replaces
        // SdkMsgReceiver as the object the game's messages go to.
        putMetaData("_SDK_NAME_", "hk");
        putMetaData("_COMMON_PLAYER_NAME_", "玩家");
        putMetaData("_THIRD_CHANNEL_", 12);
        putMetaData("_SEND_TO_UNITY_CLASS_NAME_", "Receiver");
        SdkFramework.Init();
        assertEquals("hk", SdkFramework.GetSdkName());
        assertEquals("玩家", SdkFramework.GetCommonPlayerName());
        assertEquals("12", SdkFramework.GetThirdChannel());
        assertTrue(received().startsWith("Receiver.OnInitResult"));
    }

    @Test
    public void metaDataReadersOnPresentAbsentAndMistypedKeys() {
        // The int reader gives 0 for a string or an absent key; the string reader gives null for a
        // key holding an int but "" for an absent one; the boolean reader gives false for "on".
        putMetaData("_NUMBER_", 5);
        putMetaData("_TEXT_", "on");
        assertTrue(SdkFrameworkUtils.CheckMetaDataExist("_TEXT_"));
        assertFalse(SdkFrameworkUtils.CheckMetaDataExist("_ABSENT_"));
        assertEquals(5, SdkFrameworkUtils.GetMetaDataValueForIntType("_NUMBER_"));
        assertEquals(0, SdkFrameworkUtils.GetMetaDataValueForIntType("_TEXT_"));
        assertEquals(0, SdkFrameworkUtils.GetMetaDataValueForIntType("_ABSENT_"));
        assertEquals("on", SdkFrameworkUtils.GetMetaDataValueForStringType("_TEXT_"));
        assertNull(SdkFrameworkUtils.GetMetaDataValueForStringType("_NUMBER_"));
        assertEquals("", SdkFrameworkUtils.GetMetaDataValueForStringType("_ABSENT_"));
        assertFalse(SdkFrameworkUtils.GetMetaDataValueForBooleanType("_TEXT_"));
        // A channel put as the string "34" is read as an int, giving 0, so it reads "0" instead of
        // the usual "34".
        putMetaData("_THIRD_CHANNEL_", "34");
        SdkFramework.Init();
        assertEquals("0", SdkFramework.GetThirdChannel());
    }

    @Test
    public void gameServerParamsArePackedByPosition() {
        // Arguments become key_0, key_1 and so on by position: the null one leaves no key_1, the
        // number 5 stays unquoted, and the packed object is one escaped string beside an empty
        // extend_params.
        assertEquals("{\"send_to_game_server_params\":\"{\\\"key_0\\\":\\\"s\\\",\\\"key_2\\\":5}\",\"extend_params\":\"\"}",
                SdkFrameworkUtils.GetLoginResultMsgStringOnlyGameServerParams("s", null, 5));
    }

    @Test
    public void waresidConvertMapsProductsAndFallsThrough() {
        // Each pair is an id and what WaresidConvert gives for it; 7, which the table lacks, gives
        // 109007.
        int[][] pairs = {{1, 60}, {2, 300}, {3, 120}, {4, 600}, {5, 180}, {6, 1200}, {100, 358}, {101, 700}, {7, 109007}};
        for (int[] pair : pairs) {
            assertEquals(pair[1], GDHKSdk.WaresidConvert(pair[0]));
        }
    }

    @Test
    public void submitBranchesOnExtendParams() {
        initAndLogin();
        String role = "\"roleID\":\"7\",\"roleName\":\"r\",\"roleLevel\":\"3\",\"serverCode\":\"s1\"}";
        // extendParams "2" saves the role without a server check; "0" checks and saves; neither
        // announces a new role name.
        SdkFramework.Submit("{\"extendParams\":\"2\"," + role);
        assertFalse(gd().contains("gamedreamerCheckServer"));
        assertTrue(gd().contains("gamedreamerSaveRoleName"));
        SdkFramework.Submit("{\"extendParams\":\"0\"," + role);
        assertTrue(gd().contains("gamedreamerCheckServer"));
        assertEquals(2, count(gd(), "gamedreamerSaveRoleName"));
        assertFalse(gd().contains("gamedreamerNewRoleName"));
        SdkFramework.Submit("{\"extendParams\":\"1\",\"roleID\":\"7\"}");
        assertEquals(2, count(gd(), "gamedreamerSaveRoleName"));
        assertFalse(gd().contains("gamedreamerNewRoleName"));
        assertTrue(framework().contains("doSubmit,JSONException"));
    }

    @Test
    public void payNeedsRoleLevelAndANumericProductId() {
        SdkFramework.Init();
        // Neither a pay without roleLevel nor one with a non-numeric product id reaches billing;
        // the latter shows as doPay's own NumberFormatException, not as an
        // InvocationTargetException.
        SdkFramework.Pay("{\"moneyAmount\":\"60\",\"appOrderID\":\"o1\",\"productID\":\"1\",\"customInfo\":\"\"}");
        SdkFramework.Pay("{\"roleLevel\":\"10\",\"moneyAmount\":\"60\",\"appOrderID\":\"o1\",\"productID\":\"gem\"}");
        assertFalse(gd().contains("gamedreamerPay"));
        assertTrue(framework().contains("doPay,NumberFormatException"));
        assertFalse(framework().contains("InvocationTargetException"));
    }

    @Test
    public void nothingIsForwardedBeforeInit() {
        SdkFramework.onPause();
        SdkFramework.onRestart();
        SdkFramework.OpenUserCenter("{\"serverCode\":\"s1\"}");
        assertEquals("", gd());
    }

    @Test
    public void otherBroadcastsDoNothing() {
        SdkFramework.Init();
        // The receiver is called directly, with no broadcast; the one received line stays the init
        // result.
        new GameReceiver().onReceive(activity, new Intent("com.gd.other.action"));
        assertEquals(1, count(received(), "\n"));
    }
}
