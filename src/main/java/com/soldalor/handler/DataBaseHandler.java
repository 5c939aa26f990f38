/*
 * Jetty handler that exposes database operations over HTTP. Requests failing ValidUtil.validIp get
 * 403 with an empty body. Otherwise the path after its leading slash selects a DataBaseApi entry,
 * which receives the raw body and returns a Response serialized as JSON with null fields kept. An
 * unknown name still answers 200, carrying HTTP_NOT_FOUND_ERROR in the JSON.
 */
package com.soldalor.handler;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.exception.ServiceException;
import com.soldalor.core.util.IOUtil;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.util.ValidUtil;
import com.soldalor.core.vo.Response;
import com.soldalor.database.DataBaseApi;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public class DataBaseHandler extends AbstractHandler {
    private static Logger logger = LogManager.getLogger(DataBaseHandler.class);

    @Override
    public void handle(String target, Request baseRequest,
                       HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {


        logger.info("数据库操作请求url:{}",target);
        boolean flag = ValidUtil.validIp(request);
        if(!flag){
            baseRequest.setHandled(true);
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            response.getWriter().write("");
            return;
        }
        String method = "";
        // A target of "/query" gives method "query", and a target not starting with a slash leaves
        // method empty.
        if (target.charAt(0) == '/') {
            method = target.substring(1);
        }
        response.setContentType("application/json;charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_OK);
        String body = IOUtil.toString(request);

        logger.info("数据库操作请求body:{}",body);
        DataBaseApi dataBaseApi = DataBaseApi.getMethod(method);
        if (dataBaseApi != null) {
            response.getWriter().print(processResponse(dataBaseApi.execute(body)));
        } else {
            response.getWriter().print(processResponse(Response.error(LocalErrorCodeEnum.HTTP_NOT_FOUND_ERROR)));
        }
        // Reached only when execute and serialization return normally.
        baseRequest.setHandled(true);
    }

    /**
     * A null Response becomes a ServiceException with DEFAULT_ERROR's code instead of an empty
     * body being written.
     */
    public String processResponse(Response response) {
        if (response == null) {
            throw new ServiceException(LocalErrorCodeEnum.DEFAULT_ERROR.getErrorCode());
        }
        String responseBody = JSONUtil.toJSONString(response,
                SerializerFeature.WriteMapNullValue);
        return responseBody;
    }
}
