/*
 * Wraps a string map with put and get. The constructor that takes a map keeps that map itself, so
 * a change made through either side shows in both.
 */
package com.zalterix.game.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value settings: the local yxt_dev.properties and each plug-in's "params".
 */
public class UParams {

    private final Map<String, String> params;

    public UParams() {
        this.params = new HashMap<>();
    }

    public UParams(Map<String, String> params) {
        this.params = params;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Null when the key is not set.
     */
    public String getString(String key) {
        return params.get(key);
    }
}
