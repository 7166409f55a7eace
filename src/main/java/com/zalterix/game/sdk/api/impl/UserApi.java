/*
 * Wraps the account endpoints: login by name, phone code, one-key token, stored token or device
 * alone, registration, SMS codes, phone binding, password reset, identity check and message fetch.
 * Each method builds one request and sends it. It then either forwards the server's error code and
 * message unchanged or maps the reply's data object into a data type, through an extract helper
 * that delegates to a parse helper. Most login and register calls add the SDK version and channel
 * ids from GlobalConfig. Only login, registerWithPhone and registerWithUsername store the
 * password, and only after the reply parsed into a user.
 */
package com.zalterix.game.sdk.api.impl;

import android.content.Context;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.AccountInfo;
import com.zalterix.game.sdk.data.MessageInfo;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.store.EncryptedAccountStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {

    /**
     * 获取消息
     *
     * @param posType  消息位置类型
     * @param callback 查询结果回调
     */
    public static void fetchMessages(int posType, final ApiCallback<MessageInfo> callback) {
        // posType goes out as its decimal string, e.g. 3 becomes "3". Nothing else in the request
        // identifies the user.
        new ApiRequestBuilder("/user/message")
                .param("posType", posType + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // extractMessage yields null both when the reply lacks a data object and when
                // MessageInfo.fromJson throws. Either case reaches the caller as failure code 4
                // with a fixed message.
                MessageInfo messageInfo = extractMessage(resp);
                if (messageInfo != null) {
                    callback.onSuccess(messageInfo);
                } else {
                    callback.onFailed(4, "get message response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 发送手机短信验证码
     *
     * @param type     验证码类型
     * @param phoneNum 手机号
     * @param callback 发送结果回调
     */
    public static void sendSmsCode(int type, String phoneNum, final ApiCallback callback) {
        // The type argument goes out as validType in string form. The reply body is not read, so
        // success always passes null to the callback.
        new ApiRequestBuilder("/user/smsCode")
                .param("phoneNum", phoneNum)
                .param("validType", "" + type)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    public static void login(final Context context, final String username, final String password, String deviceID, final ApiCallback<UUser> callback) {
        // The password is sent as given. sdkVersion and versionCode come from GlobalConfig, and
        // the channel ids are turned into strings by concatenation.
        new ApiRequestBuilder("/user/login")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("username", username)
                .param("password", password)
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // The password is written to EncryptedAccountStore under the uid from the parsed
                // UUser, and only then is the caller told of success. When parsing fails, nothing
                // is stored and failure code 4 is reported.
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    EncryptedAccountStore.getInstance(context).savePassword(uuser.getUid(), password);
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 手机号注册
     */
    public static void registerWithPhone(final Context context, final String phoneNum, final String code, final String password, String deviceID, final ApiCallback<UUser> callback) {

        // Sends the phone number, SMS code and chosen password in one request, with the version
        // and channel fields. The reply is parsed as a UUser, the same way as a login reply.
        new ApiRequestBuilder("/user/registerWithPhone")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("phoneNum", phoneNum)
                .param("code", code)
                .param("password", password)
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // As in login, the password is stored under the new uid only after the reply
                // parsed; then the user is passed on.
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    EncryptedAccountStore.getInstance(context).savePassword(uuser.getUid(), password);
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "registerWithPhone response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 快速注册游客账号
     */
    public static void quickRegister(final ApiCallback<AccountInfo> callback) {
        // No parameters are added. The reply's data becomes an AccountInfo rather than a UUser,
        // and a null result is failure code 4.
        new ApiRequestBuilder("/user/fastReg")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                AccountInfo accountInfo = extractAccount(resp);
                if (accountInfo != null) {
                    callback.onSuccess(accountInfo);
                } else {
                    callback.onFailed(4, "quick login register response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 发送手机短信验证码
     *
     * @param phoneNum 手机号
     * @param callback 发送结果回调
     */
    public static void sendResetSmsCode(String phoneNum, final ApiCallback callback) {
        // Uses the same endpoint as sendSmsCode with validType fixed at "2", so sendSmsCode(2,
        // phoneNum, callback) sends an identical request.
        new ApiRequestBuilder("/user/smsCode")
                .param("phoneNum", phoneNum)
                .param("validType", "2")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 一键登录
     */
    public static void oneKeyLogin(String loginToken, String deviceID, final ApiCallback callback) {
        // A login token replaces username and password. No password is stored here, and the
        // callback is raw-typed but still receives a UUser on success.
        new ApiRequestBuilder("/user/oneKeyLogin")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("loginToken", loginToken)
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "flash login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    public static void autoLogin(String uid, String token, String deviceID, final ApiCallback<UUser> callback) {
        // Sends uid and token with the version fields only. Unlike the other login calls, it adds
        // no channelID or channelIdExt.
        new ApiRequestBuilder("/user/autoLogin")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("uid", uid)
                .param("token", token)
                .param("deviceID", deviceID)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // A parsed user is passed on as is, and nothing is written to the account store.
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 绑定手机
     *
     * @param uid      用户id
     * @param phoneNum 手机号
     * @param smsCode  短信验证码
     * @param callback 发送结果回调
     */
    public static void bindPhone(String uid, String phoneNum, String smsCode, final ApiCallback callback) {
        // The uid, phone number and SMS code (sent under the key code) go in one call. The reply
        // body is ignored and success passes null.
        new ApiRequestBuilder("/user/bind")
                .param("uid", uid)
                .param("phoneNum", phoneNum)
                .param("code", smsCode)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 手机号登录
     */
    public static void loginWithPhone(String phoneNum, String smsCode, String deviceID, final ApiCallback callback) {
        // The SMS code goes out under the key code, as in bindPhone and resetPassword. The parsed
        // UUser goes to the raw-typed callback, and no password is stored because none is sent.
        new ApiRequestBuilder("/user/loginWithPhone")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("phoneNum", phoneNum)
                .param("code", smsCode)
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "phone login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 校验身份证
     */
    public static void verifyIdCard(String uid, String idCard, String name, final ApiCallback<Boolean> callback) {
        new ApiRequestBuilder("/user/idCardVerify")
                .param("uid", uid)
                .param("idCard", idCard)
                .param("name", name)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // A reply without data fails with code -1, unlike the code 4 used for the other
                // parse failures in this class.
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    callback.onFailed(-1, "data parse failed");
                    return;
                }
                // An absent limitState reads as 0. The callback gets true only for exactly 1, so
                // e.g. 0 or 2 both give false.
                int limitState = data.optInt("limitState", 0);

                callback.onSuccess(limitState == 1);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param phone    手机号
     * @param smsCode  短信验证码
     * @param password 重置的密码
     * @param callback 发送结果回调
     */
    public static void resetPassword(String phone, String smsCode, String password, final ApiCallback callback) {
        // Password, phone number and SMS code go in one request. Nothing is stored locally, and
        // success passes null.
        new ApiRequestBuilder("/user/resetPassword")
                .param("password", password)
                .param("phoneNum", phone)
                .param("code", smsCode)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * 用户名注册
     */
    public static void registerWithUsername(final Context context, final String username, final String password, String deviceID, final ApiCallback<UUser> callback) {

        // Follows login's flow on the username registration endpoint: version, credentials, device
        // and channel fields go out, then the password is saved under the returned uid only when a
        // UUser was parsed.
        new ApiRequestBuilder("/user/registerWithName")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("username", username)
                .param("password", password)
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    EncryptedAccountStore.getInstance(context).savePassword(uuser.getUid(), password);
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "registerWithUserName response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 静默登录
     */
    public static void silentLogin(String deviceID, final ApiCallback<UUser> callback) {
        // Sends only the device id, version and channel fields, with no credentials. The channel
        // id extension is turned into a string with a leading empty string instead of a trailing
        // one, which gives the same text.
        new ApiRequestBuilder("/user/silentLogin")
                .param("sdkVersion", "" + GlobalConfig.getInstance().getVersionName())
                .param("versionCode", "" + GlobalConfig.getInstance().getVersionCode())
                .param("deviceID", deviceID)
                .param("channelID", "" + GlobalConfig.getInstance().getSubChannel())
                .param("channelIdExt", "" + GlobalConfig.getInstance().getChannelIdExt())
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                UUser uuser = extractUser(resp);
                if (uuser != null) {
                    callback.onSuccess(uuser);
                } else {
                    callback.onFailed(4, "silent login response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }


    /**
     * Each of the three extract methods hands the reply straight to the matching parse method. The
     * success handlers above that build a data object go through them, except verifyIdCard, which
     * reads data itself.
     */
    public static UUser extractUser(final JSONObject resp) {
        return parseUser(resp);
    }

    public static AccountInfo extractAccount(final JSONObject resp) {
        return parseAccount(resp);
    }

    public static MessageInfo extractMessage(final JSONObject resp) {
        return parseMessage(resp);
    }


    /**
     * 解析消息
     */
    public static MessageInfo parseMessage(JSONObject object) {
        // The reply's data object must be present. MessageInfo.fromJson may throw JSONException,
        // which is logged and turned into null, so the caller sees a single failure path.
        try {
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return null;
            }

            MessageInfo messageInfo = new MessageInfo();
            messageInfo.fromJson(data);

            return messageInfo;
        } catch (JSONException e) {
            Log.e("TSDK", "get message failed. response parse failed with exception.", e);
        }
        return null;
    }

    /**
     * 解析账号信息
     */
    public static AccountInfo parseAccount(JSONObject object) {
        // Follows the same pattern as parseMessage, filling an AccountInfo for quickRegister's
        // reply.
        try {
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return null;
            }

            AccountInfo account = new AccountInfo();
            account.fromJson(data);

            return account;
        } catch (JSONException e) {
            Log.e("TSDK", "create account failed. response parse failed with exception.", e);
        }
        return null;
    }


    /**
     * 解析用户信息
     */
    public static UUser parseUser(JSONObject object) {
        // Filled by UUser.buildFromJSON. Null here covers both an absent data object and a
        // JSONException, and each login or register handler reports it as failure code 4.
        try {
            JSONObject data = object.optJSONObject("data");
            if (data == null) {
                return null;
            }

            UUser uuser = new UUser();
            uuser.buildFromJSON(data);

            return uuser;
        } catch (JSONException e) {
            Log.e("TSDK", "login failed. response parse failed with exception.", e);
        }

        return null;
    }

}
