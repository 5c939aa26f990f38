/*
 * Unchecked database exception carrying a numeric error code; the message-only and cause-only
 * constructors default that code to DB_ERROR (1010), while the two-argument form stores whatever
 * int it is given.
 */
package com.soldalor.core.exception;

import com.soldalor.core.enums.LocalErrorCodeEnum;

public class DataBaseException extends RuntimeException {

    private int errorCode;


    public DataBaseException(String message) {
        super(message);
        errorCode= LocalErrorCodeEnum.DB_ERROR.getErrorCode();
    }

    public DataBaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DataBaseException(Throwable cause) {
        super(cause);
        errorCode=LocalErrorCodeEnum.DB_ERROR.getErrorCode();
    }

    public int getErrorCode() {
        return errorCode;
    }

}
