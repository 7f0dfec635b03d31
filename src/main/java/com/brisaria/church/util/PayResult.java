/*
 * Splits the raw SDK string on semicolons and keeps the text inside the braces of the
 * resultStatus, result and memo parts. Parts with any other prefix are ignored, and a part that is
 * missing leaves its field null.
 */
package com.brisaria.church.util;

import android.text.TextUtils;

/**
 * Reads the result string the Alipay SDK returns, of the form
 * resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // A null or empty string leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // A value that itself contains a semicolon ends up split across two parts here.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo={")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * Takes the text from just after key={ up to the last closing brace, so braces inside the
     * value are kept. For example, memo={a}b} gives a}b.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(prefix.length(), content.lastIndexOf("}"));
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
