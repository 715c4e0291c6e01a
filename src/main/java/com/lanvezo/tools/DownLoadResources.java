/*
 * Starts a background thread that polls the native download state once per second until it reads
 * 1, then posts a completion notification.
 */
package com.lanvezo.tools;

public class DownLoadResources {
	
	/** 开始检查资源下载状态线程 */
	public static void startCheckDownLoadState() {
		new Thread() {
			public void run() {
				while (true) {
					try {
						while (getDownLoadState() != 1) { // 正在下载
							sleep(1000L);
						}
						// 下载完成
						MFNotification.setNotification("资源下载完毕", "君王II", "资源下载完毕,点击开始游戏!", 0,0);
						return;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 获取下载状态 */
	public static native int getDownLoadState();
}
