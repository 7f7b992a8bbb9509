/*
 * Stand-in for the native library libNetUtils, which links the TV to the phone's controller app
 * over the LAN. This stand-in has no network: it keeps whether the server runs and the object
 * handed to registCallBack, and prints each call that would go to the phone as one line through
 * Java's System.out.println. The phone's side is played by calling NativeHelper's callbacks.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jboolean serverRunning = JNI_FALSE;
static jobject callbackObject = NULL;

/* System.out.println(line) */
static void say(JNIEnv *env, const char *line) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s) {
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jboolean JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_startServer(JNIEnv *env, jclass cls) {
    serverRunning = JNI_TRUE;
    say(env, "NetUtils startServer");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_stopServer(JNIEnv *env, jclass cls) {
    serverRunning = JNI_FALSE;
    say(env, "NetUtils stopServer");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_startUDP(JNIEnv *env, jclass cls) {
    say(env, "NetUtils startUDP");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_stopUDP(JNIEnv *env, jclass cls) {
    say(env, "NetUtils stopUDP");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_postData(JNIEnv *env, jclass cls, jstring data) {
    const char *d = chars(env, data);
    size_t n = strlen(d) + 32;
    char *line = malloc(n);
    snprintf(line, n, "NetUtils postData: %s", d);
    say(env, line);
    free(line);
    release(env, data, d);
    return serverRunning;
}

JNIEXPORT void JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_sendRequestInput(JNIEnv *env, jclass cls,
        jstring index, jstring defaultContent, jint type, jint maxLen, jboolean canBr) {
    const char *i = chars(env, index);
    const char *d = chars(env, defaultContent);
    size_t n = strlen(i) + strlen(d) + 128;
    char *line = malloc(n);
    snprintf(line, n, "NetUtils sendRequestInput: index=%s default=%s type=%d maxLen=%d canBr=%s",
             i, d, (int) type, (int) maxLen, canBr ? "true" : "false");
    say(env, line);
    free(line);
    release(env, index, i);
    release(env, defaultContent, d);
}

JNIEXPORT void JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_operateType(JNIEnv *env, jclass cls, jint type) {
    char line[48];
    snprintf(line, sizeof line, "NetUtils operateType: %d", (int) type);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_lorletec_tv_sdk_core_NativeHelper_registCallBack(JNIEnv *env, jobject self) {
    if (callbackObject != NULL) {
        (*env)->DeleteGlobalRef(env, callbackObject);
    }
    callbackObject = (*env)->NewGlobalRef(env, self);
}
