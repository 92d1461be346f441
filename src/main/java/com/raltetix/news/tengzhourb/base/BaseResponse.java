package com.raltetix.news.tengzhourb.base;

import java.io.Serializable;

/**
 * 所有接口返回数据的基类: error_code 为 0 表示成功, error_msg 为服务器的提示信息。
 * Gson 按字段名映射, 所以字段名与 JSON 中的名字一致。
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int error_code;
    private String error_msg;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
