package com.obdelia.shop.index.bean;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus "9000" is a payment made, "6001" a cancel,
 * "8000" a result still being confirmed, anything else a failure.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
