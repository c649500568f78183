/*
 * Stand-in for the Cocos2d-x engine's native library libcocos2dlua.
 * ChannelManager's native methods build one message of keys and values; at its end the message
 * is handed to the game, which here means it is written whole to the Android log on one line.
 * MessageBox.nativeExitApp ends the game by finishing the engine's activity.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char message[8192];
static size_t length;

static void logLine(JNIEnv *env, const char *text)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dlua"), (*env)->NewStringUTF(env, text));
}

static void add(JNIEnv *env, jstring key, const char *value)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	if (length < sizeof(message)) {
		int n = snprintf(message + length, sizeof(message) - length, "%s%s=%s", length > 1 ? ", " : "", k, value);
		length += n > 0 ? (size_t)n : 0;
	}
	(*env)->ReleaseStringUTFChars(env, key, k);
}

JNIEXPORT void JNICALL Java_com_brarorio_channel_ChannelManager_nativeMessageBegin(JNIEnv *env, jclass cls)
{
	strcpy(message, "{");
	length = 1;
}

JNIEXPORT void JNICALL Java_com_brarorio_channel_ChannelManager_nativeAddInt(JNIEnv *env, jclass cls, jstring key, jint value)
{
	char text[16];
	snprintf(text, sizeof(text), "%d", (int)value);
	add(env, key, text);
}

JNIEXPORT void JNICALL Java_com_brarorio_channel_ChannelManager_nativeAddString(JNIEnv *env, jclass cls, jstring key, jstring value)
{
	if (value == NULL) {
		add(env, key, "null");
		return;
	}
	const char *v = (*env)->GetStringUTFChars(env, value, NULL);
	add(env, key, v);
	(*env)->ReleaseStringUTFChars(env, value, v);
}

JNIEXPORT void JNICALL Java_com_brarorio_channel_ChannelManager_nativeMessageEnd(JNIEnv *env, jclass cls)
{
	if (length >= sizeof(message) - 1)
		length = sizeof(message) - 2;
	strcpy(message + length, "}");
	logLine(env, message);
}

JNIEXPORT void JNICALL Java_com_brarorio_helper_MessageBox_nativeExitApp(JNIEnv *env, jclass cls)
{
	logLine(env, "exit app");
	jclass engine = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
	jmethodID getContext = (*env)->GetStaticMethodID(env, engine, "getContext", "()Landroid/content/Context;");
	jobject activity = (*env)->CallStaticObjectMethod(env, engine, getContext);
	if (activity != NULL) {
		jmethodID finish = (*env)->GetMethodID(env, engine, "finish", "()V");
		(*env)->CallVoidMethod(env, activity, finish);
	}
}
