/*
 * Holds a role name and a zone name, which the constructor sets and the getters read.
 */
package android.support.v4;

public class RoleInfo {

	public RoleInfo(String _roleGameName, String _roleGameZone) {
		this.roleName = _roleGameName;
		this.zoneName = _roleGameZone;
	}

	public String roleName;
	public String zoneName;

	public String getRoleName() {
		return roleName;
	}

	public String getZoneName() {
		return zoneName;
	}
}
