/*
 * Pairs a channel account's uid with its creation time, both kept as strings and set only by the
 * constructor.
 */
package android.support.v4;

/**
 * 渠道账号: uid 与创建时间(秒级时间戳)
 */
public class ChannelAccount {

	public String uid;
	public String createTime;

	public ChannelAccount(String uid, String createTime) {
		this.uid = uid;
		this.createTime = createTime;
	}

	/**
	 * 创建时间
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * 账号 uid
	 */
	public String getUid() {
		return uid;
	}
}
