/*
 * Thin wrappers over fastjson: one serializes with features the caller picks, and the others parse
 * into LinkedHashMap so keys keep the order they have in the JSON text. The anonymous
 * TypeReference subclasses carry the generic map types to the parser, which a plain Class argument
 * could not.
 */
package com.soldalor.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * JSON工具类，转换成的Map保持JSON中键的顺序
 */
public class JSONUtil {

    public static String toJSONString(Object object, SerializerFeature... features) {
        return JSON.toJSONString(object, features);
    }

    public static LinkedHashMap<String, Object> toObjLinkedHashMap(String json) {
        return JSON.parseObject(json, new TypeReference<LinkedHashMap<String, Object>>() {
        });
    }

    public static LinkedHashMap<String, String> toLinkedHashMap(String json) {
        return JSON.parseObject(json, new TypeReference<LinkedHashMap<String, String>>() {
        });
    }

    /**
     * Raw maps in array order; for example [{"age":20},{"name":"b"}] gives two one-entry maps, age
     * first, which TableTest turns into the conditions age=? then name=?.
     */
    public static List<LinkedHashMap> toMapCollections(String json) {
        return JSON.parseArray(json, LinkedHashMap.class);
    }
}
