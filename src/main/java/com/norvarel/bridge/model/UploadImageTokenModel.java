/*
 * Holds the upload-token response: a status code, a message and a nested data block with
 * credentials, a storage location, a file name and an expiration time. The SerializedName
 * annotations map snake_case JSON keys onto the nested fields. Getters return null when the data
 * block is missing, and isValidResponse decides whether the token can be used at all.
 */
package com.norvarel.bridge.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传图片Token实体
 */
public class UploadImageTokenModel implements Serializable{

    private static final long serialVersionUID = -5438939073657870626L;

    private int code;
    private TokenData data;
    private String msg;

    /**
     * Private, so only this class reads these fields, and each getter below guards against a null
     * block before reading one.
     */
    private static class TokenData implements Serializable {
        @SerializedName("access_key_id")
        private String accessKeyId;
        @SerializedName("access_key_secret")
        private String accessKeySecret;
        @SerializedName("security_token")
        private String securityToken;
        /**
         * isExpired subtracts System.currentTimeMillis() from this value, so it is read as epoch
         * milliseconds; a missing key leaves it 0, which isValidResponse rejects.
         */
        @SerializedName("expiration")
        private long expiration;
        @SerializedName("bucket_name")
        private String bucketName;
        @SerializedName("end_point")
        private String endPoint;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("file_domain")
        private String fileDomain;
    }

    public int getCode() {
        return code;
    }

    /**
     * Checks in order that code is 0, that a data block exists, that every field is present with a
     * non-zero expiration, and that the token is not expired; the first failing check returns
     * false.
     */
    public boolean isValidResponse() {
        if (code != 0) {
            return false;
        }

        if (data == null) {
            return false;
        }

        // Only missing keys or JSON nulls fail this check; empty strings pass it.
        if (data.accessKeyId == null
                || data.accessKeySecret == null
                || data.expiration == 0
                || data.securityToken == null
                || data.bucketName == null
                || data.endPoint == null
                || data.fileName == null
                || data.fileDomain == null) {
            return false;
        }

        // Runs last, so a token that is complete but has under five seconds left is still
        // rejected.
        if (this.isExpired()) {
            return false;
        }

        return true;
    }

    /**
     * 返回AccessKeyID
     */
    public String getAccessKeyId() {
        if (data == null) {
            return null;
        }

        return data.accessKeyId;
    }

    /**
     * 返回AccessKeySecret
     */
    public String getAccessKeySecret() {
        if (data == null) {
            return null;
        }
        return data.accessKeySecret;
    }

    /**
     * 返回SecurityToken
     */
    public String getSecurityToken() {
        if (data == null) {
            return null;
        }
        return data.securityToken;
    }

    /**
     * 返回BucketName
     */
    public String getBucketName() {
        if (data == null) {
            return null;
        }
        return data.bucketName;
    }

    /**
     * 返回EndPoint
     */
    public String getEndPoint() {
        if (data == null) {
            return null;
        }
        return data.endPoint;
    }

    /**
     * 返回FileName
     */
    public String getFileName() {
        if (data == null) {
            return null;
        }
        return data.fileName;
    }

    /**
     * 返回FileDomain
     */
    public String getFileDomain() {
        if (data == null) {
            return null;
        }
        return data.fileDomain;
    }

    /**
     * Token是否已过期（剩余不足5秒也视为过期）
     */
    public boolean isExpired() {

        // A missing data block counts as expired, so callers need no separate null check.
        if (data == null) {
            return true;
        }

        // Five seconds in milliseconds; a token with less time than this left counts as expired.
        final long offset = 5_000;
        long nowTime = System.currentTimeMillis();
        // Example: expiration 100000 and now 96000 leave 4000 ms, under 5000, so the token is
        // expired; a past expiration gives a negative value, which is also expired.
        long leftTime = data.expiration - nowTime;

        if (leftTime < offset) {
            return true;
        }

        return false;
    }
}
