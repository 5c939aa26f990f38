/*
 * String helpers: blank checks that treat null, empty and whitespace-only text alike, and a joiner
 * that renders a map as comma-separated "key value" pairs for a table's column list.
 */
package com.soldalor.core.util;

import java.util.Map;

/**
 * 字符串工具类
 */
public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Map转成"k1 v1,k2 v2"，用作建表的字段列表
     */
    public static String mapToString(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The comma goes only between entries; {id:integer,name:text} gives "id integer,name
            // text", and an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entry.getKey()).append(" ").append(entry.getValue());
        }
        return sb.toString();
    }
}
