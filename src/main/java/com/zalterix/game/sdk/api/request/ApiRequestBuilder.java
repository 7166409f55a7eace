/*
 * Collects a request path and its form fields, then creates the ApiRequest that sends them.
 */
package com.zalterix.game.sdk.api.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a POST to the SDK server: new ApiRequestBuilder(path).param(k, v)...build().
 */
public class ApiRequestBuilder {

    private final String path;
    /**
     * Insertion order is kept for the body; putting a key a second time replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequestBuilder(String path) {
        this.path = path;
    }

    /**
     * A null value is sent as "".
     */
    public ApiRequestBuilder param(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public ApiRequest build() {
        return new ApiRequest(path, params);
    }
}
