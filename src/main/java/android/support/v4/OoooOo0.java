package android.support.v4;

/**
 * 渠道账号: uid 与创建时间(秒级时间戳)
 */
public class OoooOo0 {

	public String uid;
	public String createTime;

	public OoooOo0(String uid, String createTime) {
		this.uid = uid;
		this.createTime = createTime;
	}

	/**
	 * 创建时间
	 */
	public String OooO00o() {
		return createTime;
	}

	/**
	 * 账号 uid
	 */
	public String OooO0O0() {
		return uid;
	}
}
