package com.fs.ps.app.common.exception;

import lombok.Getter;

/**
 * Unchecked base of the application's exceptions; each one carries the ErrorCode that tells what went wrong.
 */
@Getter
public class BaseException extends RuntimeException {

    private final ErrorCode errorCode;

    public BaseException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }

    public enum ErrorCode {
        NOT_FOUND
    }
}
