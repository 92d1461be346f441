/*
 * Downloads a file by HTTP GET with Apache HttpClient into the app directory from PathUtils,
 * synchronously on the calling thread. Progress percentages, then updateSuccess or updateFail
 * after an attempted request, go to the UpdateCallBack passed to the constructor, so every
 * callback runs on the same thread as downloadNewVersion.
 */
package com.raltetix.news.tengzhourb.utils;

import android.text.TextUtils;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 用来下载新版本文件。
 * 
 */
public class HttpClientUtil {

    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    /**
     * The socket timeout caps each wait for the next data, not the whole download, so a slow but
     * steady transfer can run longer than 10 seconds.
     */
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟
    /**
     * Only the one-argument constructor sets it.
     */
    private UpdateCallBack mUpdateCallBack;

    public HttpClientUtil(){}

	public HttpClientUtil(UpdateCallBack updateCallBack) {
		mUpdateCallBack = updateCallBack;
	}

    /**
     * Returns true only for a 200 response whose body was fully copied without an IOException or
     * IllegalStateException.
     */
    public boolean downloadNewVersion(final String urlStr, String fileName) {
        boolean result = true;
        // An empty or null URL returns false at once, with no callback at all.
        if(TextUtils.isEmpty(urlStr))
            result = false;
        else{
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams,REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams,SO_TIMEOUT);
            HttpGet getMethod = new HttpGet(urlStr);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            InputStream inputStream = null;
            FileOutputStream raf = null;
            try{
                HttpResponse response = httpClient.execute(getMethod);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200, including other 2xx codes, is a failure and the file
                // is not touched.
                if(HttpStatus.SC_OK != statusCode) {
                    result = false;
                } else {
                    long totalSize = response.getEntity().getContentLength();
                    long downloadSize = 0;
                    File file = new File(PathUtils.getAppDir(), fileName);
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    // Opening without append truncates an existing file, so an earlier download
                    // with the same name is replaced.
                    raf = new FileOutputStream(file);
                    while((len=inputStream.read(buffer))!=-1){
                        raf.write(buffer,0,len);
                        downloadSize += len;
                        // Percentage of bytes so far over Content-Length; for example, 4096 of
                        // 16384 bytes gives 25. It fires once per chunk, so the same value can
                        // repeat. Without a Content-Length there is no percentage to give.
                        if (totalSize > 0) {
                            int progress = (int) (downloadSize * 100 / totalSize);
                            mUpdateCallBack.updateProgress(progress);
                        }
                    }
                }
            }catch (IllegalStateException e){
                result = false;
                e.printStackTrace();
            }catch (IOException e){
                result = false;
                e.printStackTrace();
            }finally{
                if(null != inputStream){
                    try{
                        inputStream.close();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                if(null != raf) {
                    try {
                        raf.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Each call builds its own client, so shutting down its connection manager here
                // releases that call's connection.
                httpClient.getConnectionManager().shutdown();
            }
            // Runs after both streams are closed, so the file is complete on disk when
            // updateSuccess fires.
            if (result) {
                mUpdateCallBack.updateSuccess();
            } else {
                mUpdateCallBack.updateFail();
            }
        }
        return result;
    }

	public interface UpdateCallBack {
		/** 更新成功回调 */
		void updateSuccess();

		/**
		 * 更新进度回调
		 * 
		 * @param currentRate
		 *            当前百分比
		 */
		void updateProgress(int currentRate);

		/** 更新失败回调 */
		void updateFail();
	}
}
