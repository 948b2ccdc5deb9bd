/*
 * Reports an upload outcome as a success flag, a numeric code, the failure exception and a list of
 * detail strings.
 */
package com.yixia.upload.entities;

import java.util.List;

import yixia.lib.core.exception.CodeException;

public interface UploadResult {

    boolean isSuccess();

    int getCode();

    CodeException getException();

    List<String> getDetails();

}
