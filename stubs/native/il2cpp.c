/*
 * Stand-in for the game engine's native il2cpp library (libil2cpp.so): only the two JNI functions that
 * com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface declares. The engine reads its global metadata
 * from the patch directory set here; the stand-in keeps that directory and gives it back. It is kept in the
 * process environment, so that a patched copy of this library loaded beside it (native hot update) answers
 * the same, whichever copy a call is bound to.
 */
#include <jni.h>
#include <stdlib.h>

#define PATCH_DIR "IL2CPP_GLOBAL_METADATA_PATCH_DIR"

JNIEXPORT void JNICALL
Java_com_ralbelio_il2cpphotupdate_GIL2CppHotUpdateInterface_SetGlobalMetaDataPatchDir(JNIEnv *env, jclass cls, jstring dir)
{
    const char *chars = (*env)->GetStringUTFChars(env, dir, NULL);
    setenv(PATCH_DIR, chars, 1);
    (*env)->ReleaseStringUTFChars(env, dir, chars);
}

JNIEXPORT jstring JNICALL
Java_com_ralbelio_il2cpphotupdate_GIL2CppHotUpdateInterface_GetGlobalMetaDataPatchDir(JNIEnv *env, jclass cls)
{
    const char *dir = getenv(PATCH_DIR);
    return dir == NULL ? NULL : (*env)->NewStringUTF(env, dir);
}
