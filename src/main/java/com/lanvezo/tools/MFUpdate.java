/*
 * Drives an APK self-update. updateApk builds a non-cancelable horizontal progress dialog on the
 * UI thread and hands it to DownloadThread, which saves the file and reports errors back through
 * showAlert. showAlert always posts to the UI thread, so the worker can call it directly. Update
 * results reach native code on the GL thread through queueEvent.
 */
package com.lanvezo.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;

import com.lanvezo.KingII2X;

public class MFUpdate {

	public static final int UPDATE_RESULT_CANCEL = 0;
	public static final int UPDATE_RESULT_FINISH = 1;

	/** 下载apk */
	public static void updateApk(final String address) {

		KingII2X.getInstance_2().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog pBar = new ProgressDialog(KingII2X.getInstance_2());
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCancelable(false);
				// Every update uses the same file name, so a new download overwrites the previous
				// file.
				downFile(address, "king2_update.apk",pBar);
			}
		});

	}
	
	/**读取下载文件*/
	private static void downFile(String url, String fileName,final ProgressDialog pBar){

		// Runs on the UI thread via updateApk, so the dialog is shown before the worker starts
		// updating it.
		pBar.show();
		new DownloadThread(url, pBar, fileName).start();
	}
	
	/**设置错误弹出窗口*/
	static void showAlert(final String title,final String message,final ProgressDialog pBar){

		KingII2X.getInstance_2().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pBar != null){
					pBar.cancel();
				}
				AlertDialog.Builder error = new AlertDialog.Builder(KingII2X.getInstance_2());
				error.setTitle(title);
				error.setMessage(message);
				error.setPositiveButton("确定", null);
				error.show();
			}
		});

	}

	/** update result is UPDATE_RESULT_CANCEL ,UPDATE_RESULT_FINISH
	 * @description 更新结果 */
	private static void updateResult(final int result) {

		// The native callback is queued to the GL view's thread rather than being called from the
		// current thread.
		KingII2X.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				updateFinish(result);
			}
		});
		Log.i("update", "------------------  result = " + result);
	}

	/** update result is UPDATE_RESULT_CANCEL ,UPDATE_RESULT_FINISH
	 * @description 更新结果 */
	public static native void updateFinish(int result);
}
