/*
 * The JSON reply body of the service. code and msg come from an error enum entry or from an
 * exception, data carries the payload, and row carries a count. The static factories build on each
 * other: success() fills in the success entry, success(data) adds the payload, and success(data,
 * row) adds the count. error copies an enum entry's code and description and leaves data null and
 * row 0.
 */
package com.soldalor.core.vo;

import com.soldalor.core.enums.LocalErrorCodeEnum;

/**
 * 接口返回结果
 */
public class Response {

    private int code;

    private String msg;

    /**
     * Stays null unless a success factory or setData fills it; DataBaseErrorHandler writes null
     * values too, so error replies still carry a data key.
     */
    private Object data;

    /**
     * The database tests check that it equals the number of rows returned in data, and that it is
     * 1 when viewTable answers a single column map.
     */
    private int row;

    public Response() {
    }

    public static Response success() {
        Response response = new Response();
        response.setCode(LocalErrorCodeEnum.SUCCESS.getErrorCode());
        response.setMsg(LocalErrorCodeEnum.SUCCESS.getErrorDesc());
        return response;
    }

    public static Response success(Object data) {
        Response response = success();
        response.setData(data);
        return response;
    }

    public static Response success(Object data, int row) {
        Response response = success(data);
        response.setRow(row);
        return response;
    }

    public static Response error(LocalErrorCodeEnum errorCodeEnum) {
        Response response = new Response();
        response.setCode(errorCodeEnum.getErrorCode());
        response.setMsg(errorCodeEnum.getErrorDesc());
        return response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
