package com.welvelor.android.cache;

import android.content.Context;

public class AppFileCache extends FileCache {

	private String rootDir;

	public AppFileCache(Context context) {
		super(context);
	}

	@Override
	public String getDirName() {
		return rootDir == null ? CachePaths.getCachePath() : rootDir; 
	}

	@Override
	public String buildPath(String filename) {
		// Appended with no separator, so the directory must end in "/"; the hash may be negative.
		String md5 = String.valueOf(filename.hashCode());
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
