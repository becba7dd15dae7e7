/*
 * Stand-in for the game's native engine, which is not in this repository and is not rebuilt.
 * It implements only the two JNI functions that NDKHelper declares; each logs one line with its
 * arguments through android.util.Log (tag "Engine").
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_zalvotia_bluedefense2_NDKHelper_RunOnUiThreadHandler(JNIEnv *env, jobject helper, jlong idx)
{
    char line[64];
    snprintf(line, sizeof line, "RunOnUiThreadHandler %lld", (long long) idx);
    log_line(env, line);
}

JNIEXPORT void JNICALL Java_com_zalvotia_bluedefense2_NDKHelper_nativeQueryResultsAvailable(JNIEnv *env, jclass helper, jint resultId, jboolean ok)
{
    char line[64];
    snprintf(line, sizeof line, "nativeQueryResultsAvailable %d %s", (int) resultId, ok ? "true" : "false");
    log_line(env, line);
}
