package com.solvifen.wifi.fileupload;

import java.io.IOException;
import java.io.InputStream;

/**
 * 迭代从文件请求中获取单个项目.
 */
public interface FileItemStream extends FileItemHeadersSupport {
    /**
     * 这个异常暴露了一个无法处理的项目到调用者
     */
    class ItemSkippedException extends IOException {
        /**
         * A fixed id keeps the serialized form stable. Changing it makes previously serialized
         * instances fail to deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = -7280778431581963740L;
    }

    /**
     * 返回请求中文件的上传上下文名称
     * @return 上下文名称
     */
    String getFieldName();

    /**
     * 返回客户端上传文件所使用的名称
     * @return 客户端上传文件名称
     */
    String getName();

    /**
     * 返回客户端上传文件所使用的文件类型
     * @return 客户端上传文件类型
     */
    String getContentType();

    /**
     * 返回表单项是否是普通表单域
     * @return 如果该项目是一个普通表单域，返回true
     */
    boolean isFormField();

    /**
     * 创建一个提供项目内容的 {@link InputStream}
     * @return {@link InputStream}
     * @throws IOException 建立输入流异常
     */
    InputStream openStream() throws IOException;
}
