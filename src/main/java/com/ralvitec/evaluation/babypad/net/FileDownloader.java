/*
 * Downloads a URL to a file, replacing any existing file, and reports the byte count to a progress
 * dialog. A non-200 status returns null without touching the file.
 */
package com.ralvitec.evaluation.babypad.net;

import android.util.Log;

import com.ralvitec.evaluation.babypad.view.ProgressDialog2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public static File downloadFile(String path, String targetPath, ProgressDialog2 progressDialog) throws IOException {

		Log.d("download", "path=="+path);
		// 从网络获取数据
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() == 200) {

			progressDialog.setMax(conn.getContentLength());
			InputStream inputStream = conn.getInputStream();
			File file = new File(targetPath);
			if (file != null && file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					byte buffer[] = new byte[1024];
					int length = 0;
					int percent = 0;
					// Progress is the running total of bytes, so a 2500-byte body read as 1024,
					// 1024 and 452 bytes sets 1024, 2048 and 2500.
					while ((length = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, length);
						percent += length;
						progressDialog.setProgress(percent);
					}
					outputStream.flush();
				} finally {
					outputStream.close();
				}
			} finally {
				inputStream.close();
			}
			return file;
		} else {
			return null;
		}
	}
}
