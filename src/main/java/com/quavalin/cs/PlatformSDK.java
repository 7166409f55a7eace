/*
 * Bridges the game to YXTPlatform. The constructor starts SDK init, and game calls for login,
 * logout, payment and role reporting become SDK calls. Results go back through mSdkEventListener
 * as numbered events: 6 when init is done, 0 for login with a JSON payload, and 3 for logout. Two
 * flags gate the flow: isInit, set by the init callback, must be true before sdkLogin, and
 * isLogin, set on login success and cleared on logout, must be true before sdkPay or sdkLogout.
 * The lifecycle hooks other than onBackPressed call super and then forward the same call to the
 * SDK with mContext.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalterix.game.sdk.YXTPlatform;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.IInitListener;
import com.zalterix.game.sdk.service.ILogoutListener;
import com.zalterix.game.sdk.service.login.ILoginListener;
import com.zalterix.game.sdk.service.pay.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台sdk接入代码执行类
 */
public class PlatformSDK extends BasePlatformSDK {
    private String mUid;private String username;
    /**
     * Role report type chosen from action in subUserInfo. It is kept between calls, so an unmapped
     * action reuses the previous value, which is 0 before any mapping.
     */
    private int dataType;
    private int age;
    /**
     * isInit is set only by onInitSuccess, and sdkLogin is refused while it is false.
     */
    private boolean isInit;
    //日志标记
    private String TAG = "hm_yxt";

    /**
     * Sets channelName to the log tag, which is later sent in the login payload, and starts init
     * at once. The init callback can therefore come before setSdkCompletionListener is called; the
     * null checks on mSdkEventListener cover that case.
     */
    public PlatformSDK(Activity mainActivity, Bundle savedInstanceState) {
        super(mainActivity, savedInstanceState);
        channelName=TAG;
        isInit=false;
        _sdkInit();
    }


    /**
     * 平台sdk初始化
     */
    @Override
    protected void _sdkInit() {
//       config初始化
        YXTPlatform.getInstance().init(mContext, new IInitListener() {
            @Override
            public void onInitFailed(int code, String msg) {
                // An init failure closes the host Activity, and isInit stays false, so sdkLogin
                // keeps refusing.
                isInit=false;
                mContext.finish();
                Log.e(TAG, "sdk init failed. code:" + code + ";msg:" + msg);
            }

            @Override
            public void onInitSuccess() {
                // Marks the SDK ready for sdkLogin and emits event 6 with no payload.
                isInit=true;
                Log.d(TAG, "sdk init success");
                if (mSdkEventListener != null) {
                    mSdkEventListener.onSdkEvent(6, null);
                }
            }
        });
//       用户登出监听
        YXTPlatform.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogout() {
                // Logout started from the SDK side: clearing isLogin makes sdkPay and sdkLogout
                // refuse, and event 3 is the same one sdkLogout emits.
                isLogin=false;
                Log.d(TAG, "sdk logout. game to logout");
                if (mSdkEventListener != null) {
                    mSdkEventListener.onSdkEvent(3, null);
                }
            }
        });
    }

    @Override
    public void getRealNameInfo(String uid) {
    }
    /**
     * 从游戏过来的用户登录
     */
    @Override
    public void sdkLogin() {
        if (!isInit) {
            Toast.makeText(mContext, "请先完成初始化", Toast.LENGTH_SHORT).show();
        } else {
            // The login result comes only through this listener; nothing is returned to the
            // caller.
            YXTPlatform.getInstance().login(mContext, new ILoginListener() {
                @Override
                public void onLoginSuccess(UUser user) {
                    Log.d(TAG, "sdk login success.");
                    try {
                        isLogin=true;
                        // isLogin is already true before the payload is built. Payload example:
                        // {"isOk":true,"token":"<token>","uid":"<uid>","channelName":"hm_yxt"}.
                        // Any exception in this block is caught with no action, and the game then
                        // receives no event 0.
                        JSONObject object = new JSONObject();
                        object.put("isOk", true);
                        object.put("token", user.getToken());
                        object.put("uid", user.getUid());
                        object.put("channelName", channelName);
                        mSdkEventListener.onSdkEvent(0, object);
                        // token is kept out of the log
                        Log.d(TAG, "onLoginSuccess: uid="+user.getUid());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    // A failed login only logs; no event is sent to the game.
                    isLogin=false;
                    System.out.println("登陆失败");
                    Log.e(TAG, "onLoginFailed: "+code+msg);
                }
            });
        }
    }

    /**
     * 玩家登出
     */
    @Override
    public void sdkLogout() {
        // Without a login only a toast is shown. Otherwise isLogin is cleared before the SDK
        // logout call, and event 3 tells the game to log out.
        if(!isLogin){
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
        }else {
            isLogin=false;
            YXTPlatform.getInstance().logout(mContext);
            Log.d(TAG, "sdkLogout: ");
            if (mSdkEventListener != null) {
                mSdkEventListener.onSdkEvent(3, null);
            }
        }
    }

    @Override
    public void sdkPay(String str) {
        // Payment needs a logged-in user; otherwise a long toast is shown and no order is built.
        if(!isLogin){
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // All twelve keys must be present. getString turns numbers into strings but throws
            // JSONException on a missing key, which is logged below, and then no order is placed.
            JSONObject jsonObject=new JSONObject(str);
            String productId=jsonObject.getString("productId");
            String roleId=jsonObject.getString("roleId");
            String roleName=jsonObject.getString("roleName");
            String gameLevel=jsonObject.getString("gameLevel");
            String extraData=jsonObject.getString("extraData");
            String zoneId=jsonObject.getString("zoneId");
            String zoneName=jsonObject.getString("zoneName");
            String cpOrderId=jsonObject.getString("cpOrderId");
            String vipLevel=jsonObject.getString("vipLevel");
            String amount=jsonObject.getString("amount");
            String productName=jsonObject.getString("productName");
            String productNameNoCount=jsonObject.getString("productNameNoCount");
            // The names are crossed over: productNameNoCount becomes the SDK product name and
            // productName becomes its description.
            UOrder uOrder = new UOrder();
            uOrder.setProductID(productId);
            uOrder.setProductName(productNameNoCount);
            uOrder.setProductDesc(productName);
            uOrder.setRoleID(roleId);
            uOrder.setRoleName(roleName);
            uOrder.setRoleLevel(gameLevel);
            uOrder.setVip(vipLevel);
            uOrder.setServerID(zoneId);
            uOrder.setServerName(zoneName);  //服务器名称
            // amount is parsed as a decimal integer, so "600" gives price 600; the currency is
            // always CNY.
            uOrder.setPrice(Integer.valueOf(amount));
            uOrder.setCurrency("CNY");
            uOrder.setCpOrderID(cpOrderId); //游戏客户端的订单id
            uOrder.setExtra(extraData); // 拓展参数
            // All three pay callbacks only log; no result event reaches the game.
            YXTPlatform.getInstance().pay(mContext, uOrder, new IPayListener() {
                @Override
                public void onPaySuccess(UOrder uOrder) {
                    Log.e(TAG, "支付成功");
                }

                @Override
                public void onPayFailed(UOrder uOrder, String msg) {
                    Log.e(TAG, "支付失败");
                }

                @Override
                public void onPayCanceled(UOrder uOrder) {
                    Log.e(TAG, "取消支付");
                }
            });
        } catch (JSONException e) {
        Log.e("payError====",e.getMessage());
        }
    }

    @Override
    public void subUserInfo(String str) {
        try {
            // Unlike sdkPay, this has no login check. gameLv and vipLv are read with getInt and
            // sent as strings, e.g. 35 becomes "35"; a non-numeric value throws JSONException,
            // which is logged.
            JSONObject jsonObject=new JSONObject(str);
            String roleName=jsonObject.getString("roleName");
            String roleId=jsonObject.getString("roleId");
            String gameLv=String.valueOf(jsonObject.getInt("gameLv"));
            String zoneId=jsonObject.getString("zoneId");
            String zoneName=jsonObject.getString("zoneName");
            String vipLv=String.valueOf(jsonObject.getInt("vipLv"));
            int action=jsonObject.getInt("action");
            long roleCTime=jsonObject.getLong("roleCTime");
            long serverOpenTime=jsonObject.getLong("serverOpenTime");
            // Maps the game action to an SDK type: 0 gives 2, 1 gives 3, 2 gives 1. Any other
            // action leaves dataType as an earlier call set it.
            switch (action) {
                case 0:
                    dataType=2;
                    break;
                case 1:
                    dataType=3;
                    break;
                case 2:
                    dataType=1;
                    break;
            }
            URoleData uRoleData = new URoleData();
            uRoleData.setType(dataType);
            uRoleData.setServerID(zoneId);
            uRoleData.setServerName(zoneName);
            uRoleData.setRoleID(roleId);
            uRoleData.setRoleName(roleName);
            uRoleData.setRoleLevel(gameLv);
            uRoleData.setVip(vipLv);
            uRoleData.setCreateTime(roleCTime);
            // serverOpenTime is passed as the last level-up time; both times are read as longs.
            uRoleData.setLastLevelUpTime(serverOpenTime);
            YXTPlatform.getInstance().submit(mContext, uRoleData);
        } catch (JSONException e) {
            Log.e("上报信息出错",e.getMessage());
        }
    }

    /**
     * Replaces the receiver of the numbered events; until it is set, the init and logout events
     * are skipped by their null checks.
     */
    public void setSdkCompletionListener(OnSdkEventrListener mSdkEventListener) {
        this.mSdkEventListener=mSdkEventListener;
    }



    /**
     * 平台sdk相关生命周期方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This hook and the ones below call super first and then forward to the matching
        // YXTPlatform method with mContext as the Activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YXTPlatform.getInstance().onRequestPermissionResult(mContext,requestCode,permissions,grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        YXTPlatform.getInstance().onRestart(mContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YXTPlatform.getInstance().onNewIntent(mContext,intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        YXTPlatform.getInstance().onStart(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        YXTPlatform.getInstance().onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        YXTPlatform.getInstance().onPause(mContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YXTPlatform.getInstance().onDestroy(mContext);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        YXTPlatform.getInstance().onStop(mContext);
    }

    /**
     * 安卓activity返回键监听
     */
    @Override
     public void onBackPressed() {
        // super is not called, so the default back handling does not run; only the SDK exit call
        // does.
        YXTPlatform.getInstance().exit(mContext);// 退出游戏，会有系统提示框
     }

    /**
     * screen rotation
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YXTPlatform.getInstance().onConfigurationChanged(mContext,newConfig);
    }

        /**
         *ActivityResult
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            YXTPlatform.getInstance().onActivityResult(mContext,requestCode,resultCode,data);
        }

        @Override
        public void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Passes both the host Activity and the new base context to the SDK, after the base
            // class has attached it.
            YXTPlatform.getInstance().attachBaseContext(mContext,base);
        }

}
