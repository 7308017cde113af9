package android.support.v4;

public class RoleDetail {

	public String uid;

	public String roleZone;

	public String roleGameUid;
	public String roleGameName;
	public String roleGameLevel;
	public String userName;

	public RoleDetail() {
		this.uid = "";
		this.roleZone = "";

		this.userName = "";

		this.roleGameUid = "";
		this.roleGameName = "";
		this.roleGameLevel = "";
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * openId of the channel user: the uid set by setUid (PelriTecGameProxy.setUid also hands it to
	 * the native layer and to reportUserInfo as the openId).
	 */
	public String getOpenId() {
		return uid;
	}

	public String getRoleZone() {
		return roleZone;
	}

	public String getRoleGameUid() {
		return roleGameUid;
	}

	public void setRoleGameUid(String uid) {
		this.roleGameUid = uid;
	}

	public String getRoleGameName() {
		return roleGameName;
	}

	public void setRoleGameName(String roleGameName) {
		this.roleGameName = roleGameName;
	}

	public String getRoleGameLevel() {
		return roleGameLevel;
	}

	public void setRoleGameLevel(String level) {
		this.roleGameLevel = level;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String UserName) {
		this.userName = UserName;
	}
}
