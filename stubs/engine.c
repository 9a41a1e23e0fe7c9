/*
 * Stand-in for the native AR game engine library, which is not available here. It implements
 * only the natives that the Java side calls, and prints what it receives to stderr.
 */
#include <jni.h>
#include <stdio.h>

static int trackerLoads = 0;

/* Loads the track data; returns how many times it has done so, always positive. */
JNIEXPORT jint JNICALL Java_com_talmelia_lib_Helper_initTrackers(JNIEnv *env, jclass cls) {
    fprintf(stderr, "engine: initTrackers, track data loaded\n");
    fflush(stderr);
    return ++trackerLoads;
}

JNIEXPORT void JNICALL Java_com_talmelia_lib_Helper_notifyRequestPermissionRresult(
        JNIEnv *env, jclass cls, jstring permission, jboolean granted) {
    const char *name = (*env)->GetStringUTFChars(env, permission, NULL);
    fprintf(stderr, "engine: permission %s %s\n", name, granted ? "granted" : "denied");
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, permission, name);
}
