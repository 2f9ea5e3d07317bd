// Stand-in for the ElrevanSDK's server reply: {code, message, data}, code 200 meaning success.
package com.elrevan.init.common.net.response;

public class GameSDKBaseResponse<T> {
    private final int code;
    private final String message;
    private final T data;

    public GameSDKBaseResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isOk() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
