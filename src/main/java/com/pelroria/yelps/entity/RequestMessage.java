/*
 * Builds the message that a client request is sent as. The payload is turned into a JSON string by
 * fastjson and stored beside the device and user fields, with paging defaults of record 0 and 10
 * records. The two factories differ only in that the paged one also sets the start and page size,
 * and the other fields are filled by setters afterwards. toJSONObject then serializes the whole
 * message with fastjson and parses it again into an org.json object.
 */
package com.pelroria.yelps.entity;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求消息
 *
 */
public class RequestMessage extends Message {
    private String source = "android";// 来源,如android
    private String phoneName;// 手机型号
    private String phoneType;// 手机类型：苹果
    private String dataJsonStr;// 实际数据
    private String versionNumber;// 版本号
    private String userId;// 用户id
    /**
     * With these defaults, a message built by newInstance asks for records starting at 0, ten at a
     * time.
     */
    private int recordStart = 0; // 记录开始
    private int pageSize = 10; // 记录数

    /**
     * 构造器
     *
     * @param requestData 请求对象
     * @return RequestMessage 请求消息对象<p>
     */
    public static RequestMessage newInstance(Object requestData) {
        // A null payload is not serialized, so the data stays an empty string.
        String dataJsonString = "";
        if (requestData != null) {
            dataJsonString = JSON.toJSONString(requestData);
        }
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setDataJsonStr(dataJsonString);
        return requestMessage;
    }

    /**
     * 构造器-分页
     *
     * @param requestData 请求对象
     * @return RequestMessage 请求消息对象<p>
     */
    public static RequestMessage newPageInstance(Object requestData, int start,
                                                 int pageSize) {
        String dataJsonString = "";
        if (requestData != null) {
            dataJsonString = JSON.toJSONString(requestData);
        }
        RequestMessage requestMessage = new RequestMessage();
        // start and pageSize are stored as given, with no check for negative or zero values.
        requestMessage.setRecordStart(start);
        requestMessage.setPageSize(pageSize);
        requestMessage.setDataJsonStr(dataJsonString);
        return requestMessage;
    }

    public JSONObject toJSONObject() {
        // fastjson writes the message through its getters, so dataJsonStr lands as a string field
        // holding JSON text, not as a nested object.
        String jsonString = JSON.toJSONString(this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists only phoneName, phoneType, source, dataJsonStr and userId; the version and paging
        // fields are left out of the text.
        return "RequestMessage [phoneName=" + phoneName + ", phoneType="
                + phoneType + ", source=" + source + ", dataJsonStr="
                + dataJsonStr + ", userId=" + userId + "]";
    }

    /**
     * @return the phoneName
     */
    public String getPhoneName() {
        return phoneName;
    }

    /**
     * @param phoneName the phoneName to set
     */
    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    /**
     * @return the phoneType
     */
    public String getPhoneType() {
        return phoneType;
    }

    /**
     * @param phoneType the phoneType to set
     */
    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDataJsonStr() {
        return dataJsonStr;
    }

    public void setDataJsonStr(String dataJsonStr) {
        this.dataJsonStr = dataJsonStr;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRecordStart() {
        return recordStart;
    }

    public void setRecordStart(int recordStart) {
        this.recordStart = recordStart;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
