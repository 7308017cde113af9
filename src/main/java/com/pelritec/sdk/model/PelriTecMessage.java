package com.pelritec.sdk.model;

import java.io.Serializable;

/**
 * Plain code and message pair, with no default code and no success check, unlike PelriTecResult.
 */
@SuppressWarnings("serial")
public class PelriTecMessage implements Serializable {
    public int code;

    public String msg;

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

}
