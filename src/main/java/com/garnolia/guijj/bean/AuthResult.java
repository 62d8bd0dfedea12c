package com.garnolia.guijj.bean;

import java.util.Map;

/**
 * The result of an Alipay payV2 call: its map holds resultStatus ("9000" = paid), result and memo.
 * With removeBrackets the braces around the values are dropped.
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = value(rawResult.get("resultStatus"), removeBrackets);
        result = value(rawResult.get("result"), removeBrackets);
        memo = value(rawResult.get("memo"), removeBrackets);
    }

    private static String value(String s, boolean removeBrackets) {
        // Only a value with both a leading { and a trailing } is cut, and null passes through
        // unchanged. Example: "{9000}" gives "9000", while "{9000" stays as it is.
        if (removeBrackets && s != null && s.startsWith("{") && s.endsWith("}")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // The braces here are literal output and are added whatever removeBrackets was.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
