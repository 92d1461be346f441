package com.raltetix.news.tengzhourb.config;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 基础配置
 */
public class BaseConfigure {

    /**
     * 并行执行异步任务的线程池: 每个任务都能立即开始, 空闲线程 60 秒后回收。
     */
    public static final Executor FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
}
