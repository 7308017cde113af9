/*
 * Stand-in for the native library PelriTec (not rebuilt here) behind
 * com.pelritec.sdk.utils.PelriTecNativeMethod. run, onPause, onResume and setOpenId do nothing
 * visible. setUserBaseUrl and setPayBaseUrl hand back the base URLs from a setting: the system
 * property pelritec.userBaseUrl / pelritec.payBaseUrl, else the environment variable
 * PELRITEC_USER_BASE_URL / PELRITEC_PAY_BASE_URL, else "". Point them at the server stand-in.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, property));
    if (value != NULL) {
        return value;
    }
    const char *fromEnv = getenv(variable);
    return (*env)->NewStringUTF(env, fromEnv != NULL ? fromEnv : "");
}

JNIEXPORT jint JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_run(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_onPause(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_onResume(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setOpenId(JNIEnv *env, jclass cls, jstring openId) {
}

JNIEXPORT jstring JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setUserBaseUrl(JNIEnv *env, jclass cls) {
    return setting(env, "pelritec.userBaseUrl", "PELRITEC_USER_BASE_URL");
}

JNIEXPORT jstring JNICALL Java_com_pelritec_sdk_utils_PelriTecNativeMethod_setPayBaseUrl(JNIEnv *env, jclass cls) {
    return setting(env, "pelritec.payBaseUrl", "PELRITEC_PAY_BASE_URL");
}
