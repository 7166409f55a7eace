// Stand-in for WindMill (ToBid) ads: not the vendor's code; an error with a code and a message.
package com.windmill.sdk;

public class WindMillError {
    private final int code;
    private final String message;

    public WindMillError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindMillError{code=" + code + ", message=" + message + "}";
    }
}
