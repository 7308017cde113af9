/*
 * Holds the signed-in account: identity, contact, tokens, role, real-name status, age, balance and
 * the name and password limits. update copies a server response into the fields when the response
 * is OK and carries a uid, updateToken refreshes only the token, and logout blanks the session
 * fields and resets the shared SdkState.bindAfterPay flag. getUserName and isTrial both depend on
 * a case-insensitive "ly" prefix on userName.
 */
package com.pelritec.sdk.model;

import android.support.v4.SignUtils;
import android.support.v4.SdkState;
import android.support.v4.SdkJsonResponse;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

@SuppressWarnings("serial")
public class PelriTecUser implements Serializable {
    // 用户ID
    public String uid;

    public String indexUid;

    // 用户名
    public String userName;

    // 电话号码
    public String mobile;

    // 密码
    public String password;
    // 登录Token
    public String token;

    // 验证token
    public String vToken;

    // 角色ID
    public String roleGameUid;

    // 角色名称
    public String roleGameName;

    // 角色等级
    public String roleGameLevel;

    // 更新时间
    public String updateTime;

    // 手机绑定标志
    public int flag;

    // 实名验证，识别码，默认是0，展示是否通过实名验证
    public String identify = "0";

    // 用户年龄
    public int userAge;

    // 账户余额
    public int blance = 0;

    /**
     * Set from is_trial by update and reset by logout; the isTrial() method does not read it and
     * looks at userName instead.
     */
    public int isTrial = 0; // 0: 否 1：是

    // 用户名密码限制
    public PelriTecUserLimit userLimit = new PelriTecUserLimit();

    public PelriTecUser() {
    }

    /**
     * With forceupdate false, a failed response or an empty uid leaves every field as it was.
     */
    public void update(SdkJsonResponse result) {
        update(result, false);
    }

    /**
     * Changes only the token, and only on an OK result; nothing is cleared on failure.
     */
    public void updateToken(SdkJsonResponse result, boolean foceupdate) {
        if (result.getResult().isOK()) {
            token = result.getString("token");
        }
    }

    public void update(SdkJsonResponse result, boolean forceupdate) {
        // Fields are copied only when the result is OK and the uid passes the SignUtils.isEmpty
        // check. Otherwise nothing changes unless forceupdate is set.
        if (result.getResult().isOK() && !SignUtils.isEmpty(result.getString("uid"))) {
            uid = result.getString("uid");
            userName = result.getString("uname");
            // indexUid is not read from the response; the placeholder text goes in only while it
            // is empty, so an existing value survives.
            if (TextUtils.isEmpty(indexUid)) {
                indexUid = "验证账号后获取";
            }
            mobile = result.getString("mobile");
            // A non-numeric flag makes Integer.parseInt throw NumberFormatException out of this
            // method, after uid, userName and mobile have already been overwritten.
            if (!SignUtils.isEmpty(result.getString("flag"))) {
                flag = Integer.parseInt(result.getString("flag"));
            }
            if (!SignUtils.isEmpty(result.getString("token"))) {
                token = result.getString("token");
            }

            // 实名验证，识别码，默认是0，展示是否通过实名验证
            String identifyTemp = result.getString("identify");
            if (!TextUtils.isEmpty(identifyTemp)) {
                identify = identifyTemp;
            }

            // Age follows the same rule: if it is absent the old userAge stays, and a non-numeric
            // value throws.
            String age = result.getString("age");
            if (!TextUtils.isEmpty(age)) {
                userAge = Integer.parseInt(age);
            }

            // 余额（钱）
            try {
                // Unlike flag and age, any parse failure here is caught and sets the balance to 0
                // instead of propagating.
                blance = Integer.parseInt(result.getString("balance"));
            } catch (Exception e) {
                blance = 0;
            }

            // Called with "0" as the second argument; whatever string comes back must be numeric,
            // or parseInt throws.
            isTrial = Integer.parseInt(result.getString("is_trial", "0"));

            updateTime = SignUtils.getTimestamp();

            // Each successful update clears the role uid and name, so the role must be set again
            // after every login; roleGameLevel is not cleared.
            setRoleGameUid("");
            setRoleGameName("");
        } else {
            if (forceupdate) {
                // Only a forced update wipes the session when the response fails.
                logout();
            }
        }
    }

    public boolean hasBindMobile() {
        return !SignUtils.isEmpty(mobile);
    }

    public boolean isTrial() {
        // Decided from userName, not from the isTrial field: "LY1234" gives true. A null userName,
        // as before any update or setUserName, throws NullPointerException.
        return userName.toLowerCase(Locale.ENGLISH).startsWith("ly");
    }

    /**
     * Blanks fields to empty strings, not null, so getUserName and isTrial keep working
     * afterwards; password, vToken, roleGameLevel, updateTime, userAge, blance and userLimit are
     * left as they are.
     */
    public void logout() {
        uid = "";
        indexUid = "";
        userName = "";
        mobile = "";
        token = "";
        roleGameUid = "";
        roleGameName = "";
        isTrial = 0;
        flag = 0;
        identify = "0";
        SdkState.bindAfterPay = false;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIndexUid() {
        return indexUid;
    }

    public void setIndexUid(String indexUid) {
        this.indexUid = indexUid;
    }

    public String getUserName() {
        // Strips the same prefix that isTrial tests for: "Ly5566" returns "5566", and other names
        // come back unchanged.
        if (userName.toLowerCase(Locale.ENGLISH).startsWith("ly")) {
            return userName.substring(2, userName.length());
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRoleGameUid() {
        return roleGameUid;
    }

    public final void setRoleGameUid(String roleGameUid) {
        this.roleGameUid = roleGameUid;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public final void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public String getRoleGameLevel() {
        return roleGameLevel;
    }

    public void setRoleGameLevel(String roleGameLevel) {
        this.roleGameLevel = roleGameLevel;
    }

    /**
     * Returns the instance created with the user, so callers change the limits in place; there is
     * no setter.
     */
    public PelriTecUserLimit getUserLimit() {
        return userLimit;
    }

    public String getvToken() {
        return vToken;
    }

    public void setvToken(String vToken) {
        this.vToken = vToken;
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getIsTrial() {
        return isTrial;
    }

    public void setIsTrial(int isTrial) {
        this.isTrial = isTrial;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    @Override
    public String toString() {
        // The password and the tokens are left out, so a printed user gives away no secret.
        return "LinYouUser [uid=" + uid + ", userName=" + userName + ", mobile=" + mobile
                + ", updateTime=" + updateTime
                + ", roleGameUid=" + roleGameUid + ", roleGameName=" + roleGameName
                + ", roleGameLevel=" + roleGameLevel + ", blance=" + blance
                + ", isTrial=" + isTrial + ", userLimit=" + userLimit + "]";
    }

}
