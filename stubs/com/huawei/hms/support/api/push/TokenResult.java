package com.huawei.hms.support.api.push;

/**
 * Stand-in for Huawei HMS's TokenResult: the push token of this device.
 */
public class TokenResult {
    private final TokenResp tokenRes;

    TokenResult(String token) {
        tokenRes = new TokenResp(token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final String token;

        TokenResp(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
