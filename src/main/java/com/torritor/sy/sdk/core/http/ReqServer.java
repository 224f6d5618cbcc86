package com.torritor.sy.sdk.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器类型，名称与 host 配置的 key 相同
 */
public enum ReqServer {
    SY_SERVER,
    WEB_SERVER,
    LOG_SERVER,
    AD_SERVER;

    /**
     * Picks the hosts out of a config map keyed by server name, such as BuildConfig.HOST_CONFIG.
     * Other keys (CONFIG_NAME, sort) are skipped.
     */
    public static HashMap<ReqServer, String> makeReqServerMap(Map<String, String> config) {
        HashMap<ReqServer, String> map = new HashMap<>();
        for (ReqServer reqServer : values()) {
            String host = config.get(reqServer.name());
            if (host != null) {
                map.put(reqServer, host);
            }
        }
        return map;
    }
}
