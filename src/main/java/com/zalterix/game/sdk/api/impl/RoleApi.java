/*
 * Uploads a game role's data for a user, along with the channel ids from GlobalConfig and the
 * device id. Success carries no payload: the callback gets null, and server failures are forwarded
 * unchanged.
 */
package com.zalterix.game.sdk.api.impl;

import android.text.TextUtils;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.data.URoleData;

import org.json.JSONObject;

public class RoleApi {

	public static void uploadRole(URoleData uRoleData, String uid, String deviceID, final ApiCallback callback) {
		// Optional text fields are sent as "" when null or empty, except roleLevel, which falls
		// back to "1"; e.g. a role with no level is reported as level 1. createTime and
		// lastLevelUpTime are sent in their string form.
		new ApiRequestBuilder("/user/role/upload")
				.param("type", uRoleData.getType() + "")
				.param("uid", uid)
				.param("serverID", uRoleData.getServerID())
				.param("roleID", uRoleData.getRoleID())
				.param("channelID", GlobalConfig.getInstance().getSubChannel() + "")
				.param("channelIdExt", GlobalConfig.getInstance().getChannelIdExt() + "")
				.param("deviceID", deviceID)
				.param("roleName", TextUtils.isEmpty(uRoleData.getRoleName())? "" : uRoleData.getRoleName())
				.param("roleLevel", TextUtils.isEmpty(uRoleData.getRoleLevel())? "1" : uRoleData.getRoleLevel())
				.param("serverName", TextUtils.isEmpty(uRoleData.getServerName())? "" : uRoleData.getServerName())
				.param("vip", TextUtils.isEmpty(uRoleData.getVip())? "" : uRoleData.getVip())
				.param("createTime", "" + uRoleData.getCreateTime())
				.param("lastLevelUpTime", "" + uRoleData.getLastLevelUpTime())
				.param("extraData", TextUtils.isEmpty(uRoleData.getExtraData())? "" : uRoleData.getExtraData())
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
}
