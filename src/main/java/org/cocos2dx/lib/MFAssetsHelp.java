/*
 * Free bytes on the path's filesystem: available blocks times block size, both read as long.
 */
package org.cocos2dx.lib;

import android.os.StatFs;

public class MFAssetsHelp {

	/** 获取路径所在存储的可用空间（字节） */
	public static long getDirFreeMemory(String path) {
		StatFs stat = new StatFs(path);
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
