package tv.yixia.bbgame.payment.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map that the Alipay SDK's AuthTask.authV2 returns: resultStatus, memo and result, whose
 * "&"-joined fields carry result_code ("200" when granted).
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * removeBrackets strips the quotes around each field's value inside result.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (!TextUtils.isEmpty(result)) {
            for (String field : result.split("&")) {
                if (field.startsWith("result_code=")) {
                    resultCode = field.substring("result_code=".length());
                    if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                        resultCode = resultCode.substring(1, resultCode.length() - 1);
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }
}
