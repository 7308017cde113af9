/*
 * Stand-in for the native library tersafe2 (a device-protection library, not rebuilt here).
 * PelriTecNativeMethod only loads it; it exports nothing that the Java code calls.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
