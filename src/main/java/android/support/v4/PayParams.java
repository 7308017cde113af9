/*
 * Carries the details of one payment request: amount, item, count, callback URL and data, pay
 * type, and the callback to notify. The constructor fills most fields and then builds desc from
 * the item name and count. orderId and otherInfo stay null until their setters are called.
 */
package android.support.v4;

import com.pelritec.game.interf.SGPayCallBackInf;

public class PayParams {

	/**
	 * The amount is in fen, as Money stores it.
	 */
	public Money money;
	/**
	 * 透传
	 */
	public String callbackInfo;
	/**
	 * 支付回调
	 */
	public String callbackUrl;
	/**
	 * 商品码
	 */
	public String itemId;
	/**
	 * 商品名
	 */
	public String itemName;
	/**
	 * 备注
	 */
	public String desc;
	/**
	 * 回调
	 */
	public SGPayCallBackInf payCallback;
	/**
	 * 订单号
	 */
	public String orderId;
	/**
	 * 数量
	 */
	public int itemCount;
	/**
	 * 支付类型
	 */
	public int payType;
	/**
	 * 其他信息
	 */
	public String otherInfo;

	public PayParams(Money money, String callbackInfo, String callbackUrl,
			String itemId, String itemName, int itemCount, int pType,
			SGPayCallBackInf payCallback) {
		this.setCallbackInfo(callbackInfo);
		this.setMoney(money);
		this.setPayCallback(payCallback);
		this.setItemName(itemName);
		this.setCallbackUrl(callbackUrl);
		this.setItemId(itemId);
		this.setItemName(itemName);
		this.setItemCount(itemCount);
		this.setPayType(pType);
		// buildDesc must run after itemName and itemCount are set, and later setItemName or
		// setItemCount calls do not refresh desc unless buildDesc is called again.
		buildDesc();
	}

	public Money getMoney() {
		return money;
	}

	public void setMoney(Money money) {
		this.money = money;
	}

	/**
	 * 获取自定义参数
	 * 
	 * @return
	 */
	public String getCallbackInfo() {
		return callbackInfo;
	}

	/**
	 * 设置自定义参数
	 * 
	 * @param callbackInfo
	 */
	public void setCallbackInfo(String callbackInfo) {
		this.callbackInfo = callbackInfo;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * 设置支付类型
	 * 
	 * @param pType
	 */
	public void setPayType(int pType) {
		this.payType = pType;
	}

	/**
	 * 获取回调
	 * 
	 * @return
	 */
	public SGPayCallBackInf getPayCallback() {
		return payCallback;
	}

	/**
	 * 设置回调
	 * 
	 * @param payCallback
	 */
	public void setPayCallback(SGPayCallBackInf payCallback) {
		this.payCallback = payCallback;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void buildDesc() {
		// For itemName "Gold" and itemCount 10 this gives "Gold × 10"; a null name becomes the
		// text "null".
		this.desc = this.itemName + " × " + this.itemCount;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	/**
	 * 透传参数
	 * 
	 * @param otherInfo
	 */
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	/**
	 * Lists every field, including desc and the callback object's own string form, for logging.
	 */
	@Override
	public String toString() {
		return "SGPayParam [money=" + money + ", callbackInfo=" + callbackInfo
				+ ", callbackUrl=" + callbackUrl + ", itemId=" + itemId
				+ ", itemName=" + itemName + ", desc=" + desc
				+ ", payCallback=" + payCallback + ", orderId=" + orderId
				+ ", itemCount=" + itemCount + ", payType=" + payType
				+ ", otherInfo=" + otherInfo + "]";
	}
}
