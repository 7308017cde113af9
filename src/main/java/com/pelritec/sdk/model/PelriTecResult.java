/*
 * Carries a status code and message, with 1000 meaning success, and turns a code into a JSON error
 * string. The constructors that take a code go through setCodeMsg, which fills a missing message
 * with text built from the code.
 */
package com.pelritec.sdk.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class PelriTecResult implements Serializable {
    // 状态码，1000 表示成功
    public int code = -990000;

    public String msg;

    public PelriTecResult() {
    }
    public PelriTecResult(int _code) {
        setCodeMsg(_code, null);
    }
    public PelriTecResult(int _code, String msg, String msgLocal) {
        setCodeMsg(_code, msg);
    }

    public static PelriTecResult withCodeMsg(int _code, String msg, String msgLocal) {
        return new PelriTecResult(_code, msg, msgLocal);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    // 是否成功
    public boolean isOK() {
        return code == 1000;
    }

    /**
     * Passes an empty string, not null, so msg becomes "" rather than the generated
     * "error(code:N)" text.
     */
    public void setCodeMsg(int _code) {
        setCodeMsg(_code, "");
    }

    public void setCodeMsg(int _code, String _msg) {

        code = _code;
        msg = _msg != null ? _msg : "error(code:" + _code + ")";
    }

    // 转化为格式化json
    public static String jsonFormat(int code) {
        return jsonFormat(code, null, null);
    }

    /**
     * Copies errno and errmsg through a Bundle into a JSONObject, so jsonFormat(1001) yields errno
     * 1001 and errmsg "error(code:1001)". A key whose put throws JSONException is left out after
     * the stack trace prints.
     */
    public static String jsonFormat(int code, String msg, String msgLocal) {
        Bundle errorMsg = new Bundle();
        PelriTecResult tm = new PelriTecResult(code, msg, msgLocal);
        errorMsg.putInt("errno", tm.code);
        errorMsg.putString("errmsg", tm.msg);
        JSONObject json = new JSONObject();
        Set<String> keys = errorMsg.keySet();
        for (String key : keys) {
            try {
                json.put(key, errorMsg.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

}
