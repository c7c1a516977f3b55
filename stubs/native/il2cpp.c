/*
 * Stand-in for the game engine's native il2cpp library (libil2cpp.so): only the two JNI functions that
 * com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface declares. The engine reads its global metadata
 * from the patch directory set here; the stand-in keeps that directory and gives it back.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *g_patch_dir = NULL;

JNIEXPORT void JNICALL
Java_com_ralbelio_il2cpphotupdate_GIL2CppHotUpdateInterface_SetGlobalMetaDataPatchDir(JNIEnv *env, jclass cls, jstring dir)
{
    const char *chars = (*env)->GetStringUTFChars(env, dir, NULL);
    free(g_patch_dir);
    g_patch_dir = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, dir, chars);
}

JNIEXPORT jstring JNICALL
Java_com_ralbelio_il2cpphotupdate_GIL2CppHotUpdateInterface_GetGlobalMetaDataPatchDir(JNIEnv *env, jclass cls)
{
    return g_patch_dir == NULL ? NULL : (*env)->NewStringUTF(env, g_patch_dir);
}
