package com.raltetix.news.tengzhourb.utils.org.apache.commons.pool;

/**
 * 对象池, 由 ObjectPoolFactory 创建, 池中的对象由 PoolableObjectFactory 生成
 *
 * @param <T> 池中对象的类型
 */
public interface ObjectPool<T> {
}
