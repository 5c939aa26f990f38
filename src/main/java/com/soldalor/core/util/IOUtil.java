/*
 * Reads the whole body of a servlet request into memory and decodes it as UTF-8, whatever charset
 * the request itself declares.
 */
package com.soldalor.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * IO工具类
 */
public class IOUtil {

    /**
     * 读取请求体（UTF-8）
     */
    public static String toString(HttpServletRequest request) throws IOException {
        return new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
