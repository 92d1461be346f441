/*
 * Sends blocking POST requests with Apache HttpClient: either url-encoded form fields, or a
 * multipart body with one file part and text parts. Both builders create an HttpPost and pass it
 * to execute. execute makes a new client with the two timeouts, reads the body as UTF-8 and shuts
 * the client down afterwards. A 200 response gives the body text, any other status is logged and
 * gives null, and network failures reach the caller as IOException.
 */
package com.raltetix.news.tengzhourb.utils.httpclient;

import com.raltetix.news.tengzhourb.utils.LogHelper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 基于 Apache HttpClient 的同步 POST 请求(表单和文件上传), 需在子线程中调用。
 * 编码统一为 UTF-8; 服务器返回 200 时得到返回的文本, 否则为 null; 网络异常抛出 IOException。
 */
public class HttpUtils_2 {

    private static final String TAG = "HttpUtils_2";
    private static final String CHARSET = "UTF-8";
    private static final Charset UTF_8 = Charset.forName(CHARSET);
    /**
     * 连接超时 10 秒, 等待数据超时 30 秒
     */
    private static final int REQUEST_TIMEOUT = 10 * 1000;
    private static final int SO_TIMEOUT = 30 * 1000;

    /**
     * 表单 POST(x-www-form-urlencoded)
     */
    public static String post(String url, List<BasicNameValuePair> params) throws IOException {
        HttpPost post = new HttpPost(url);
        // With this charset, non-ASCII values are percent-encoded from their UTF-8 bytes; a
        // Chinese character becomes three %XX groups.
        post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
        return execute(post);
    }

    /**
     * multipart POST: 文件放在名为 "file" 的部分, params 作为文本部分
     */
    public static String postFile(File file, String url, List<NameValuePair> params) throws IOException {
        // RFC6532 mode writes part headers such as the file name as UTF-8, so non-ASCII file names
        // are kept.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.RFC6532)
                .setCharset(UTF_8)
                .addBinaryBody("file", file, getFileType(file), file.getName());
        // Text parts are marked as UTF-8 so non-ASCII values reach the server intact.
        ContentType textType = ContentType.create("text/plain", UTF_8);
        for (NameValuePair pair : params) {
            builder.addTextBody(pair.getName(), pair.getValue(), textType);
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        return execute(post);
    }

    /**
     * 按文件名猜测类型, 例如 .jpg 为 image/jpeg; 猜不出时为 application/octet-stream
     */
    private static ContentType getFileType(File file) {
        // The guess uses only the file name's extension, so a file with no known extension is sent
        // as application/octet-stream.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        return mimeType == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(mimeType);
    }

    private static String execute(HttpPost post) throws IOException {
        // Set on a new client for each call: 10 s to connect and 30 s of silence while reading
        // before a timeout IOException.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        try {
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // The body is read for every status, so the response is fully consumed before the
            // finally block shuts the client down.
            String result = entity == null ? null : EntityUtils.toString(entity, CHARSET);
            // Only exactly 200 counts as success; a 201 or 204 also returns null.
            if (statusCode != HttpStatus.SC_OK) {
                LogHelper.e(TAG, post.getURI() + " status " + statusCode);
                return null;
            }
            return result;
        } finally {
            // 每次请求新建的客户端, 用完释放连接
            httpClient.getConnectionManager().shutdown();
        }
    }
}
