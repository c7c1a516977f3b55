/*
 * Static file helpers: copying an asset to disk, checking that a file exists, reading a version
 * string from a file and comparing dotted version numbers.
 */
package com.norravex.shelter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class UtilTool {

    /**
     * 把apk内assets下的文件复制到指定路径
     */
    public static void CopyFiles(Context context, String assetName, String filePath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        FileOutputStream out = new FileOutputStream(filePath);
        byte[] buffer = new byte[1024];
        int len;
        // Copies in 1024-byte blocks until read reports the end of the stream; an existing file at
        // filePath is overwritten.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
    }

    public static boolean IsFileExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 读取版本文件的第一行，去掉前14个字符的前缀，剩下的是版本号
     */
    public static String GetVersionDataInFile(String filePath) throws IOException {
        BufferedReader br = new BufferedReader(new FileReader(filePath));
        String line = br.readLine();
        br.close();
        // The first line must hold at least 14 characters; exactly 14 gives an empty version, and
        // an empty file gives a null line and an exception.
        return line.substring(14);
    }

    /**
     * 逐段按数字比较版本号（如 1.0.10 > 1.0.9），缺少的段按0算
     * @return 大于0：version1 更大；0：相同；小于0：version2 更大
     */
    public static int compareVersion(String version1, String version2) {
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        for (int i = 0; i < Math.max(arr1.length, arr2.length); i++) {
            // Each segment must be a plain integer or parseInt throws; "1.0" against "1.0.0" pads
            // with 0 and gives 0, and "1.2" against "1.10" gives -1 since 2 < 10.
            int n1 = i < arr1.length ? Integer.parseInt(arr1[i]) : 0;
            int n2 = i < arr2.length ? Integer.parseInt(arr2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }
}
