/*
 * Downloads a file over HTTP on a worker thread into the external download folder, or into the
 * app's internal files when storage is not mounted or lacks room, advancing a progress dialog as
 * bytes arrive. Internal files then get read permission through chmod so the installer can open
 * them. A UI-thread dialog then offers to install the saved file as an APK. I/O failures cancel
 * the progress dialog and show an error through MFUpdate.showAlert.
 */
package com.lanvezo.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanvezo.KingII2X;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.MFAssetsHelp;

class DownloadThread extends Thread {
	
	private final String url;
	private final ProgressDialog pBar;
	private final String fileName;
	
	DownloadThread (String url, ProgressDialog pBar,String fileName) {
		this.url = url;
		this.pBar = pBar;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {

		try {
			final HttpResponse response;
			String state = Environment.getExternalStorageState();
			String path;
			// Tracks whether the target is external storage; it later decides whether chmod is
			// needed.
			boolean isUserSDcard = true;
			if (Environment.MEDIA_MOUNTED.equals(state)) { // 判断sd卡是否存在  
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
				File file = new File(path);
				if (!file.exists()) {  
					file.mkdirs();  
				}
			}else{
				isUserSDcard = false;
				path = KingII2X.getInstance_2().getFilesDir().getPath() + "/";
			}

			System.out.println("path:  "+path);
			
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength(); // 获取文件大小
			// If external storage lacks room, this falls back to internal storage once. Example:
			// 50 MB needed, 20 MB free externally, so it switches to internal, and 10 MB free
			// there stops with an alert. A negative unknown length never fails this check.
			if(MFAssetsHelp.getDirFreeMemory(path) < length){
				if(isUserSDcard){
					isUserSDcard = false;
					path = KingII2X.getInstance_2().getFilesDir().getPath() + "/";
					if(MFAssetsHelp.getDirFreeMemory(path) < length){
						MFUpdate.showAlert("版本更新", "存储空间不足，请清理存储卡后再试。", pBar);
						return;
					}
				}else{
					MFUpdate.showAlert("版本更新", "存储空间不足，请插入存储卡后再试。", pBar);
					return;
				}
				
			}
			// The byte count is cast to int, so progress is measured in bytes.
			pBar.setMax((int) length);
			InputStream is = entity.getContent();
			OutputStream os = null;
			File apkFile = null;
			if (is != null) {

				apkFile = new File(path, fileName);
				os = new FileOutputStream(apkFile);

				// Reads 1 KB at a time and advances the progress bar after every chunk.
				byte[] buf = new byte[1024];
				int ch = -1, // 读取到的文件大小数
				process = 0;// 已加载的文件大小

				try {
					while ((ch = is.read(buf)) != -1) {
						os.write(buf, 0, ch);
						process += ch;
						pBar.setProgress(process); // 更新进度条
					}
				} catch (IOException e) {
					// The output is closed before rethrowing so the outer catch can show the
					// failure alert; finally closes the input either way.
					os.close();
					throw e;
				} finally {
					is.close();
				}
			}
			os.flush();
			if (os != null) {
				os.close();
			}

			// 内部存储中的文件需要放开权限才能被安装
			if (!isUserSDcard) {
				try {
					String command = "chmod 644 " + apkFile.getAbsolutePath();
					Log.i("updater", "command = " + command);
					Runtime runtime = Runtime.getRuntime();
					// exec only launches the command and does not wait for it, so only a failure
					// to start the process is caught.
					runtime.exec(command);
				} catch (IOException e) {
					Log.i("updater", "chmod fail!!!!");
					e.printStackTrace();
					MFUpdate.showAlert("版本更新", "下载失败！", pBar);
					return;
				}
			}

			// Copied to a final local so the runnable can capture it; the install URI appends
			// fileName directly, relying on path ending with a slash.
			final String filePath = path;
			KingII2X.getInstance_2().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pBar.cancel();
					AlertDialog.Builder alert = new AlertDialog.Builder(KingII2X.getInstance_2());
					alert.setTitle("版本更新");
					alert.setMessage("下载完成");
					alert.setPositiveButton("确定", null);
					// The positive button only dismisses; this button opens the saved file with
					// the package-archive MIME type to start installation.
					alert.setNegativeButton("安装" ,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent in = new Intent(Intent.ACTION_VIEW);  
							in.setDataAndType(Uri.fromFile(new File(filePath+fileName)),  
									"application/vnd.android.package-archive");  
							KingII2X.getInstance_2().startActivity(in); 

						}
					});

					alert.show();
				}
			});
		} catch (IOException e) {
			// Only IOException is handled here; showAlert cancels the progress dialog before
			// showing the error.
			e.printStackTrace();
			MFUpdate.showAlert("版本更新", "下载失败！", pBar);
		}
	}
}
