/*
 * Stand-in for the native licence library "verifier" that app.pivo.android.basicsdk.Verifier loads.
 * It always refuses: no package name is allowed, and its public key is empty, so no signature verifies
 * and no licence key is accepted.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_app_pivo_android_basicsdk_Verifier_checkAllowedPackageName(JNIEnv *env, jobject self, jstring packageName) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_app_pivo_android_basicsdk_Verifier_getFunc(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "SHA256withRSA");
}

JNIEXPORT jstring JNICALL Java_app_pivo_android_basicsdk_Verifier_getPublicKey(JNIEnv *env, jobject self, jobject assetManager) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_app_pivo_android_basicsdk_Verifier_getType(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "RSA");
}
