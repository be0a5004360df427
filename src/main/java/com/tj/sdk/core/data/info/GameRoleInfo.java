/*
 * Keeps one lazily created record of the current game, server and role, plus a flag for VIP level
 * compliance. The two setRoleData overloads merge, replacing only the fields whose argument is
 * non-empty. The four-argument form is the only one that sets the open-server time, and the
 * six-argument form is the only one that sets role id, name and level. clearRoleData resets
 * everything, including the flag, to the constructor values.
 */
package com.tj.sdk.core.data.info;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;

public class GameRoleInfo {

	private static GameRoleInfo instance = null;
	
	private String mGameName;
	private String mServerId;
	private String mServerName;
	private String mRoleId;
	private String mRoleName;
	private String mRoleLevel;
	private String mOpenServerTime;
	private boolean mRoleVipLevelCompliance;
	
	public static GameRoleInfo getInstance() {
		if (null == instance)
			instance = new GameRoleInfo();
		return instance;
	}
	
	private GameRoleInfo() {
		mGameName = "";
		mServerId = "";
		mServerName = "";
		mRoleId = "";
		mRoleName = "";
		mRoleLevel = "";
		mOpenServerTime = "";
		mRoleVipLevelCompliance = false;
	}

	//游戏设置属性(包含开服时间)
	public void setRoleData( String gameName, String serverId, String serverName, String openServerTime ) {
		// Empty or null arguments keep the stored values, so this overload can be called after the
		// six-argument one without erasing the server data it set.
		if( !TextUtils.isEmpty( gameName ) ) {
			mGameName = gameName;
		}
		
		if( !TextUtils.isEmpty( serverId ) ) {
			mServerId = serverId;
		}
		
		if( !TextUtils.isEmpty( serverName ) ) {
			mServerName = serverName;
		}
		
		if (!TextUtils.isEmpty(openServerTime)) {
			mOpenServerTime = openServerTime;
		}
	}
	
	/**
	 * 设置游戏合规VIP等级
	 * @param roleVipLevelCompliance
	 */
	public void setRoleVipLevelCompliance(boolean roleVipLevelCompliance) {
		// Assigned directly with no merge rule; clearRoleData puts it back to false.
		mRoleVipLevelCompliance = roleVipLevelCompliance;
	}

	public void setRoleData( String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel ) {
		
		if( !TextUtils.isEmpty( gameName ) ) {
			mGameName = gameName;
		}
		
		if( !TextUtils.isEmpty( serverId ) ) {
			mServerId = serverId;
		}
		
		if( !TextUtils.isEmpty( serverName ) ) {
			mServerName = serverName;
		}
		
		if( !TextUtils.isEmpty( roleId ) ) {
			mRoleId = roleId;
		}
		
		if( !TextUtils.isEmpty( roleName ) ) {
			mRoleName = roleName;
		}
		
		if( !TextUtils.isEmpty( roleLevel ) ) {
			mRoleLevel = roleLevel;
		}
	}
	
	public void clearRoleData() {
		mGameName = "";
		mServerId = "";
		mServerName = "";
		mRoleId = "";
		mRoleName = "";
		mRoleLevel = "";
		mOpenServerTime = "";
		mRoleVipLevelCompliance = false;
		
		BlackLog.showLogI( "clearRoleData success!" );
	}

	public String getGameName() {
		return mGameName;
	}
	
	public String getServerId() {
		return mServerId;
	}
	
	public String getServerName() {
		return mServerName;
	}
	
	public String getRoleId() {
		return mRoleId;
	}
	
	public String getRoleName() {
		return mRoleName;
	}
	
	public String getRoleLevel() {
		return mRoleLevel;
	}
	
	public String getOpenServerTime() {
		return mOpenServerTime;
	}
	
	/**
	 * 获取游戏合规VIP等级
	 * @return
	 */
	public boolean getRoleVipLevelCompliance() {
		// Logged on every read.
		BlackLog.showLogD("getRoleVipLevelCompliance -> " + mRoleVipLevelCompliance);
		return mRoleVipLevelCompliance;
	}
	
	/**
	 * True only when all six fields set by the six-argument setRoleData are non-empty; the
	 * open-server time and the VIP flag are not checked, so the four-argument overload alone never
	 * makes this true.
	 */
	public boolean getAllDataNotEmpty() {
		if (TextUtils.isEmpty(mGameName) || TextUtils.isEmpty(mServerId) || TextUtils.isEmpty(mServerName) ||
				TextUtils.isEmpty(mRoleId) || TextUtils.isEmpty(mRoleName) || TextUtils.isEmpty(mRoleLevel)) {
			return false;
		}
			
		return true;
	}
}
