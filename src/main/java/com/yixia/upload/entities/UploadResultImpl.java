/*
 * Fields have no setters, so results come only from the static factories. Success results carry
 * the fixed completed code, and failure results carry a code and the exception. Unset fields stay
 * null: a success has no exception, and only ofDetails sets details.
 */
package com.yixia.upload.entities;

import java.util.List;

import yixia.lib.core.exception.CodeException;

public class UploadResultImpl implements UploadResult {
    private int code;
    private boolean success;
    private CodeException exception;
    private List<String> details;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public CodeException getException() {
        return exception;
    }

    @Override
    public List<String> getDetails() {
        return details;
    }

    public static UploadResult ofDefault() {
        UploadResultImpl result = new UploadResultImpl();
        result.success = true;
        // code used for a completed upload
        result.code = 666;
        return result;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through
     * getDetails.
     */
    public static UploadResult ofDetails(List<String> details) {
        UploadResultImpl result = new UploadResultImpl();
        result.success = true;
        result.code = 666;
        result.details = details;
        return result;
    }

    public static UploadResult ofException(CodeException exception) {
        // A null exception yields a success result, not a failure; otherwise the failure code is
        // taken from the exception's own code field.
        return exception == null ? ofDefault() : ofCode(exception.code, exception);
    }

    public static UploadResult ofCode(int code, CodeException exception) {
        UploadResultImpl result = new UploadResultImpl();
        result.success = false;
        result.code = code;
        result.exception = exception;
        return result;
    }
}
