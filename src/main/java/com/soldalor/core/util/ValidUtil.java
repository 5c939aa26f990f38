/*
 * Decides whether a servlet request came from this machine by parsing its remote address and
 * checking that it is a loopback address; a blank or unparsable address is refused.
 */
package com.soldalor.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求校验工具类
 */
public class ValidUtil {

    /**
     * 只允许本机（回环地址）的请求；IPv6地址可带方括号
     */
    public static boolean validIp(HttpServletRequest request) {
        String ip = request.getRemoteAddr();
        if (StringUtil.isBlank(ip)) {
            return false;
        }
        try {
            return InetAddress.getByName(ip).isLoopbackAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
