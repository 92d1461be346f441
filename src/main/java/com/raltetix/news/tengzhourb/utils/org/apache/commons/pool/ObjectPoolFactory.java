package com.raltetix.news.tengzhourb.utils.org.apache.commons.pool;

/**
 * 对象池里面的对象都是由对象池工厂生成的
 *
 * @param <T> 池中对象的类型
 */
public interface ObjectPoolFactory<T> {
    /**
     * 创建一个对象池
     *
     * @return 一个池对象
     * @throws IllegalStateException 如果无法创建对象池
     */
    ObjectPool<T> createPool() throws IllegalStateException;
}
