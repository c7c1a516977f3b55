/*
 * Wraps two native methods that set and read a global metadata patch directory for IL2CPP hot
 * updates.
 */
package com.ralbelio.il2cpphotupdate;

import com.ralbelio.soupdate.GUpdateSoInterface;

public class GIL2CppHotUpdateInterface {
	private static native void SetGlobalMetaDataPatchDir(String strPatchDir);
	private static native String GetGlobalMetaDataPatchDir();
	
	public static void SetGlobalMetaDataPatchDirEx(String strPatchDir) {
		// The requested directory is used only when GUpdateSoInterface.isLoadedPatchDirIl2cppso
		// returns true; otherwise a fixed path is set instead, whatever strPatchDir was.
		if (GUpdateSoInterface.isLoadedPatchDirIl2cppso()) {
			SetGlobalMetaDataPatchDir(strPatchDir);
		} else {
			SetGlobalMetaDataPatchDir("/sdcard/gso_update_not_exist_dir");
		}
	}
	
	public static String GetGlobalMetaDataPatchDirEx() {
		return GetGlobalMetaDataPatchDir();
	}
}
