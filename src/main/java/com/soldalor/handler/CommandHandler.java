/*
 * Jetty handler that reads a JSON body, dispatches on its command field and writes a JSON
 * Response. The status is set to 200 and the request is marked handled before dispatch, and only
 * an empty, missing or unknown command changes it to 403 with an empty body. The shot command
 * starts a screen capture and blocks the request thread on the shared static queue until a Boolean
 * outcome arrives. It then reports success or cancellation with a timestamp.
 */
package com.soldalor.handler;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.jna.Platform;
import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.util.IOUtil;
import com.soldalor.core.util.JSONUtil;
import com.soldalor.core.util.LogUtil;
import com.soldalor.core.vo.Response;
import com.soldalor.screenshot.ClipboardUtil;
import com.soldalor.screenshot.ScreenShot;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 *
 * @description 通用处理
 */
public class CommandHandler extends AbstractHandler {
    private static Logger logger = LogManager.getLogger(CommandHandler.class);
    /**
     * Evaluated once per handler, and escshot clears an active capture only when this is true.
     */
    private boolean isWindows=Platform.isWindows();
    /**
     * Each shot request replaces this with a fresh queue before the capture starts, then takes one
     * Boolean from it: true for success, false for cancel.
     */
    public static LinkedBlockingQueue<Boolean> queue=new LinkedBlockingQueue<>();
    private Server server;
    public CommandHandler(Server server){
        this.server=server;
    }
    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        response.setContentType("application/json;charset=UTF-8");
        response.setStatus(HttpServletResponse.SC_OK);
        baseRequest.setHandled(true);
        String body = IOUtil.toString(request);
        JSONObject jsonObject = JSONObject.parseObject(body);
        // A null parse result or a missing or empty command becomes "", which reaches the default
        // 403 branch.
        String command=jsonObject == null ? "" : jsonObject.getString("command");
        command= (command == null || "".equals(command)) ? "" :command ;
        switch (command){
            case "health":{
                response.getWriter().write(JSONUtil.toJSONString(Response.success()));
                break;
            }
            case "loglevel":{
                // getIntValue yields 0 when level is absent, and this branch writes no body, only
                // the preset 200.
                int level=jsonObject.getIntValue("level");
                LogUtil.modifyLogLevel(level);
                break;
            }
            case "clipboard":{
                JSONArray array=ClipboardUtil.getClipboardContent();
                String json =JSONUtil.toJSONString(Response.success(array), SerializerFeature.WriteMapNullValue);
                response.getWriter().write(json);
                break;
            }
            case "escshot":{
                if(ScreenShot.isIsShoting() && isWindows){
                    ScreenShot.clear();
                }
                String json =JSONUtil.toJSONString(Response.success(), SerializerFeature.WriteMapNullValue);
                response.getWriter().write(json);
                break;
            }
            case "shot":{
                String json;
                // Refuses a second capture while one is running instead of queuing it.
                if(ScreenShot.isIsShoting()){
                    Response r  = Response.error(LocalErrorCodeEnum.SHOT_BUSY);
                    json = JSONUtil.toJSONString(r, SerializerFeature.WriteMapNullValue);
                }else{
                    // A new queue keeps a value left over from an earlier capture from answering
                    // this one.
                    queue=new LinkedBlockingQueue<>();
                    Response r  = null;
                    try{
                        ScreenShot.getInstance().start();
                        // Blocks this request thread with no timeout until an outcome is offered,
                        // and an interrupt lands in the catch as SERVER_ERROR.
                        Boolean flag = queue.take();
                        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Both outcomes carry the current time as yyyy-MM-dd HH:mm:ss in data,
                        // with code 0 for success and 1 for cancelled.
                        if(flag){
                            r  =new Response();
                            r.setCode(0);
                            r.setMsg("成功");
                            r.setData(format.format(new Date()));
                        }else{
                            r  =new Response();
                            r.setCode(1);
                            r.setMsg("取消截图");
                            r.setData(format.format(new Date()));
                        }
                    }catch (Exception e){
                        logger.error("截图出错",e);
                        r  = Response.error(LocalErrorCodeEnum.SERVER_ERROR);
                    }
                    json = JSONUtil.toJSONString(r, SerializerFeature.WriteMapNullValue);
                }
                response.getWriter().write(json);
                break;
            }
            case "shutdown":{
                try{
                    // halt stops the JVM at once with status 1 and skips shutdown hooks, so no
                    // response body is written.
                    Runtime.getRuntime().halt(1);
                }catch (Exception e){
                    e.printStackTrace();
                    logger.error("停止失败,error:{}",e.getMessage());
                }
                break;
            }
            default:{
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.getWriter().write("");
                break;
            }
        }

    }
}
