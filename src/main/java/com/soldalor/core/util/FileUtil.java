/*
 * Answers whether a path exists and makes sure a directory exists, creating any missing parent
 * directories along the way.
 */
package com.soldalor.core.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 创建目录（包括父目录）
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first so an existing directory counts as success, because mkdirs
        // returns false when the directory is already there.
        return dir.isDirectory() || dir.mkdirs();
    }
}
