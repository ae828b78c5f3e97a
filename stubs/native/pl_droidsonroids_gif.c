/*
 * Stand-in for android-gif-drawable's native decoder (libpl_droidsonroids_gif), whose builds in the
 * AAR are for Android only. It decodes no GIF: every source opens as the decoder answers a file
 * that is not a GIF (GifIOException, GifError.NOT_GIF_FILE, 103), so GifImageView shows its
 * drawable as a plain ImageView does.
 */
#include <jni.h>

static jlong notGif(JNIEnv *env)
{
    jclass type = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "(I)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, type, init, 103));
    return 0;
}

#define OPEN(name, arg) \
    JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_##name(JNIEnv *env, jclass c, arg) \
    { (void) c; return notGif(env); }

OPEN(openByteArray, jbyteArray bytes)
OPEN(openDirectByteBuffer, jobject buffer)
OPEN(openStream, jobject stream)
OPEN(openFile, jstring path)

JNIEXPORT jlong JNICALL
Java_pl_droidsonroids_gif_GifInfoHandle_openFd(JNIEnv *env, jclass c, jobject fd, jlong offset)
{
    (void) c;
    (void) fd;
    (void) offset;
    return notGif(env);
}
