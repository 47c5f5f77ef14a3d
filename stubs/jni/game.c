/* Stand-in for libgame.so, the game's C++ side built on Cocos2d-x, which calls the static
 * native* methods of SmashCookieFacebook. Only initJNI is here: it keeps a global reference to
 * the WeakReference it is handed, as the native side does for its later calls. */
#include <jni.h>

static jobject bridge;

JNIEXPORT void JNICALL Java_org_garvevia_smashcookie_SmashCookieFacebook_initJNI(JNIEnv *env, jobject self, jobject reference)
{
	if (bridge != NULL)
		(*env)->DeleteGlobalRef(env, bridge);
	bridge = (*env)->NewGlobalRef(env, reference);
}
