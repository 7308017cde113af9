/*
 * Carries a numeric result code with a raw message and a display message, filling either message
 * with a fallback when it is missing, and can render such a result as a JSON string. Code 1000
 * counts as success, and the default code is the same as that of the shared unknown instance.
 */
package com.pelritec.game.model;

import android.os.Bundle;
import android.support.v4.UrlConfig;
import android.support.v4.AppUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gsdk sdk sevice and server layer code define
 */
public class SGResult {
    /**
     * Because this equals unknown's code, an instance from the no-argument constructor is not OK,
     * and its messages stay empty.
     */
    public int    code    = -990000;
    public String msg     = "";
    public String msgLocal = "";

    public SGResult() {
    }

    public SGResult(int _code, String _msg, String _msgLocal) {
        setCodeMsg(_code, _msg, _msgLocal);
    }

    public SGResult(int _code, String _msg) {
        setCodeMsg(_code, _msg, null);
    }

    public SGResult(int _code) {
        setCodeMsg(_code, null, null);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgLocal() {
        return msgLocal;
    }

    public static SGResult withCodeMsgLocal(int _code, String _msgLocal) {
        return new SGResult(_code, null, _msgLocal);
    }

    public static SGResult withCodeMsg(int _code, String _msg, String _msgLocal) {
        return new SGResult(_code, _msg, _msgLocal);
    }

    public static SGResult withCodeMsg(int _code, String _msg) {
        return new SGResult(_code, _msg);
    }

    public static SGResult withCode(int _code) {
        return new SGResult(_code);
    }

    public void setCodeMsg(int _code) {
        setCodeMsg(_code, "");
    }

    public void setCodeMsg(int _code, String _msg) {
        setCodeMsg(_code, _msg, "");
    }

    public void setCodeMsg(int _code, String _msg, String _msgLocal) {
        code = _code;
        // The constructors pass null for missing messages, but the one- and two-argument
        // setCodeMsg overloads pass empty strings, so new SGResult(5) gets msg error(code:5) while
        // setCodeMsg(5) leaves msg empty; msgLocal then ends as error(code:5) only if the code
        // lookup also comes back empty.
        msg = (_msg != null) ? _msg : ("error(code:" + _code + ")");

        msgLocal = _msgLocal;
        // 本地提示依次取传入值、按错误码查到的提示、msg
        if (AppUtils.isEmpty(msgLocal)) {
            msgLocal = UrlConfig.getInstance().getValue(code);
            if (AppUtils.isEmpty(msgLocal)) {
                msgLocal = msg;
                if (AppUtils.isEmpty(msgLocal)) {
                    msgLocal = "error(code:" + _code + ")";
                }
            }
        }
    }

    public boolean isOK() {
        return (this.code == 1000);
    }

    /**
     * Both are shared mutable instances built when the class loads, so calling setCodeMsg on
     * either changes it for every holder.
     */
    static public SGResult succ = new SGResult(1000, "succ");
    static public SGResult unknown = new SGResult(-990000, "unknown");

    public static String jsonFormat(int code) {
        return jsonFormat(code, null, null);
    }

    /**
     * Example: jsonFormat(1000, "succ", null) yields status 1000, message succ, lang from the
     * fallback chain, and an info object repeating status and message; a key whose copy throws is
     * silently left out.
     */
    public static String jsonFormat(int code, String msg, String msgLocal) {
        Bundle errorMsg = new Bundle();
        SGResult tm = new SGResult(code, msg, msgLocal);
        errorMsg.putInt("status", tm.code);
        errorMsg.putString("message", tm.msg);
        errorMsg.putString("lang", tm.msgLocal);

        JSONObject json = new JSONObject();
        Set<String> keys = errorMsg.keySet();
        for (String key : keys) {
            try {
                json.put(key, errorMsg.get(key));
            } catch (JSONException e) {
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", tm.code);
            jsonObject.put("message", tm.msg);
            json.put("info", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
}
