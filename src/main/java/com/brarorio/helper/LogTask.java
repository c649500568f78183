/*
 * Runs a crash report upload on a background thread: doInBackground picks the first file ending in
 * ".dmp" from the app's files directory, uploadFile gathers up to five interface log files into
 * one text block, and reportErrorWithFile posts the dump and a report as multipart form data. The
 * chosen file is kept in selectFile, which onPostExecute later reads on the UI thread to dismiss
 * the progress dialog, finish the activity and delete the dump. reportError sends a text-only
 * report to the same endpoint and is not called by the task's own methods.
 */
package com.brarorio.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanrato.zs.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LogTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Set by doInBackground and read by onPostExecute; stays null when no dump file is found, in
	 * which case nothing is uploaded or deleted.
	 */
	private File selectFile = null;
	Activity activity;
	ProgressDialog progress;
	Context context;
	String logText;
	Process process;
	/**
	 * Appended to the report text right after the phone hardware data in reportErrorWithFile.
	 */
	private String m_luaStack;

	LogTask(Activity act, Context ctx, ProgressDialog progressDialog, String luaStack) {
		this.activity = act;
		this.progress = progressDialog;
		this.context = ctx;
		this.m_luaStack = luaStack;
		Log.e("crash", "xxxxxxx ->" + this.m_luaStack);
	}

	protected Void doInBackground(Void... params) {
		Log.e("crash", "dump file Folder.");
		String sFileDirectory = this.activity.getApplication().getFilesDir().getAbsolutePath();
		Log.e("crash", "dump file Folder.1");
		File dmpFolder = new File(sFileDirectory);
		Log.e("crash", "dump file Folder.2");
		Log.e("crash", "dump file Folder ->" + dmpFolder.getName());
		// listFiles returns null when the path is not a readable directory, hence the guard.
		File[] files = dmpFolder.listFiles();
		if (files != null) {
			for (int i = 0, ii = files.length; i < ii; ++i) {
				File f = files[i];
				String fileName = f.getName();
				Log.e("crash", "all file name ->" + fileName);
				int len = fileName.length();
				// Requires more than four characters, so a file named exactly ".dmp" is skipped;
				// for "a.dmp" (length 5) substring(1) yields ".dmp".
				if (len > 4) {
					String ext = fileName.substring(len - 4);
					if (ext.endsWith(".dmp")) {
						Log.e("crash", "dump file name ->" + fileName);
						Log.e("crash", "dump file name ->" + f.getAbsolutePath());
						selectFile = f;
						// Only the first match is taken; listFiles gives no ordering guarantee, so
						// with several dumps which one is sent is not fixed.
						break;
					}
				}
			}
		}
		if (selectFile != null) {
			Log.e("crash", "select file Path->" + selectFile.getAbsolutePath());
			uploadFile(selectFile.getAbsolutePath());
		}

		Log.e("crash", "dump file over");

		return null;
	}

	/**
	 * Builds the message as a "msgN" header for each index 1 to 5 followed by that file's
	 * contents; a missing interface3.log still adds "\nmsg3\n" because ReadMsgFile returns an
	 * empty string.
	 */
	private void uploadFile(String filePath) {
		String sFileDirectory = this.activity.getApplication().getFilesDir().getAbsolutePath();
		String msg = "";
		for (int i = 1; i <= 5; ++i) {
			msg += String.format("\nmsg%d\n", i);
			String temp = ReadMsgFile(String.format("%s/interface%d.log", sFileDirectory, i));
			if (!temp.isEmpty())
				msg += temp;
		}
		Log.e("crash", "msg file is " + msg);
		reportErrorWithFile(filePath, msg);
	}

	protected void onCancelled() {
		Log.e("crash", "onCancelled");
		if (process != null)
			process.destroy();
	}

	/**
	 * Runs on the UI thread after doInBackground; the dump is deleted whether or not the upload
	 * succeeded, since reportErrorWithFile catches its own exceptions.
	 */
	protected void onPostExecute(Void result) {
		Log.e("crash", "onPostExecute");
		progress.setMessage(activity.getString(R.string.over));
		progress.dismiss();
		this.activity.finish();
		if(selectFile != null)
			selectFile.delete();
		Log.e("crash", "onPostExecute over");
	}

	/**
	 * Sends three multipart parts, game, msg and file, where msg carries the raw report text and
	 * the file part streams the dump from disk after the text headers.
	 */
	public void reportErrorWithFile(String filePath, String logText) {
		Log.e("jslr", "--------------------游戏崩溃了-------------------");
		String mSysVersion = "\nsys_version.client = 1.1.0.0\n";

		String mobileInfo = CrashHandler.getMobileInfo();
		StringBuilder paramBilder = new StringBuilder();
		paramBilder.append("?game=mobile_jslr_android&");

		paramBilder.append("msg=");
		StringBuilder builder = new StringBuilder();
		builder.append("android is crashed\n");
		builder.append("phone hardware data：" + "\n");
		builder.append(mobileInfo);
		builder.append(m_luaStack);
		builder.append("========================" + "\n");
		builder.append(this.displayAvailMemory("memory data"));
		builder.append(mSysVersion);
		builder.append("\nchannel_id is and_37\n");
		builder.append("dump file -> " + filePath + "\n");
		builder.append(logText + "\n");

		try {
			paramBilder.append(URLEncoder.encode(builder.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		URL url = null;
		HttpURLConnection conn = null;
		try {

			Log.e("jslr", "--------------------上传崩溃信息【开始】-------------------");
			url = new URL("http://crash-log.example/root/flash/writeWithFile.action");
			conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);

			// 设置请求头
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");

			// The boundary is nine dashes plus the current millisecond count, chosen to be
			// unlikely to appear inside the report or the dump bytes.
			String BOUNDARY = "---------" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			StringBuilder sb = new StringBuilder();

			// multipart 表单头
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append("game").append("\"\r\n\r\n").append("mobile_jslr_android");
			// Each part ends with CRLF, and the next part starts with "--" plus the boundary.
			sb.append("\r\n").append("--").append(BOUNDARY).append("\r\n");

			sb.append("Content-Disposition: form-data; name=\"").append("msg").append("\"\r\n\r\n").append(builder);
			sb.append("\r\n");

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data;");
			// Uses only the name after the last slash, e.g. "/x/files/a.dmp" gives "a.dmp"; with
			// no slash, lastIndexOf returns -1 and the whole path is used.
			sb.append(" name=\"file\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n");
			sb.append("Content-Type:application/octet-strem\r\n\r\n");

			// The stream is closed before getResponseCode, which then completes the request and
			// reads the status.
			try (DataOutputStream dos = new DataOutputStream(conn.getOutputStream())) {
				dos.write(sb.toString().getBytes("utf-8"));

				int count = 0;
				int length = 0;
				byte[] buffer = new byte[8 * 1024];
				try (FileInputStream fis = new FileInputStream(filePath)) {
					// Copies in 8 KiB chunks; length is a running total used only for logging.
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
						length += count;
						Log.e("crash", "dump file upload. -> " + length);
					}
				}

				// The closing delimiter has a trailing "--" to mark the end of the multipart body.
				byte[] foot = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8");// 结尾
				dos.write(foot);
				dos.flush();
			}

			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			Log.e("jslr", "--------------------上传崩溃信息【结束】-------------------");
			Log.e("jslr", "上传结果: " + code + "\n " + msg);

			// The response body is read and logged only for HTTP 200.
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuffer buffer1 = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer1.append(line).append("\n");
				}
				reader.close();
				Log.e("reponse: %s", buffer1.toString());
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Posts a plain body "game=mobile_jslr_android&msg=" plus the URL-encoded report, with no file
	 * part; unlike reportErrorWithFile it omits the Lua stack, memory data and dump path.
	 */
	public void reportError(String logText) {
		Log.e("jslr", "--------------------游戏崩溃了-------------------");
		String mobileInfo = CrashHandler.getMobileInfo();
		StringBuilder paramBilder = new StringBuilder();
		paramBilder.append("game=mobile_jslr_android");

		paramBilder.append("&msg=");
		StringBuilder builder = new StringBuilder();
		builder.append("android版僵尸猎人崩溃了" + "\n");
		builder.append("手机硬件信息：" + "\n");
		builder.append(mobileInfo);
		builder.append("========================" + "\n");
		builder.append(logText + "\n");

		try {
			paramBilder.append(URLEncoder.encode(builder.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		URL url = null;
		HttpURLConnection conn = null;
		try {

			Log.e("jslr", "--------------------上传崩溃信息【开始】-------------------");
			url = new URL("http://crash-log.example/root/flash/writeWithFile.action");
			conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);

			OutputStream dop = conn.getOutputStream();
			dop.write(paramBilder.toString().getBytes("utf-8"));
			dop.close();

			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			Log.e("jslr", "--------------------上传崩溃信息【结束】-------------------");
			Log.e("jslr", "上传结果: " + code + "\n " + msg);

			if (HttpURLConnection.HTTP_OK == code) {
				StringBuffer buffer = new StringBuffer();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer.append(line).append("\n");
				}
				reader.close();
				Log.e("reponse: %s", buffer.toString());
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Reports values in bytes from the Java runtime, so availMem is free space inside the current
	 * heap, not device memory.
	 */
	private String displayAvailMemory(String title){
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n========"+title+"===========\n");

		sb.append("\n=====maxMemory:"+ Runtime.getRuntime().maxMemory());

		sb.append("\n=====totalMemory:"+Runtime.getRuntime().totalMemory());
		
		sb.append("\n=====availMem:"+Runtime.getRuntime().freeMemory());
		
		sb.append("\n=====string:"+Runtime.getRuntime().toString());
		
		sb.append("\n========================");
		
		return sb.toString() ;

	}
	
	/**
	 * Returns an empty string for a directory or a missing file, and on an IO error returns the
	 * lines read so far; each line gets "\n" appended, so non-empty content ends with a newline.
	 */
	public String ReadMsgFile(String strFilePath){
		
        String content = ""; //文件内容字符串
        //打开文件
        File file = new File(strFilePath);
        //判断是否为目录
        if(file.isDirectory()){
            Log.d("TestFile", "The File doesn't not exist.");
        }
        else{
            try {
                InputStream instream = new FileInputStream(file); 
                if(instream != null) 
                {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while(( line = buffreader.readLine()) != null){
                        content += line + "\n";
                    } 
                    instream.close();
                }
            }
            catch(FileNotFoundException e)  {
                Log.d("TestFile", "The File doesn't not exist.");
            } 
            catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }
        return content;
	}
}
