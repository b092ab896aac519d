/*
 * Stand-in for the game's native side: the native methods that InAppPurchase declares.
 * Each tells the Unity player stand-in what the game received (object "native").
 */
#include <jni.h>

static void received(JNIEnv *env, const char *method) {
	jclass player = (*env)->FindClass(env, "com/unity3d/player/UnityPlayer");
	jmethodID send = (*env)->GetStaticMethodID(env, player, "UnitySendMessage",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
	(*env)->CallStaticVoidMethod(env, player, send, (*env)->NewStringUTF(env, "native"),
			(*env)->NewStringUTF(env, method), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT void JNICALL Java_com_fentebex_game_InAppPurchase_purchaseRestoredSuccess(JNIEnv *env, jclass cls) {
	received(env, "purchaseRestoredSuccess");
}

JNIEXPORT void JNICALL Java_com_fentebex_game_InAppPurchase_purchaseRestoredFailed(JNIEnv *env, jclass cls) {
	received(env, "purchaseRestoredFailed");
}
