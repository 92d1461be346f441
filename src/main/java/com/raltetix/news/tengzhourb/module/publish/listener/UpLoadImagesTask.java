/*
 * Uploads the given local image files one after another in the background, parsing each reply into
 * an Attachment. The stored access token and secret go through RequestUtil.getParams once, and the
 * resulting form fields are sent with every file. The returned attachments keep the order of
 * paths.
 */
package com.raltetix.news.tengzhourb.module.publish.listener;

import com.raltetix.news.tengzhourb.module.publish.domain.Attachment;
import com.raltetix.news.tengzhourb.net.RequestUtil;
import com.raltetix.news.tengzhourb.task.BaseHandlerAsyncTask;
import com.raltetix.news.tengzhourb.utils.GsonMapper;
import com.raltetix.news.tengzhourb.utils.LogHelper;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;
import com.raltetix.news.tengzhourb.utils.httpclient.HttpUtils_2;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逐张上传帖子图片, 返回每张图片保存后的地址 (Attachment.urlName)。
 * 任何一张失败时记下异常, 由 onTaskFailed 处理。
 */
public class UpLoadImagesTask extends BaseHandlerAsyncTask<Void, Void, List<Attachment>> {

    private static final String URL = "http://bbs.newsportal.example/mobcent/app/web/index.php?r=forum/sendattachmentex";

    private List<String> paths;

    public UpLoadImagesTask(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected String taskName() {
        return "UpLoadImagesTask";
    }

    @Override
    protected List<Attachment> doInBackground(Void... params) {
        // Grows as uploads succeed. On a failure, the list is still returned alongside exception,
        // holding only the files uploaded before the failing one.
        List<Attachment> attachments = new ArrayList<>();
        try {
            Map<String, String> map = new HashMap<>();
            // A missing token or secret is put in the map as a null value.
            map.put("accessToken", PreferenceHelper.getString("token", null));
            map.put("accessSecret", PreferenceHelper.getString("secret", null));
            map = RequestUtil.getParams(map, true);
            // The map is turned into name-value pairs once and reused for each file.
            List<NameValuePair> list = new ArrayList<>();
            for (String key : map.keySet()) {
                list.add(new BasicNameValuePair(key, map.get(key)));
            }
            // Sequential uploads: a failing file stops the loop. For example, with three paths and
            // the second rejected, one attachment is returned and the third file is never sent.
            for (String path : paths) {
                String json = HttpUtils_2.postFile(new File(path), URL, list);
                LogHelper.i(taskName(), "服务器返回： " + json);
                Attachment attachment = GsonMapper.getInstance().fromJson(json, Attachment.class);
                // 服务器拒绝上传时不能继续发帖
                if (attachment.getError_code() != 0) {
                    throw new Exception(attachment.getError_msg());
                }
                attachments.add(attachment);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
        return attachments;
    }
}
