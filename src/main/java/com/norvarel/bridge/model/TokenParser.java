/*
 * Service endpoint for fetching an image-upload token: resolve hands the response body to
 * parseToken, which maps the JSON onto an UploadImageTokenModel.
 */
package com.norvarel.bridge.model;

import app.http.api.ServiceEndpoint;

import com.norvarel.framework.core.utils.JSONUtils;

public class TokenParser implements ServiceEndpoint {

    @Override
    public Object resolve(String data) {
        return parseToken(data);
    }

    @Override
    public String getUrl() {
        return "https://file-storage.example/sts/token";
    }

    /**
     * 解析上传图片Token
     */
    public UploadImageTokenModel parseToken(String result) {
        // JSON keys are matched to the model's fields, including those renamed with
        // SerializedName.
        return JSONUtils.toObj(result, UploadImageTokenModel.class);
    }
}
