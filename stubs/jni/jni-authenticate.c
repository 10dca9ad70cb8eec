/*
 * Stand-in for the SDK's native licence library libjni-authenticate (the real one can't be had).
 * It gives SDKHelper a handle and always refuses the check: no key passes it.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL
Java_com_solvifen_swiss_sdk_SDKHelper_init(JNIEnv *env, jclass cls, jobject context, jbyteArray appKey, jbyteArray appValue)
{
    return 1;
}

JNIEXPORT jboolean JNICALL
Java_com_solvifen_swiss_sdk_SDKHelper_checkAuthenticate(JNIEnv *env, jclass cls, jlong handle)
{
    return JNI_FALSE;
}
