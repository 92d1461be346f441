package com.raltetix.news.tengzhourb.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 全局共用一个 Gson 的 JSON 转换工具
 */
public class GsonMapper {

    private static final GsonMapper instance = new GsonMapper();

    private final Gson gson = new Gson();

    private GsonMapper() {
    }

    public static GsonMapper getInstance() {
        return instance;
    }

    /**
     * JSON 转对象; 按字段名映射, 空串或 null 得到 null
     *
     * @throws JsonSyntaxException JSON 格式与类不符时
     */
    public <T> T fromJson(String json, Class<T> clazz) throws JsonSyntaxException {
        return gson.fromJson(json, clazz);
    }

    /**
     * 对象转 JSON, null 字段不输出
     */
    public String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
