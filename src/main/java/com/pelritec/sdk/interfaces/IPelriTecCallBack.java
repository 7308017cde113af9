package com.pelritec.sdk.interfaces;

/**
 * Result callback of the SDK. Codes: 1/-1 init, 2 login (data is the PelriTecUser), 3/-3 logout,
 * 4/-4 pay, 5 pay page closed (order is reported).
 */
public interface IPelriTecCallBack {

    void callBack(int code, Object data);
}
