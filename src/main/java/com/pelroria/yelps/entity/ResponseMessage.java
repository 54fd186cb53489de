/*
 * Holds a server reply: a success flag that starts false, cookies, the result as a JSON string
 * with a type label, and an error code. Besides its accessors, it only formats itself as text.
 */
package com.pelroria.yelps.entity;

/**
 * 响应消息
 *
 *
 */
public class ResponseMessage extends Message {
    private boolean isSuccess = false;
    private String cookies;
    private String resultJsonStr;// 结果
    private String resultDataType;
    private String errorCode;

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getResultJsonStr() {
        return resultJsonStr;
    }

    public void setResultJsonStr(String resultJsonStr) {
        this.resultJsonStr = resultJsonStr;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The accessor pair is named setSuccess and isSuccess, so bean tools see the property as
     * success.
     */
    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getResultDataType() {
        return resultDataType;
    }

    public void setResultDataType(String resultDataType) {
        this.resultDataType = resultDataType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ResponseMessage [isSuccess=");
        builder.append(isSuccess);
        builder.append(", ");
        // Each optional part is appended only when non-null; for example, success true, no result
        // and errorCode E1 yields "ResponseMessage [isSuccess=true, errorCode=E1]".
        if (resultJsonStr != null) {
            builder.append("resultJsonStr=");
            builder.append(resultJsonStr);
            builder.append(", ");
        }
        if (errorCode != null) {
            builder.append("errorCode=");
            builder.append(errorCode);
        }
        builder.append("]");
        return builder.toString();
    }


}
