package com.solvifen.wifi.fileupload;

import org.apache.commons.fileupload.FileItem;

/**
 * 定义如何创建flie item的工厂
 */
public interface FileItemFactory {
    /**
     * 创建flie item的工厂
     *
     * @param fieldName   表单中的文件名
     * @param contentType 文件的媒体类型
     * @param isFormField 文件名属于普通表单域还是文件表单域
     * @param fileName    客户端的文件名
     */
    FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName);

}
