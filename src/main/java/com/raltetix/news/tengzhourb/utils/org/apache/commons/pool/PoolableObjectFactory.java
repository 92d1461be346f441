package com.raltetix.news.tengzhourb.utils.org.apache.commons.pool;

/**
 * 对象工厂接口，对象池使用其创建、验证、销毁池中的对象
 *
 * @param <T> 对象池中对象的类型
 */
public interface PoolableObjectFactory<T> {
    /**
     * 创建一个被池管理的对象实例
     *
     * @return 新创建的对象
     * @throws Exception 如果无法创建新的实例，则从这个方法抛出
     */
    T makeObject() throws Exception;

    /**
     * 销毁通过makeObject 创建的对象
     *
     * @param obj 将要销毁的对象
     * @throws Exception 销毁时出现错误，例如关闭相关的连接资源
     */
    void destroyObject(T obj) throws Exception;

    /**
     * 验证一个对象是否可以安全地从对象池中取出
     * 只有可以安全使用的对象才能被从对象池中取出
     *
     * @param obj 将要验证的对象
     * @return 如果对象可以安全的从对象池中取出返回true，否则返回false
     */
    boolean validateObject(T obj);

    /**
     * 通过将其初始化到可以从对象池中被取出的状态来重新初始化一个对象,
     * 该方法在一个对象被从对象池中取出且被返回给调用者之前执行
     *
     * @param obj 被激活的对象
     * @throws Exception 如果激活失败
     */
    void activateObject(T obj) throws Exception;

    /**
     * 将对象还给对象池进行反初始化， 该方法在被归还给对象池之前执行
     *
     * @param obj 将要被还回池的对象
     * @throws Exception 如果反初始化失败
     */
    void passivateObject(T obj) throws Exception;
}
