/*
 * Decides at startup whether to load native libraries from a patch directory or from the app's
 * bundled ones. It makes that choice by comparing an APK version string with a patch version
 * string. Callers first set both versions through setAPKVersionBuf and setPatchVerPath, then call
 * loadPatchDirSo with the patch libs root and a list of .so file names; if either version is
 * unset, every library goes through plain System.loadLibrary. When the patch is newer,
 * dealSoNewInPatch picks an ABI subfolder and renames any "name.so.new" file to "name.so". On API
 * 21 and above it also copies each library into the app-private "libs" directory and loads it via
 * setSoLoadPath. Static fields hold the parsed versions, whether libil2cpp.so was handled from the
 * patch, and whether the native library directory has already been registered.
 */
package com.ralbelio.soupdate;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralbelio.il2cpphotupdate.DexHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

public class GUpdateSoInterface {
	/**
	 * Holds the text after the 14-character prefix. While it is null, compareVersion reports no
	 * update.
	 */
	static String strAPKVer =null;
	static String strPatchVer=null;
	/**
	 * Written by dealSoNewInPatch only for libil2cpp.so. On API 21 and above it takes the
	 * setSoLoadPath result; below that it is set true just before System.load.
	 */
	static boolean sm_bIsLoadedPatchDirIl2cppso = false;
    /**
     * Becomes true after the first successful DexHelper.setNativeLibraryDirectories call, so later
     * libraries in setSoLoadPath skip that call and go straight to System.loadLibrary.
     */
    private static boolean m_bIsSetAndroidMNativeDir=false;
    
	/**
	 * strAPKLibsDir is expected to contain per-ABI subfolders. The first existing one wins, tried
	 * in this order: Build.CPU_ABI, armeabi-v7a, armeabi. osArch stays the device ABI even when a
	 * fallback folder is chosen, so copies still land under libs/<device ABI>.
	 */
	public static void loadPatchDirSo(Context mainActivityContext,String strAPKLibsDir,List<String>lstSoName)
	{	  
		Log.d("SoUpdateLog","into loadPatchDirSo");
		Log.d("SoUpdateLog", "strAPKVer is : "+strAPKVer);
		Log.d("SoUpdateLog", "strPatchVer is :"+strPatchVer);
		// True when the patch version is strictly newer, or when the two versions split into
		// different segment counts.
		boolean bIsNeedUpdate = compareVersion(strAPKVer,strPatchVer);
		if(bIsNeedUpdate)
		{
			Log.d("SoUpdateLog","patch version is higher than apk version");
			String osArch = Build.CPU_ABI;
			String strFilesDefaultPath = strAPKLibsDir+"/"+osArch;
			Log.d("SoUpdateLog", "current osArch is :"+osArch);
			String strOsArchv7aPath = strAPKLibsDir+"/armeabi-v7a";
			String strOsArcharmPath = strAPKLibsDir+"/armeabi";
			File osArchDefaultFile = new File(strFilesDefaultPath);
			File osArchv7aFile = new File(strOsArchv7aPath);
			File osArcharmFile = new File(strOsArcharmPath);
			if(osArchDefaultFile.exists())
			{
				dealSoNewInPatch(mainActivityContext,strFilesDefaultPath,lstSoName,osArch);
			}
			else if (osArchv7aFile.exists()) 
			{
				dealSoNewInPatch(mainActivityContext,strOsArchv7aPath,lstSoName,osArch);
			}
			else if(osArcharmFile.exists()) 
			{
				dealSoNewInPatch(mainActivityContext,strOsArcharmPath,lstSoName,osArch);
			}
			else
			{
				// No ABI folder exists in the patch, so each library loads by short name. Example:
				// "libmain.so" becomes "libmain" at the last dot, then "main" after dropping three
				// characters, and System.loadLibrary maps that back to libmain.so. Each name must
				// contain a dot with at least three characters before it.
				for(int nCount = 0; nCount < lstSoName.size();nCount++)
				{
					
					String strSoName = lstSoName.get(nCount);
					int nPosInt = strSoName.lastIndexOf(".");
					String libName = strSoName.substring(0,nPosInt);
					String finallibName = libName.substring(3);
					System.loadLibrary(finallibName);  
				}
			}		
		}
		else
		{	
			Log.d("strAPKVer","44444"+strAPKVer);		
			Log.d("strPatchVer","44444"+strPatchVer);		
			// The patch is not newer, or a version is unset, so only bundled libraries load, using
			// the same name conversion as above.
			for(int nCount = 0; nCount < lstSoName.size();nCount++)
			{
				String strSoName = lstSoName.get(nCount);
				int nPosInt = strSoName.lastIndexOf(".");
				String libName = strSoName.substring(0,nPosInt);
				String finallibName = libName.substring(3);
				System.loadLibrary(finallibName); 
				Log.d("strAPKVer","55555");
			}
		}
	}
	
	public static boolean isLoadedPatchDirIl2cppso(){
		return sm_bIsLoadedPatchDirIl2cppso;
	}
	
	/**
	 * Returns the stored value so the caller can use it. Input shorter than 14 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String setAPKVersionBuf(String strAPKVersionBuf)
	{
		//去掉前14个字符的前缀，剩下的是版本号
		strAPKVer = strAPKVersionBuf.substring(14);
		return strAPKVer;
	}
	
	public static  String setPatchVerPath(String strPatchVersionPath) throws IOException
	{
		// Only the first line of the version file is used, stripped of the same 14-character
		// prefix so both versions share one format. An empty file makes readLine return null, and
		// substring then throws NullPointerException.
		strPatchVer = readFile(strPatchVersionPath).substring(14);
		return strPatchVer;
	}
	
	/***
	 * 读取文件的第一行
	 * @param filePath
	 * @return
	 * @throws IOException 
	 */
	public static String readFile(String filePath) throws IOException {
	    
		// A missing path or a directory raises FileNotFoundException before any reader opens.
		File file = new File(filePath);
	    if(!file.exists() || file.isDirectory()){
	        throw new FileNotFoundException();
	    }
	    BufferedReader br = new BufferedReader(new FileReader(file));
	    String temp = br.readLine();
	    br.close();
	    return temp;
	}
	
    private static boolean isDigit(String strNum) { 
		// Matches one or more ASCII digits only. Segments like "" or "-1" fail and are compared as
		// strings.
		return strNum.matches("[0-9]{1,}"); 
    }
	
	/**
	 * 判断新版本号 strPatchVer 是否更大
	 * 分割出来的个数不同时视为更大
	 * **/
	private static boolean compareVersion(String strAPKVer,String strPatchVer)
	{
		// A null on either side means no update, so loading falls back to bundled libraries.
		if(strAPKVer==null||strPatchVer==null)
		{
			return false;
		}
		String strTempAPKVer;
		String strTempPatchVer;
		String []arrAPKVer = strAPKVer.split("\\.");
		String []arrPatchVer = strPatchVer.split("\\.");
		int nAPKCount = arrAPKVer.length;
		int nPatchCount = arrPatchVer.length;
		// split("\\.") gives length 0 only when the text is all dots, e.g. "..", which counts as
		// no update.
		if(nAPKCount==0||nPatchCount==0)
		{
			return false;
		}
		//判断，不同的版本号所分割出来的数字个数不同
		if(nAPKCount != nPatchCount)
		{
			// Any difference in segment count counts as an update, even for an older patch:
			// "1.2.3" against "1.3" returns true.
			return true;
		}
		
		for(int nCount = 0;nCount < nAPKCount;nCount++)
		{
			//依次判断每个小版本号的大小
			strTempAPKVer = arrAPKVer[nCount];
			strTempPatchVer = arrPatchVer[nCount];
			int nTempAPKVer,nTempPatchVer;
			// Numeric segments compare as ints, so "10" beats "9". Equal segments fall through to
			// the next one. Example: "1.2.9" against "1.2.10" ties twice, then 9 < 10 returns
			// true.
			if(isDigit(strTempAPKVer)&&isDigit(strTempPatchVer))
		    {//都是数字转化成整型
				nTempAPKVer = Integer.parseInt(strTempAPKVer);
				nTempPatchVer = Integer.parseInt(strTempPatchVer);
				if(nTempAPKVer!=nTempPatchVer)
				{
					if(nTempAPKVer>nTempPatchVer)
					{
						return false;
					}
					else if(nTempAPKVer<nTempPatchVer)
					{
						return true ;
					}
				}
		    }
            else 
		    {//不全是数字时比较字符串
		    	// Non-numeric segments compare lexicographically, ignoring case. So "B" beats "a",
		    	// but "10a" sorts below "9a" because '1' < '9'.
		    	if(strTempAPKVer.compareToIgnoreCase(strTempPatchVer)!=0)
		    	{
		    		if(strTempAPKVer.compareToIgnoreCase(strTempPatchVer)>0)
		    		{
		    			return false;
		    		}
		    		else if(strTempAPKVer.compareToIgnoreCase(strTempPatchVer)<0)
		    		{
		    			return true;
		    		}
		    	}
		    }
		}
		// Every segment matched, so equal versions load the bundled libraries.
		return false;
		
	}
	/**
	 * 复制单个文件
	 * @param fromFile 原文件
	 * @param toFile 复制后文件
	 */
	public static void copyfile(File fromFile, File toFile,Boolean rewrite )
	{
	    // Returns without copying when the source is not a readable regular file. Otherwise
	    // FileOutputStream truncates any existing destination.
	    if(!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()){
	        return;
	    }
	    // Creates for example libs/<abi>/ so the output stream can open.
	    if(!toFile.getParentFile().exists()){
	    	toFile.getParentFile().mkdirs();
	    }

		try (FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile)) {
			
		    byte bt[] = new byte[1024];
		    int c;
		    // Copies in 1024-byte chunks until read returns -1. Exceptions are only printed.
		    while( (c=fosfrom.read(bt))>0){
		    fosto.write(bt, 0, c);
		    }
		 } catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
    public static String getFileMD5(File file) 
    {
    	String strReturnMD5 = null;
    	// Returns null for anything that is not a regular file, or when hashing throws.
    	if(file.isFile())
    	{
	    	MessageDigest digest = null;
	        FileInputStream in = null;
	        byte buffer[] = new byte[8192];
	        int len;
	        try 
	        {
	            digest = MessageDigest.getInstance("MD5");
	            in = new FileInputStream(file);
	            while ((len = in.read(buffer)) != -1) 
	            {
	                digest.update(buffer, 0, len);
	            }
	            BigInteger bigInt = new BigInteger(1, digest.digest());
	            // Zero-pads the hex to 32 characters, because BigInteger drops leading zero bytes.
	            strReturnMD5 = String.format("%032x", bigInt);
	        } 
	        catch (Exception e) 
	        {

	            e.printStackTrace();
	          
	        } 
	        finally
	        {
	            try 
	            {
	                in.close();
	            } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	            }
	        }
    	}
        return strReturnMD5;
    }
    // 为指定的so设置加载路径
    private static boolean setSoLoadPath(String strSoFilePath, String strSoName, ClassLoader classLoader)
    {
    	boolean result = false;
    	
        // Same short-name conversion as in loadPatchDirSo, e.g. "libil2cpp.so" becomes "il2cpp".
        int nPosInt = strSoName.lastIndexOf(".");
        String libName = strSoName.substring(0,nPosInt);
        String finallibName = libName.substring(3);
        Log.i("SoUpdateLog", "finallibName is :"+finallibName);
        
    	File file = new File(strSoFilePath);
        // A missing file returns false without trying to load.
        if (file.exists())
        {
        	Log.i("DexHelper","\ufffd\ufffd\u01f0android\ufffd\u6c7e\ufffd\ufffd"+Build.VERSION.SDK_INT);
        	// On newer SDKs the file path and class loader go to
        	// DexHelper.setNativeLibraryDirectories, then the library loads by short name. On
        	// older SDKs the absolute path goes to System.load instead.
        	if( Build.VERSION.SDK_INT >= DexHelper.VERSION_M )
        	{
                boolean injectSuccess ;
                if(!m_bIsSetAndroidMNativeDir){

                	injectSuccess = DexHelper.setNativeLibraryDirectories(classLoader, strSoFilePath);    
                    // On failure it returns false and leaves the flag unset, so the next library
                    // tries the registration again.
                    if(!injectSuccess){
                       return false;
                    }
                    m_bIsSetAndroidMNativeDir = true;
                }

                try
                {
                	Log.i("DexHelper", "system load il2cpp start");
                	System.loadLibrary(finallibName);
                	Log.i("DexHelper","strSoFilePath:"+strSoFilePath);
                	result = true;
                }
                catch( Exception | UnsatisfiedLinkError ex )
                {
                	Log.i("DexHelper", "Load Native Func Exception: " + ex.getMessage() );
                }
          }
          else
          {
        	  try
              {
                  System.load(strSoFilePath);

                  result = true;
              }
              catch( Exception | UnsatisfiedLinkError ex )
              {
              	Log.i("DexHelper", "Load Native Func Exception: " + ex.getMessage() );
              }
          }
          Log.i("DexHelper","Hooker result: "+result);
        }
    	return result;
    }

    /**
     * Removes an existing destination first; parent folders are created only when the destination
     * is absent. Returns false on any exception, true otherwise.
     */
    private static boolean copyFileTo(String destinationPath, String sourcePath){        
        FileInputStream fis = null;        
        FileOutputStream fos = null;        
        try             
        {            
           File fileDest = new File(destinationPath);            
           File fileSrc = new File(sourcePath);     
           if(fileDest.exists()){    
        	   fileDest.delete();
           }
           else{
        	   File fileParent = fileDest.getParentFile();
        	   fileParent.mkdirs();
           }
           
           fis = new FileInputStream(fileSrc);            
           fos = new FileOutputStream(fileDest);                            
            
           byte[] dataBuffer = new byte[2048];            
           int dataSize = -1;            
           while ((dataSize = fis.read(dataBuffer)) != -1)             
           {                
              fos.write(dataBuffer, 0, dataSize);            
           }                        
           fos.flush();        
        }         
        catch ( Exception ex )         
        {             
           ex.printStackTrace();        
           return false;
        }         
        finally         
        {            
           if (fos != null)             
           {                
              try 
              {                    
                 fos.close();                
              } 
              catch ( Exception e ) 
              {                    
                 e.printStackTrace();                
              }            
           }            
           if (fis != null )             
           {                
              try 
              {                    
                 fis.close();                
              } 
              catch ( Exception e ) 
              {                    
                 e.printStackTrace();                
              }            
           }        
        } 
        
        return true;        
     }
    
    /**
     * 删除指定文件夹下所有文件
     * @param path 文件夹完整绝对路径
     */
    private static boolean delAllFile(String path)
    {
       // Deletes regular files throughout the tree but leaves every directory in place. Returns
       // true only if the top level held at least one subdirectory; the recursive results are
       // ignored.
       boolean bFlag = false;
       File file = new File(path);
       if (!file.exists()) 
       {
         return bFlag;
       }
       if (!file.isDirectory())
       {
         return bFlag;
       }
       String[] tempList = file.list();
       File temp = null;
       for (int i = 0; i < tempList.length; i++) 
       {
          if (path.endsWith(File.separator)) 
          {
             temp = new File(path + tempList[i]);
          }
          else
          {
             temp = new File(path + File.separator + tempList[i]);
          }
          if (temp.isFile()) 
          {
             temp.delete();
          }
          if (temp.isDirectory()) 
          {
             // Joins with "/" regardless of the separator check above.
             delAllFile(path + "/" + tempList[i]);//删除文件夹里面的文件
             bFlag = true;
          }
       }
       return bFlag;
     }

	private static void dealSoNewInPatch(Context mainActivityContext,
			String strPath, List<String> lstSoName, String osArch) {

		Log.d("SoUpdateLog","into dealSoNewInPatch");
		String strCombineSoPath;
		String strCombineSoNewPath;
		// getDir creates the app-private folder if needed. Copies go to <that
		// folder>/<osArch>/<name>.
		File libs_dir = mainActivityContext.getDir("libs", Context.MODE_PRIVATE);        
		
		for(int nCount = 0;nCount<lstSoName.size();nCount++)
		{
			String strSoName = lstSoName.get(nCount);
			Log.d("SoUpdateLog", "need update lstSoName is : "+strSoName);
			// A "name.so.new" file takes priority over a plain "name.so" in the same folder.
			strCombineSoNewPath =strPath+"/"+strSoName+".new";
			File checkFile = new File(strCombineSoNewPath);
			String strSoNewFileName = checkFile.getName();
			strCombineSoPath = strPath+"/"+strSoName;
			File checkSoFile = new File(strCombineSoPath);
			String phoneSdkVersion = Build.VERSION.SDK;
			// Build.VERSION.SDK is the string form of the API level, parsed here for the Lollipop
			// (21) comparison.
			int SdkVersion = Integer.parseInt(phoneSdkVersion);
			Log.d("SoUpdateLog", "SdkVersion"+SdkVersion);
			if(SdkVersion>=Build.VERSION_CODES.LOLLIPOP)
			{
				Log.d("SoUpdateLog", "android sdk version > 21  , need copy file");
				if(checkFile.exists())
				{
					
					int nPos = strSoNewFileName.lastIndexOf(".");
					String strSoNameBack = strSoNewFileName.substring(0,nPos);
					// Stripping the last extension from the .new file name should give back the
					// list entry, e.g. "libfoo.so.new" becomes "libfoo.so".
					if(strSoName.equals(strSoNameBack))
					{
						String strParentPath = checkFile.getParent();
						File finish = new File(strParentPath+File.separator+strSoNameBack);
						// After the rename the patch folder holds the library under its normal
						// name. A later launch therefore takes the checkSoFile branch.
						checkFile.renameTo(finish);
						String strFinalPath  = finish.getAbsolutePath();
						
						Log.d("SoUpdateLog", "加载更名之后的so文件"+strFinalPath);
						String strDestLibPath = libs_dir.getPath()+"/"+osArch+"/"+strSoName;
						
						File destPath = new File(strDestLibPath);
				    	
						// On API 21 and above the library is copied into the app-private folder
						// and loaded from that copy, never from the patch folder.
						copyfile(finish, destPath, true);
						
						boolean bLoaded = setSoLoadPath(strDestLibPath, strSoName, mainActivityContext.getClassLoader());
						// Only libil2cpp.so updates the flag, which isLoadedPatchDirIl2cppso
						// reports.
						if (strSoName.equalsIgnoreCase("libil2cpp.so"))
						{
							sm_bIsLoadedPatchDirIl2cppso = bLoaded;
						}
						
						Log.d("SoUpdateLog", "版本号大于21的加载目录：" + strDestLibPath);
					
					}
				}	
				else if(checkSoFile.exists())
				{
					String strSrcLibPath = strPath+"/"+strSoName;
					File libPath = new File(strSrcLibPath);
					String strDestLibPath = libs_dir.getPath()+"/"+osArch+"/"+strSoName;
					File destlibPath = new File(strDestLibPath);				
					if(libPath.exists())
					{
						copyfile(libPath, destlibPath, true);
						
						boolean bLoaded = setSoLoadPath(strDestLibPath, strSoName, mainActivityContext.getClassLoader());
						if (strSoName.equalsIgnoreCase("libil2cpp.so"))
						{
							sm_bIsLoadedPatchDirIl2cppso = bLoaded;
						}
						
						Log.d("SoUpdateLog","strDestLibPath"+strDestLibPath);						
					}
				}
				else
				{
					// Neither a .new nor a plain file is in the patch for this name, so the
					// bundled copy loads.
					int nPosInt = strSoName.lastIndexOf(".");
					String libName = strSoName.substring(0,nPosInt);
					String finallibName = libName.substring(3);
					System.loadLibrary(finallibName);  
					Log.d("SoUpdateLog","finallibName"+finallibName);				
				}	
			}
			else
			{
				// Below API 21 the library loads straight from the patch folder with no copy. The
				// il2cpp flag is set before the load call.
				if(checkFile.exists())
				{
					int nPos = strSoNewFileName.lastIndexOf(".");
					String strSoNameBack = strSoNewFileName.substring(0,nPos);
					if(strSoName.equals(strSoNameBack))
					{
						String strParentPath = checkFile.getParent();
						File finish = new File(strParentPath+File.separator+strSoNameBack);
						checkFile.renameTo(finish);
						String strFinalPath  = finish.getAbsolutePath();
						Log.d("SoUpdateLog", "加载更名之后的so文件"+strFinalPath);
						if (strSoName.equalsIgnoreCase("libil2cpp.so"))
						{
							sm_bIsLoadedPatchDirIl2cppso = true;
						}
						System.load(strFinalPath); 
					}
				}
				else if(checkSoFile.exists())
				{
					if (strSoName.equalsIgnoreCase("libil2cpp.so"))
					{
						sm_bIsLoadedPatchDirIl2cppso = true;
					}
					System.load(strCombineSoPath);
				}
				else
				{
					int nPosInt = strSoName.lastIndexOf(".");
					String libName = strSoName.substring(0,nPosInt);
					String finallibName = libName.substring(3);
					System.loadLibrary(finallibName);  
				}
			}
		}		
	}
}
