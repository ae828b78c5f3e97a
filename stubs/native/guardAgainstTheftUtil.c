/* Stand-in for the app's anti-theft native library (libguardAgainstTheftUtil): it returns no token. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_fenvovio_keyikeyi_GuardAgainstTheftUtil_guardAgainstTheft(JNIEnv *env, jobject self, jobject context)
{
    (void) self;
    (void) context;
    return (*env)->NewStringUTF(env, "");
}
