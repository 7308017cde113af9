/*
 * Keeps the allowed length ranges and hint texts for usernames and passwords, starting at 6 to 20
 * for both. setNameLimit and setPwdLimit read a JSON string with a "length" value of "min,max" and
 * a "msg" hint, and input that SignUtils.isEmpty accepts returns before any change. A parsed min
 * is kept only if it is above 0, and a parsed max only if it is above 0 and at least the stored
 * min.
 */
package com.pelritec.sdk.model;

import android.support.v4.JsonUtils;
import android.support.v4.SignUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class PelriTecUserLimit implements Serializable {

    public String unameTip;

    public String pwdTip;

    public int unameLenMin = 6;

    public int unameLenMax = 20;

    public int pwdLenMin = 6;

    public int pwdLenMax = 20;

    public PelriTecUserLimit() {
    }

    public void setNameLimit(String jsonString) {
        if (SignUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject json = JsonUtils.parseObject(jsonString);
        String length = JsonUtils.getString(json, "length");
        String tip = JsonUtils.getString(json, "msg");
        // Splits on a comma with no trimming: "6, 20" throws NumberFormatException on " 20", and a
        // length without a comma throws ArrayIndexOutOfBoundsException at rope[1].
        String rope[] = length.split(",");
        int min = Integer.valueOf(rope[0]);
        int max = Integer.valueOf(rope[1]);
        if (min > 0) {
            setUnameLenMin(min);
        }
        // Compared with the stored min, so a rejected parsed min cannot let max below it. For
        // example, "0,4" keeps min 6 and max 20.
        if (max > 0 && max >= unameLenMin) {
            setUnameLenMax(max);
        }
        // The tip is stored even when both bounds were rejected.
        setUnameTip(tip);
    }

    public void setPwdLimit(String jsonString) {
        if (SignUtils.isEmpty(jsonString)) {
            return;
        }
        JSONObject json = JsonUtils.parseObject(jsonString);
        String length = JsonUtils.getString(json, "length");
        String tip = JsonUtils.getString(json, "msg");
        // Parsed the same way as names: "8,16" sets the range to 8 through 16, while "8,4" sets
        // min 8 and keeps max 20, since 4 is below 8.
        String rope[] = length.split(",");
        int min = Integer.valueOf(rope[0]);
        int max = Integer.valueOf(rope[1]);
        if (min > 0) {
            setPwdLenMin(min);
        }
        if (max > 0 && max >= pwdLenMin) {
            setPwdLenMax(max);
        }
        setPwdTip(tip);
    }

    public String getUnameTip() {
        return unameTip;
    }

    public void setUnameTip(String unameTip) {
        this.unameTip = unameTip;
    }

    public String getPwdTip() {
        return pwdTip;
    }

    public void setPwdTip(String pwdTip) {
        this.pwdTip = pwdTip;
    }

    public int getUnameLenMin() {
        return unameLenMin;
    }

    public void setUnameLenMin(int unameLenMin) {
        this.unameLenMin = unameLenMin;
    }

    public int getUnameLenMax() {
        return unameLenMax;
    }

    public void setUnameLenMax(int unameLenMax) {
        this.unameLenMax = unameLenMax;
    }

    public int getPwdLenMin() {
        return pwdLenMin;
    }

    public void setPwdLenMin(int pwdLenMin) {
        this.pwdLenMin = pwdLenMin;
    }

    public int getPwdLenMax() {
        return pwdLenMax;
    }

    public void setPwdLenMax(int pwdLenMax) {
        this.pwdLenMax = pwdLenMax;
    }

}
