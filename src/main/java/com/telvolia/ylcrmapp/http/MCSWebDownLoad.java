/*
 * Downloads an attachment by HTTP GET on a background thread into dir/GUID.extension and reports
 * back through a MODCallback. DownLoadFile packs its arguments into a RemoteProcessCallObject and
 * starts a DownLoadTransport thread. That thread posts progress messages (what 2) and a final
 * result message (what 1) to a Handler. The Handler is created by the constructor on the current
 * thread's Looper, so the callbacks run on whichever thread built the instance. getInstatince
 * creates the shared instance lazily, without synchronization.
 */
package com.telvolia.ylcrmapp.http;

import android.os.Handler;
import android.os.Message;

import com.telvolia.ylcrmapp.model.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载帮助类
 * 
 */
public class MCSWebDownLoad {

	private static MCSWebDownLoad instance;
	/**
	 * 文件下载发送UI线程
	 */
	private Handler UIHandler = null;

	/**
	 * Message payload: downSize is read for progress messages, and Errcode and OValue for the
	 * final result.
	 */
	private class WebServiceReturn {
		DONERESULT.ERRORCODE Errcode;
		Object OValue;
		MODCallback callback;
		int downSize;
	}

	private class RemoteProcessCallObject {
		Attachment att;
		MODCallback callback;
		String Dir;
	}

	/**
	 * Reports a failed download as FAILED_UPDATEAPP with a null value.
	 */
	private void downFailed(RemoteProcessCallObject rpcObj) {
		WebServiceReturn wsr = new WebServiceReturn();
		wsr.callback = rpcObj.callback;
		wsr.Errcode = DONERESULT.ERRORCODE.FAILED_UPDATEAPP;
		wsr.OValue = null;
		Message toUI = UIHandler.obtainMessage();
		toUI.obj = wsr;
		toUI.what = 1;
		UIHandler.sendMessage(toUI);
	}

	/**
	 * Replaced on every DownLoadFile call; threads started earlier keep running and still report
	 * to their own callbacks.
	 */
	private DownLoadTransport transport;

	public static MCSWebDownLoad getInstatince() {
		if (instance == null)
			instance = new MCSWebDownLoad();
		return instance;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so construction must happen on
	 * a thread that has one, normally the UI thread.
	 */
	public MCSWebDownLoad() {
		if (UIHandler == null)
			UIHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					WebServiceReturn wsr = (WebServiceReturn) msg.obj;
					switch (msg.what) {
					// Case 1 is the final outcome and case 2 is a progress step; other codes are
					// ignored.
					case 1:
						wsr.callback.execute(wsr.Errcode, wsr.OValue);
						break;
					case 2:
						wsr.callback.onDownloadSize(wsr.downSize);
						break;
					}
				}
			};
	}

	public void Deinit() {
	}

	public void DownLoadFile(String dir, Attachment att,
			MODCallback callback)

	{
		RemoteProcessCallObject rpcObj = new RemoteProcessCallObject();
		 
		rpcObj.att = att;			
		rpcObj.callback = callback;
		rpcObj.Dir = dir;
		// Each call starts its own thread, so several downloads can run at once.
		transport = new DownLoadTransport(rpcObj);
		transport.start();
	}

	private class DownLoadTransport extends Thread {
		RemoteProcessCallObject rpcObj;

		public DownLoadTransport(RemoteProcessCallObject rpcObj) {
			this.rpcObj = rpcObj;
		}

		@Override
		public void run() {
			if (rpcObj == null)
				return;
			Attachment attachment = rpcObj.att;
			// The attachment name is used as the request URL.
			HttpGet get = new HttpGet(attachment.getAttName());
			try {
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {
					WebServiceReturn wsr = new WebServiceReturn();
					HttpEntity entity = response.getEntity();
					String filename = attachment.getGUID() + "."
							+ attachment.getExtName();
					String dir = rpcObj.Dir;
					// Missing parent directories are created before the file is opened.
					File filepath = new File(dir);
					if (!filepath.exists()) {
						filepath.mkdirs();
					}
					long length = entity.getContentLength();
					// When the server gives no usable length (-1 or 0), the length falls back to
					// getFileSize() multiplied by 1024.
					if (length <= 0) {
						length = attachment.getFileSize() * 1024;
					}
					InputStream is = entity.getContent();
					File file = null;
					if (is != null) {
						// 根据指定文件路径创建文件，如果文件不存在则创建
						file = new File(dir, filename);
						// 实例化FileOutputStream对象，传入存储内容文件的目的地的路径
						FileOutputStream fileOutputStream = new FileOutputStream(
								file, false);
						// The loop reads at most 1024 bytes at a time, so progress rises by at
						// most one 2-point step per read.
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						int updateCount = 0;
						try {
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// 每下载约2%通知一次进度
							if (length > 0
									&& (updateCount == 0 || ((100 * count
											/ length - 2) >= updateCount))) {
								updateCount += 2;

								WebServiceReturn progress = new WebServiceReturn();
								progress.callback = rpcObj.callback;
								progress.downSize = updateCount;
								Message toUI = UIHandler.obtainMessage();
								toUI.obj = progress;
								toUI.what = 2;
								UIHandler.sendMessage(toUI);
							}
						}
						fileOutputStream.flush();
						} catch (IOException e) {
							// On a read or write error the stream is closed and the partial file
							// deleted; the exception is rethrown to the outer catch, which reports
							// failure.
							try {
								fileOutputStream.close();
							} catch (IOException ignored) {
							}
							file.delete();
							throw e;
						}
						// On this path the stream is never null, so the success result with the
						// file path is always sent.
						if (fileOutputStream != null) {
							// 关闭输出流
							fileOutputStream.close();

							wsr.callback = rpcObj.callback;
							wsr.Errcode = DONERESULT.ERRORCODE.SUCCESS;
							wsr.OValue = file.getPath();
							Message toUI = UIHandler.obtainMessage();
							toUI.obj = wsr;
							toUI.what = 1;
							UIHandler.sendMessage(toUI);
						}
					} else {
						// A response with no content stream is reported as FAILED_UPDATEAPP.
						wsr.callback = rpcObj.callback;
						wsr.Errcode = DONERESULT.ERRORCODE.FAILED_UPDATEAPP;
						wsr.OValue = null;
						Message toUI = UIHandler.obtainMessage();
						toUI.obj = wsr;
						toUI.what = 1;
						UIHandler.sendMessage(toUI);

					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				downFailed(rpcObj);
			} finally {
				// Aborting the request releases its connection, whether the download finished or
				// failed.
				if (get != null) {
					get.abort();
				}
			}
		}

	}
}
