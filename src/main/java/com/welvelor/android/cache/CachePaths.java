/*
 * Builds directory paths from the FileUtils root; the cache path ends in a slash so hashed names
 * can be appended directly.
 */
package com.welvelor.android.cache;

import com.welvelor.android.util.FileUtils;

/**
 * 目录常量定义
 * 
 */
public class CachePaths {

	public static String getCachePath() {
		return FileUtils.getRootPath() +".tborey/cache/";
	}
	
	public static String getBaseDir() {
		return FileUtils.getRootPath();
	}
}
