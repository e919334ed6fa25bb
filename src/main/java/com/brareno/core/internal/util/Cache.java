package com.brareno.core.internal.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files on external storage.
 */
public class Cache {

	private static File extStoreRoot;

	public static synchronized File getExtStoreRoot() {
		if (extStoreRoot == null) {
			extStoreRoot = Environment.getExternalStorageDirectory();
		}
		return extStoreRoot;
	}

	/**
	 * Forgets the root, so the next read finds it again: the storage may have moved.
	 */
	public static synchronized void resetExtStoreRoot() {
		extStoreRoot = null;
	}
}
