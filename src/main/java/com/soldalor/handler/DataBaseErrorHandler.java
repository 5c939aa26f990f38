/*
 * A Jetty error handler that turns the exception stored on a failed request into a Response JSON
 * body. ServiceException and DataBaseException supply their own code and message, fastjson's
 * JSONException maps to the JSON parse error entry, and anything else, including no exception at
 * all, maps to the server error entry. It then logs, marks the request handled and writes the JSON
 * with status 200. Clients therefore read failure from the code field and not from the HTTP
 * status, which DataBaseApiTest's call helper relies on.
 */
package com.soldalor.handler;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.DataBaseException;
import com.soldalor.core.exception.ServiceException;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.vo.Response;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ErrorHandler;

/**
 * 数据库请求的异常处理：把异常转成Response JSON返回
 */
public class DataBaseErrorHandler extends ErrorHandler {
    private static Logger logger = LogManager.getLogger(DataBaseErrorHandler.class);

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The standard servlet error attribute; it is null when no exception was recorded, and a
        // null fails every instanceof check and so lands in the server error branch.
        Throwable th = (Throwable) request.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
        Response r;
        if (th instanceof ServiceException) {
            r = new Response();
            r.setCode(((ServiceException) th).getErrorCode());
            // The exception's own message is sent, not the enum description, so database errors
            // can carry the database's text, for example "no such table: missing".
            r.setMsg(th.getMessage());
        } else if (th instanceof DataBaseException) {
            r = new Response();
            r.setCode(((DataBaseException) th).getErrorCode());
            r.setMsg(th.getMessage());
        } else if (th instanceof JSONException) {
            r = Response.error(LocalErrorCodeEnum.JSON_PARSE_ERROR);
        } else {
            r = Response.error(LocalErrorCodeEnum.SERVER_ERROR);
        }
        // The ternary keeps the log call from dereferencing a null throwable.
        logger.error("数据库操作出错,code:{},error:{}", r.getCode(), th == null ? null : th.getMessage());
        // Marking the request handled tells Jetty that the response is complete.
        baseRequest.setHandled(true);
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("application/json;charset=UTF-8");
        // WriteMapNullValue keeps null fields such as data in the output instead of dropping them.
        response.getWriter().write(JSONUtil.toJSONString(r, SerializerFeature.WriteMapNullValue));
    }
}
