/*
 * Hands out identifiers as random version 4 UUIDs in hyphenated text form.
 */
package com.soldalor.screenshot;

import java.util.UUID;

/**
 * ID工具类
 */
public class IDUtil {
    /**
     * 获取ID
     *
     * @return 字符串ID
     */
    public static String getId() {
        return UUID.randomUUID().toString();
    }
}
