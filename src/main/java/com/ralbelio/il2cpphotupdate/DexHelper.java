/*
 * Uses reflection to put the directory of a given .so file at the front of a class loader's native
 * library search path. It edits the loader's pathList directory list in place, then rebuilds the
 * native library element array by calling whichever static makePathElements method returns that
 * array's type. findField walks up superclasses so that fields declared on a parent class are
 * found, and getField reads them. Any reflective failure is logged and reported as false.
 */
package com.ralbelio.il2cpphotupdate;

import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DexHelper {
	/**
	 * 23 is the API level of Android 6.0 (Build.VERSION_CODES.M).
	 */
	public static final int VERSION_M = 23;

	/**
	 * 把 so 文件所在的目录放到 classLoader 的 native 库搜索路径最前面：
	 * BaseDexClassLoader.pathList（DexPathList）的 nativeLibraryDirectories，
	 * 并用 makePathElements 重建 nativeLibraryPathElements。classLoader 没有这些时返回 false
	 */
	@SuppressWarnings("unchecked")
	public static boolean setNativeLibraryDirectories(ClassLoader classLoader, String strSoFilePath)
	{
		try
		{
			Object pathList = getField(classLoader, "pathList");
			List<File> lstDirs = (List<File>) getField(pathList, "nativeLibraryDirectories");
			// Index 0 puts the directory ahead of existing entries; the loader's own list is
			// changed, so calling again adds the same directory a second time.
			lstDirs.add(0, new File(strSoFilePath).getParentFile());
			// The rebuild needs app and system directories together; working on a copy keeps the
			// system entries out of nativeLibraryDirectories.
			List<File> lstAllDirs = new ArrayList<File>(lstDirs);
			lstAllDirs.addAll((List<File>) getField(pathList, "systemNativeLibraryDirectories"));

			Field elementsField = findField(pathList.getClass(), "nativeLibraryPathElements");
			for (Method method : pathList.getClass().getDeclaredMethods())
			{
				// Matched only by name and return type because the parameter lists differ; the
				// first match wins.
				if (method.getName().equals("makePathElements") && method.getReturnType() == elementsField.getType())
				{
					// 各版本参数不同：(List) 或 (List, File, List<IOException>) 等
					Class<?>[] types = method.getParameterTypes();
					Object[] args = new Object[types.length];
					args[0] = lstAllDirs;
					for (int i = 1; i < types.length; i++)
					{
						// Remaining parameters get a fresh empty list for List, the loader itself
						// for ClassLoader, and null for any other type.
						args[i] = types[i] == List.class ? new ArrayList<Object>() : types[i] == ClassLoader.class ? classLoader : null;
					}
					method.setAccessible(true);
					// A static call with a null receiver; the new array replaces the field so
					// lookups see the prepended directory.
					elementsField.set(pathList, method.invoke(null, args));
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Log.i("DexHelper", "setNativeLibraryDirectories fail: " + e);
		}
		// Also reached when no makePathElements matches, after the directory list has already been
		// changed.
		return false;
	}

	private static Object getField(Object obj, String name) throws Exception
	{
		return findField(obj.getClass(), name).get(obj);
	}

	private static Field findField(Class<?> cls, String name) throws NoSuchFieldException
	{
		// Climbs from the runtime class through each superclass until one declares the field.
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}
}
