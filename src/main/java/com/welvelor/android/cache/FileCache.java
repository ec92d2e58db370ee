package com.welvelor.android.cache;

import android.content.Context;

import java.io.File;

public abstract class FileCache {
	
	private String cacheDir;

	/**
	 * Calls the subclass's getDirName before the subclass constructor has run, so subclass fields
	 * are still unset here.
	 */
	public FileCache(Context context) {
		// Created once here; clear() empties whatever getDirName() returns at that time.
		cacheDir = getDirName();
		DirHelper.makeDirs(cacheDir);
	}

	/**
	 * @return the dir name
	 */
	public abstract String getDirName();

	/**
	 * Clear the cache in the device
	 */
	public void clear() {
		DirHelper.clearDir(getDirName());
	}

	/**
	 * Get a file from cache dir
	 * 
	 * @param filename
	 * @return file
	 */
	public File getFile(String filename) {
		return new File(buildPath(filename)); 
	}

	/**
	 * Delete a cached file if it exists
	 * 
	 * @param filename
	 */
	public void deleteFile(String filename) {
		File f = new File(buildPath(filename));
		if (f.exists()) {
			f.delete();
		}
	}
	
	public abstract String buildPath(String filename);
	public abstract void setRootDir(String rootDir);

}
