/*
 * Serializable description of one purchase request: price in fen, goods id, name and quantity, pay
 * type, order id, callback and return addresses, and free text. It has no logic beyond accessors
 * and a field dump for logs.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PelriTecPayInfo implements Serializable {
    // 商品采购金额(人民分)
    public int money;

    /**
     * Not set by the six-argument constructor; stays null until setOrderId or direct assignment.
     */
    public String orderId;

    // 渠道端攜帶信息
    public String callbackInfo;

    // 支付结果回调地址
    public String callbackUrl;

    // 游戏侧商品id
    public String goodsId;

    // 游戏侧商品名称
    public String goodsName;

    // 描述信息
    public String desc;

    // 商品额度（元宝）
    public int count;

    // 支付类型
    public int payType;

    // 返回地址
    public String returnUrl;

    /**
     * Leaves every int at 0 and every string null; callers fill in the fields afterwards.
     */
    public PelriTecPayInfo() {
    }
    /**
     * Sets money, callbackUrl, goodsId, goodsName, count and payType, while orderId, callbackInfo,
     * desc and returnUrl stay null. Example: new PelriTecPayInfo(600, url, "g1", "Gems", 60, 1)
     * asks for 600 fen, that is 6 yuan, for a count of 60.
     */
    public PelriTecPayInfo(int money, String callbackUrl, String goodsId, String goodsName,
                         int count, int payType) {
        this.money = money;
        this.callbackUrl = callbackUrl;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.count = count;
        this.payType = payType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String return_Url) {
        returnUrl = return_Url;
    }

    @Override
    public String toString() {
        // Prints all ten fields, with null strings shown as "null", under a fixed label that is
        // not the class name.
        return "LinYouPayInfo [money=" + money + ", callbackInfo=" + callbackInfo + ", returnUrl="
                + returnUrl + ", callbackUrl=" + callbackUrl + ", goodsId=" + goodsId
                + ", goodsName=" + goodsName + ", desc=" + desc + ", orderId=" + orderId
                + ", count=" + count + ", payType=" + payType + "]";
    }

}
