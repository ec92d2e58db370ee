/*
 * Maps each cache filename to a file named by its hash inside one directory: the default cache
 * path, or a root supplied later by setRootDir.
 */
package com.welvelor.android.cache;

import android.content.Context;

import com.welvelor.android.codec.DigestUtil;

public class AppFileCache extends FileCache {

	private String rootDir;

	public AppFileCache(Context context) {
		// The superclass constructor calls getDirName() while rootDir is still null, so the
		// default cache path is created here.
		super(context);
	}

	@Override
	public String getDirName() {
		return rootDir == null ? CachePaths.getCachePath() : rootDir; 
	}

	@Override
	public String buildPath(String filename) {
		// Appended with no separator, so the directory must end in "/".
		String md5 = DigestUtil.hash(filename);
		return getDirName() + md5;
	}
	
	/**
	 * reset path
	 */
	@Override
	public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
		DirHelper.makeDirs(rootDir);
	}

}
