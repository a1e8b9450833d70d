/*
 * Bridges a Unity game and a channel SDK class that is named in the app's manifest meta-data and
 * reached only through reflection. Init reads the meta-data, loads that class, registers a
 * listener whose callbacks feed the private On*Result handlers, and calls doInit. After that, each
 * public call and lifecycle hook becomes a static doXxx call through Invoke. The handlers update
 * shared static init and login flags and forward the result JSON to Unity with UnitySendMessage.
 * Init must run first: lifecycle hooks are gated on mIsEnable, and a login requested before init
 * succeeds is deferred until OnInitResult.
 */
package com.lanmefen.sdkframework;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkFramework {
	/**
	 * Passed as the first argument of UnitySendMessage, which Unity treats as the name of the
	 * receiving GameObject; Init overwrites it when the meta-data key is present.
	 */
	public static String UnityClassName = "SdkMsgReceiver";//接收SDK消息的Unity客户端类名
	private static String mSdkName = "";//SDK的名字
	private static String mCommonPlayerName = "亲爱的玩家";//玩家的名字
	/**
	 * The value "-1" means unset, and GetThirdChannel then asks the SDK instead of returning this
	 * value.
	 */
	private static String mThirdChannel ="-1";
	/**
	 * SDK class loaded by Init; while it is null, every Invoke returns null without calling
	 * anything.
	 */
	private static Class<?> mClass = null;
	/**
	 * Set once ExecInit has called doInit, even when mClass is null; it gates OpenUserCenter and
	 * the lifecycle forwards.
	 */
	private static boolean mIsEnable = false;
	private static boolean mIsInitialized = false; //标记SDK是否初始化成功
	private static boolean mIsLogined = false; //标记是否已经登陆
	private static boolean mIsNeedLoginWhenInitialized = false; //标记SDK初始化成功后是否需要登陆
	private static String mLoginResultJson = ""; //登陆返回的结果
	private static String mLoginJsonData = ""; //登陆所需的json数据
	private static boolean mIsPause = false;
	/**
	 * True when the last login result arrived while paused, so that RequestLoginResult sends it
	 * again.
	 */
	private static boolean mIsNeedSendLoginResult = false;
	
	/**
	 * Resets the pause state, then reads meta-data in a fixed order: receiver name, SDK class, SDK
	 * name, player name, channel. The class must be loaded before the name lookups, because those
	 * fall back to Invoke.
	 */
	public static void Init() {
		mIsPause = false;
		mIsNeedSendLoginResult = false;
		String packageName = UnityPlayer.currentActivity.getPackageName();
		try  {
			// GET_META_DATA is needed, or appInfo.metaData is not filled in.
			ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_META_DATA);
			if (appInfo != null) {
				String sdkClassName = "";
				if (appInfo.metaData.containsKey("_SEND_TO_UNITY_CLASS_NAME_")) {
					UnityClassName = appInfo.metaData.getString("_SEND_TO_UNITY_CLASS_NAME_");//获取Unity客户端类的类名
				}
				
				if (appInfo.metaData.containsKey("_SDK_CLASS_NAME_")) {
					sdkClassName = appInfo.metaData.getString("_SDK_CLASS_NAME_");//类名
				}
				try {
					// If the class cannot be loaded, mClass keeps its value (null on the first
					// Init, when every Invoke returns null), and Init still carries on.
					mClass = Class.forName(sdkClassName);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					SdkFrameworkUtils.PrintLog("mClass = Class.forName,ClassNotFoundException,sdkClassName:"+sdkClassName+"  "+e.toString());
				}
				SdkFrameworkUtils.PrintLog("Init, mClass:"+mClass);
				
				if (appInfo.metaData.containsKey("_SDK_NAME_")) {
					mSdkName = appInfo.metaData.getString("_SDK_NAME_");
				}else {
					// String.valueOf turns a null result into the text "null", so with no class
					// loaded mSdkName becomes "null".
					mSdkName = String.valueOf(Invoke("doGetSdkName"));
				}
				
				if (appInfo.metaData.containsKey("_COMMON_PLAYER_NAME_")){
					mCommonPlayerName = appInfo.metaData.getString("_COMMON_PLAYER_NAME_");
				}else {
					mCommonPlayerName = String.valueOf(Invoke("doGetCommonPlayerName"));
				}
				
				if (appInfo.metaData.containsKey("_THIRD_CHANNEL_")) {
					// Read with getInt, so a numeric value such as 12 becomes "12"; Bundle.getInt
					// returns 0 for a value that is not an integer, which gives "0".
					mThirdChannel =String.valueOf(appInfo.metaData.getInt("_THIRD_CHANNEL_"));
					SdkFrameworkUtils.PrintLog("_THIRD_CHANNEL_,mThirdChannel:"+mThirdChannel);
				}else {
					SdkFrameworkUtils.PrintLog("else mThirdChannel:"+mThirdChannel);
				}
				
				// Runs even when the SDK class failed to load.
				ExecInit();
			}else {
				SdkFrameworkUtils.PrintLog("appInfo == null");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			SdkFrameworkUtils.PrintLog("Init,NameNotFoundException,e:"+e);
		}
	}
	
	public static void Release(){
		SdkFrameworkUtils.PrintLog("Release");
	}
	
	/**
	 * The listener is registered before doInit, so an init result from the SDK already has a route
	 * to OnInitResult.
	 */
	private static void ExecInit() {
        //跟SDK父类相关
        SdkFrameworkUtils.RegisterListeners(new SdkFrameworkListener() {
  			
  			@Override
  			public void OnPayStateResult(JSONObject json) {
  				SdkFramework.OnPayStateResult(json);
  			}
  			
  			@Override
  			public void OnLogoutResult(JSONObject json) {
  				SdkFramework.OnLogoutResult(json);
  			}
  			
  			@Override
  			public void OnLoginResult(JSONObject json) {
  				SdkFramework.OnLoginResult(json);
  			}
  			
  			@Override
  			public void OnInitResult(JSONObject json) {
  				SdkFramework.OnInitResult(json);
  			}
  			
  			@Override
  			public void OnGotoLoginWndResult(JSONObject json) {
  				SdkFramework.OnGotoLoginWndResult(json);
  			}
  			
  			@Override
  			public void OnExitResult(JSONObject json) {
  				SdkFramework.OnExitResult(json);
  			}
  			
  			@Override
  			public void OnReloginResult(JSONObject json) {
  				SdkFramework.OnReloginResult(json);
  			}
  		});

		//跟SDK相关
        Invoke("doInit");
        // Set only after doInit returns, so lifecycle hooks fired during doInit are not forwarded.
        mIsEnable = true;
	}
	
	/**
	 * Only the string "true" in result_state counts as success. A login deferred by AutoLogin runs
	 * here once; its flag is cleared first, so a second init success does not log in again. Unity
	 * receives the result whatever its state.
	 */
	private static void OnInitResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnInitResult");
		try {
			if (json != null) {
				if ("true".equals(json.getString("result_state"))) {
					mIsInitialized = true; //初始化成功，修改标记
					if (mIsNeedLoginWhenInitialized) {
						mIsNeedLoginWhenInitialized = false;
						mLoginResultJson = "";
						Invoke("doLogin");
					}
				}else {
					mIsInitialized = false;
				}
				SendMsgToUnity("OnInitResult", json.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SdkFrameworkUtils.PrintLog("OnInitResult,JSONException:"+e.toString());
		}
	}
	
	private static void OnLoginResult(JSONObject json) {
		// A null callback keeps the previous result, so GetLoginResultJson still returns it.
		mLoginResultJson = json != null ? json.toString() : mLoginResultJson;
		SdkFrameworkUtils.PrintLog("OnLoginResult,mLoginResultJson:"+mLoginResultJson+" mIsPause:"+mIsPause);
		try {
			if (json != null) {
				if ("true".equals(json.getString("result_state"))) {
					mIsLogined = true;
				}else {
					mIsLogined = false;
				}
				SendMsgToUnity("OnLoginResult", json.toString());
				// The result is sent even while paused. The flag lets RequestLoginResult send the
				// cached copy again after resume, and only a later result that arrives while not
				// paused clears it.
				if (mIsPause) {
					mIsNeedSendLoginResult = true;
				}else {
					mIsNeedSendLoginResult = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SdkFrameworkUtils.PrintLog("OnLoginResult,JSONException:"+e.toString());
		}
	}
	
	/**
	 * Only successful relogins reach Unity; failures are dropped, and a missing result_state is
	 * logged.
	 */
	private static void OnReloginResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnReloginResult,json:"+json);
		if (json != null){
			try {
				if ("true".equals(json.getString("result_state"))) {
					SendMsgToUnity("OnReloginResult", json.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("OnReloginResult,JSONException:"+e.toString());
			}
		}
	}
	
	/**
	 * Forwarded whatever the result, but only a success clears the login flag.
	 */
	private static void OnLogoutResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnLogoutResult,json:"+json);
		if (json != null) {
			try {
				if ("true".equals(json.getString("result_state"))) {
					mIsLogined = false;
				}
				SendMsgToUnity("OnLogoutResult", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("OnLogoutResult,JSONException:"+e.toString());
			}
		}
	}
	
	/**
	 * Same rule as logout: the message is always forwarded, and only a success clears the login
	 * flag.
	 */
	private static void OnGotoLoginWndResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnGotoLoginWndResult,json:"+json);
		if (json != null) {
			try {
				if ("true".equals(json.getString("result_state"))) {
					mIsLogined = false;
				}
				SendMsgToUnity("OnGotoLoginWndResult", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("OnGotoLoginWndResult,JSONException:"+e.toString());
			}
		}
	}
	
	/**
	 * Like relogin, only a success is forwarded to Unity.
	 */
	private static void OnExitResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnExitResult,json:"+json);
		if (json != null) {
			try {
				if ("true".equals(json.getString("result_state"))) {
					SendMsgToUnity("OnExitResult", json.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("OnExitResult,JSONException:"+e.toString());
			}
		}
	}
	
	private static void OnPayStateResult(JSONObject json) {
		SdkFrameworkUtils.PrintLog("OnPayStateResult,json:"+json);
		if (json != null) {
			try {
				// 缺少result_state时抛出JSONException,不转发
				json.getString("result_state");
				SendMsgToUnity("OnPayStateResult", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("OnPayStateResult,JSONException:"+e.toString());
			}
		}
	}
	
	/**
	 * Calls a public static method of mClass by name, with parameter types taken from the runtime
	 * classes of args through GetObjectType. getMethod needs an exact type match, so an int
	 * argument, boxed to Integer, only finds a method declared with Integer. The receiver passed
	 * to invoke is null, so targets must be static. A missing class, a missing method, or an
	 * access, argument or target exception is logged and yields null, as does a void method, so
	 * callers cannot tell these cases apart.
	 */
	public static Object Invoke(String methodName, Object... args){
		SdkFrameworkUtils.PrintLog("Invoke,methodName:"+methodName);
		Object obj = null;
		if (mClass != null) {
			try {
				Class[] paramType=GetObjectType(args);
				SdkFrameworkUtils.PrintLog("Invoke,paramType:"+paramType);
				Method method = mClass.getMethod(methodName, paramType);
				if (method != null) {
					try {
						obj = method.invoke(null, args);
						return obj;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						SdkFrameworkUtils.PrintLog("Invoke, method != null,try,IllegalAccessException:"+e.toString());
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						SdkFrameworkUtils.PrintLog("Invoke, method != null,try,IllegalArgumentException:"+e.toString());
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						SdkFrameworkUtils.PrintLog("Invoke, method != null,try,InvocationTargetException:"+e.toString());
					}
				}else {
					SdkFrameworkUtils.PrintLog("Invoke,method==null,methodName:"+methodName);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				SdkFrameworkUtils.PrintLog("Invoke, try catch:"+e.toString());
			}
		}
		SdkFrameworkUtils.PrintLog("Invoke,return null,methodName:"+methodName);
		return obj;	
    }  
	
    // null参数按Intent类型处理
    static Class[] GetObjectType(Object...args) { 
    	// For example, (5, 7, null) from onActivityResult gives {Integer, Integer, Intent}. An
    	// empty args array gives an empty type array, which matches a method with no arguments.
    	Class[] paramType = null;
    	int len = args.length;
    	if (len == 0) {
			paramType = new Class[]{};
		}else {
			paramType=new Class[len]; 
			for(int i=0;i<len;i++){ 
				Object obj = args[i];
				if (obj == null) {
					paramType[i] = Intent.class;
				}else {
					paramType[i] = args[i].getClass();
				}
			}   
		}
        return paramType;   
    }
    
    public static boolean IsEnable() {
        return mIsEnable;
    }
    
    public static String GetSdkName() {
    	return mSdkName;
    }
    
    /**
     * When the meta-data key exists, the value cached by Init is returned. Otherwise the SDK is
     * asked on every call, and a null answer keeps the cached name.
     */
    public static String GetCommonPlayerName() {
    	if (SdkFrameworkUtils.CheckMetaDataExist("_COMMON_PLAYER_NAME_")) {
    		SdkFrameworkUtils.PrintLog("GetCommonPlayerName,mCommonPlayerName:"+mCommonPlayerName);
    		return mCommonPlayerName;
    	}else {
    		Object obj = Invoke("doGetCommonPlayerName");
    		if (obj == null) {
    			return mCommonPlayerName;
    		}else {
    			mCommonPlayerName = obj.toString();
    			SdkFrameworkUtils.PrintLog("GetCommonPlayerName,value:"+mCommonPlayerName);
    			return mCommonPlayerName;
    		}
    	}
    }
    
    public static boolean CheckExitDialog() {
    	SdkFrameworkUtils.PrintLog("CheckExitDialog");
    	boolean has_dialog = false;
    	Object obj = Invoke("doCheckExitDialog");
    	if (obj != null) {
    		// Boolean.valueOf accepts "true" in any letter case; any other answer, or no answer,
    		// gives false.
    		has_dialog = Boolean.valueOf(obj.toString());
    		SdkFrameworkUtils.PrintLog("CheckExitDialog,has_dialog:"+has_dialog);
    	}
    	return has_dialog;
    }
    
    public static String GetThirdChannel(){
    	// When the meta-data key is present, Init stored its value here. Otherwise the SDK is
    	// asked, and a null answer comes back as "null".
    	if (mThirdChannel == "-1") {
    		return String.valueOf(Invoke("doGetThirdChannel"));
		} else {
			SdkFrameworkUtils.PrintLog("GetThirdChannel,mThirdChannel:"+mThirdChannel);
			return mThirdChannel;
		}
    }
    public static String GetThirdChannel(String jsonData){
    	SdkFrameworkUtils.PrintLog("GetThirdChannel,jsonData:"+jsonData);
    	// Always asks the SDK, passing jsonData, and ignores the cached channel; a null answer
    	// becomes "null".
    	String channelType= String.valueOf(Invoke("doGetThirdChannel",jsonData));
    	SdkFrameworkUtils.PrintLog("GetUserName,channelType:"+channelType);
    	return channelType;
    	
    }
    
    public static boolean IsInitialized() {
    	SdkFrameworkUtils.PrintLog("IsInitialized,mIsInitialized:"+mIsInitialized);
    	return mIsInitialized;
    }
    
    public static boolean IsLogined() {
        SdkFrameworkUtils.PrintLog("IsLogined,mIsLogined:"+mIsLogined);
        return mIsLogined;
    }
    
	public static String GetUserName() {
		SdkFrameworkUtils.PrintLog("GetUserName");
		// Stays "" when the SDK returns nothing.
		String userName = "";
    	Object obj = Invoke("doGetUserName");
    	if (obj == null) {
    		SdkFrameworkUtils.PrintLog("GetUserName, value == null");
    	}else {
    		userName = String.valueOf(obj);
    		SdkFrameworkUtils.PrintLog("GetUserName,userName:"+userName);
    	}
    	return userName;
	}
	
	public static String GetLoginResultJson(){
		// Empty from the start of a login call until its callback arrives.
		return mLoginResultJson;
	}
	
	public static void AutoLogin(){
        // A missing key or a nonzero value lets the login go ahead; only a present value of 0
        // stops it.
        if (SdkFrameworkUtils.CheckMetaDataExist("_ENABLE_AUTO_LOGIN_")) {
        	SdkFrameworkUtils.PrintLog("CheckMetaDataExist(_ENABLE_AUTO_LOGIN_),"+SdkFrameworkUtils.GetMetaDataValueForIntType("_ENABLE_AUTO_LOGIN_"));
        	if (SdkFrameworkUtils.GetMetaDataValueForIntType("_ENABLE_AUTO_LOGIN_") != 0) {
        		
        	}else {
        		//不自动登录
        		SdkFrameworkUtils.PrintLog("AutoLogin,_ENABLE_AUTO_LOGIN_ == false");
        		return;
			}
		}

		SdkFrameworkUtils.PrintLog("AutoLogin,mIsLogined:"+mIsLogined+" mIsInitialized:"+mIsInitialized);
		// Cleared first, so the deferral flag stays set only when this call finds init still
		// pending. When already logged in, nothing happens.
		mIsNeedLoginWhenInitialized = false;
		if (!mIsLogined) {
			if (mIsInitialized) {
				mLoginResultJson = "";
				Invoke("doLogin");
			}else {
				mIsNeedLoginWhenInitialized = true;
			}
		}
	}
	
	public static void Login(){
		SdkFrameworkUtils.PrintLog("Login");
		// Clears the cached result so that a stale one is not read before the new callback
		// arrives.
		mLoginResultJson = "";
		Invoke("doLogin");
	}

	public static void Login(String jsonData){

		SdkFrameworkUtils.PrintLog("Login,jsonData:"+jsonData);
		mLoginResultJson = "";
		mLoginJsonData = jsonData;
		// A String argument resolves doLogin(String), which is separate from the no-argument
		// overload.
		Invoke("doLogin", jsonData);
	}
	
	public static void Logout() {
		SdkFrameworkUtils.PrintLog("Logout");
		Invoke("doLogout");
	}
	
	public static void Exit() {
		SdkFrameworkUtils.PrintLog("Exit");
		Invoke("doExit");
	}
	
	public static void OpenUserCenter(String jsonData) {
		SdkFrameworkUtils.PrintLog("OpenUserCenter");
		// Does nothing before ExecInit has run.
		if (mIsEnable) {
			Invoke("doUserCenter",jsonData);
		}
	}
	
	//提交数据
	public static void Submit(String jsonData) {
		SdkFrameworkUtils.PrintLog("Submit,jsonData:"+jsonData);
		Invoke("doSubmit", jsonData);
	}
	
	//充值
	public static void Pay(String jsonData) {
		SdkFrameworkUtils.PrintLog("doPay,jsonData:"+jsonData);
		Invoke("doPay", jsonData);
	}
	
	//获取充值签名参数
	public static String GetRechargeSignParameters(String jsonData) {
		SdkFrameworkUtils.PrintLog("GetRechargeSignParameters");
		Object value = Invoke("doGetRechargeSignParameters", jsonData);
		// Maps a missing or failed SDK answer to "".
		if (value == null) {
			return "";
		}else {
			return String.valueOf(value);
		}
	}
	
	//根据_CHECK_LOGIN_AGAIN_元标签的值确定是否再次登录
	public static void CheckLoginAgain() {
		// Only the value 1 triggers the login. It skips the login and init flag checks that
		// AutoLogin makes.
		if (SdkFrameworkUtils.CheckMetaDataExist("_CHECK_LOGIN_AGAIN_")
				&& SdkFrameworkUtils.GetMetaDataValueForIntType("_CHECK_LOGIN_AGAIN_") == 1) {
			SdkFrameworkUtils.PrintLog("CheckLoginAgain,doLogin");
			Invoke("doLogin");
		}else {
			SdkFrameworkUtils.PrintLog("CheckLoginAgain,else");
		}
	}	
	
	public static void SendMsgToUnity(String funcName, String msg){
		SdkFrameworkUtils.PrintLog("SendMsgToUnity,UnityClassName:"+UnityClassName+" funcName:"+funcName+" msg:"+msg);
		// A failed native link is logged rather than thrown, so the callback that sent the message
		// keeps running.
		try {
			UnityPlayer.UnitySendMessage(UnityClassName, funcName, msg);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			SdkFrameworkUtils.PrintLog("SendMsgToUnity,UnsatisfiedLinkError,e:"+e.toString());
		}
	}
	
	public static void RequestLoginResult(){
		SdkFrameworkUtils.PrintLog("RequestLoginResult,mIsNeedSendLoginResult:"+mIsNeedSendLoginResult);
		// Meant to be called after resume. It resends the cached result only when that result
		// arrived while paused, and otherwise does nothing.
		if (mIsNeedSendLoginResult) {
			SdkFrameworkUtils.PrintLog("RequestLoginResult,SendMsgToUnity(OnLoginResult, mLoginResultJson:"+mLoginResultJson);
			SendMsgToUnity("OnLoginResult", mLoginResultJson);
		}
	}
	
	//Android系统行为相关接口
	public static void onPause() {
		// The pause flag is set before the gate, so pause state is tracked even when the SDK is
		// not enabled.
		mIsPause = true;
		SdkFrameworkUtils.PrintLog("onPause,mIsEnable:"+mIsEnable);
		if (mIsEnable)
			Invoke("doPause");
	}
	
	public static void onResume() {
		mIsPause = false;
		SdkFrameworkUtils.PrintLog("onResume,mIsEnable:"+mIsEnable);
		if (mIsEnable)
			Invoke("doResume");
	}
	
	public static void onDestroy() {
		SdkFrameworkUtils.PrintLog("onDestroy,mIsEnable:"+mIsEnable);
		// Leaves mIsEnable set, so hooks called later keep forwarding.
		if (mIsEnable)
			Invoke("doDestroy");
	}
	
	public static void onActivityResult(int requestCode, int resultCode,Intent data){
		SdkFrameworkUtils.PrintLog("onActivityResult,mIsEnable:"+mIsEnable);
		// The two ints are boxed to Integer, so the SDK's doActivityResult must take Integer,
		// Integer and Intent. A null data still resolves as Intent.
		if(mIsEnable)
			Invoke("doActivityResult", requestCode, resultCode,data);
	} 
	
	public static void onNewIntent(Intent intent){
		SdkFrameworkUtils.PrintLog("onNewIntent,mIsEnable:"+mIsEnable);
		// A null intent still matches an Intent parameter through GetObjectType.
		if(mIsEnable)
			Invoke("doNewIntent",intent);
	}

	public static void onRestart(){
		SdkFrameworkUtils.PrintLog("onRestart,mIsEnable:"+mIsEnable);
		if(mIsEnable)
			Invoke("doRestart");
	}

    public static void onStart(){
		SdkFrameworkUtils.PrintLog("onStart,mIsEnable:"+mIsEnable);
		if(mIsEnable)
		  Invoke("doStart");
	}

    public static void onStop(){
		SdkFrameworkUtils.PrintLog("onStop,mIsEnable:"+mIsEnable);
		if(mIsEnable)
			Invoke("doStop");
	}
}
