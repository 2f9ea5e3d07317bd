// Stand-in for the ElrevanSDK's result: a code, a message and a data map.
package com.elrevan;

import java.util.Map;

public class ElreVanResult {
    public int code;
    public String msg;
    public Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ElreVanResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
