/*
 * Unchecked service-layer exception holding an error code and an optional message; getMessage
 * supplies the code's description when no message was given.
 */
package com.soldalor.core.exception;

import com.soldalor.core.enums.LocalErrorCodeEnum;
import com.soldalor.core.util.StringUtil;

/**
 * 服务层异常
 *
 */
public class ServiceException extends RuntimeException {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public ServiceException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ServiceException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A blank message is replaced by the enum lookup and stored, so later calls return the cached
     * text.
     */
    @Override
    public String getMessage() {
        if (StringUtil.isBlank(errorMessage)) {
            this.errorMessage = LocalErrorCodeEnum.getDesc(errorCode);
        }
        return errorMessage;
    }

}
