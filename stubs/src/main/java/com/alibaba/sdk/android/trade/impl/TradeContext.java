// Stand-in for the Alibaba trade SDK: trade settings; none is configured, so every key reads as its
// default.
package com.alibaba.sdk.android.trade.impl;

public final class TradeContext {

    public static final ConfigService configService = new ConfigService();

    private TradeContext() {
    }

    public static class ConfigService {
        public String getStringValue(String key, String defaultValue) {
            return defaultValue;
        }
    }
}
