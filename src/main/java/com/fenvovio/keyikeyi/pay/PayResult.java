/*
 * Pulls the Alipay resultStatus value out of a result string by splitting it at semicolons and
 * taking the text between the braces.
 */
package com.fenvovio.keyikeyi.pay;

/**
 * 支付宝支付结果: PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"。
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // For example, resultStatus={9000} yields 9000.
                resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
            }
        }
    }

    /** 9000 成功, 8000 处理中, 其余失败; 结果串中没有时为 null */
    public String getResultStatus() {
        return resultStatus;
    }
}
