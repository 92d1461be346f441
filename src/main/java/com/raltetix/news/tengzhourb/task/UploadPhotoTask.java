/*
 * Avatar upload task built on DefaultTask. The constructor fixes the endpoint and sets
 * RegisterUserResult as the response type. The file must be set with setFile before DefaultTask
 * reads getFile; until then getFile returns null. getParams adds the stored user id to the
 * parameters that DefaultTask supplies.
 */
package com.raltetix.news.tengzhourb.task;

import com.raltetix.news.tengzhourb.base.DefaultTask;
import com.raltetix.news.tengzhourb.module.self.domain.RegisterUserResult;
import com.raltetix.news.tengzhourb.utils.PreferenceHelper;

import java.io.File;
import java.util.Map;

/**
 * 上传头像: 文件以 multipart 的 "file" 发送, 同时带上用户 id(uid)和公共参数。
 * 成功时返回的 userheadimg 是服务器保存后的头像地址。
 */
public class UploadPhotoTask extends DefaultTask<RegisterUserResult> {

    private static final String URL = "http://app.newsportal.example/tzdaily/index.php?r=myuser/avatar";

    private File file;

    public UploadPhotoTask() {
        super(URL, RegisterUserResult.class);
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    protected File getFile() {
        return file;
    }

    @Override
    protected String taskName() {
        return "UploadPhotoTask";
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // Taken from the stored "userid" int. When no user is stored it is -1, sent as "-1".
        map.put("uid", String.valueOf(PreferenceHelper.getInt("userid", -1)));
        return map;
    }
}
