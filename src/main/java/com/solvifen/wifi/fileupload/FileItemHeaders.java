package com.solvifen.wifi.fileupload;

import java.util.Iterator;

/**
 * 获取文件的请求头信息.
 */
public interface FileItemHeaders {
    /**
     * 以字符串形式返回头中指定的值。
     *
     * @param name 请求头名称
     * @return 头的值对应的字符串
     */
    String getHeader(String name);

    /**
     * 返回此项目头中的所有头名称
     * @return 一个Iterator类型，其中包含头字段名称
     */
    Iterator<String> getHeaderNames();

    /**
     * 返回指定头的所有值
     *
     * @param name 请求头名称
     * @return 头的值对应的字符串迭代器
     */
    Iterator<String> getHeaders(String name);
}
