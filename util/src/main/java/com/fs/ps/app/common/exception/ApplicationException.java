/*
 * Unchecked exception for general application errors, carrying an ErrorCode.
 */
package com.fs.ps.app.common.exception;

public class ApplicationException extends BaseException {

    public ApplicationException(ErrorCode errorCode) {
        super(errorCode);
    }
}
