/*
 * Holder for the server host of each ReqServer and the web path of each WebUrlSuffix. It keeps the
 * caller's maps as given, so later changes to them show through the getters; the host override in
 * AbstractSDKFactory relies on this.
 */
package com.torritor.sy.sdk.core.entity;

import com.torritor.sy.sdk.core.http.ReqServer;

import java.util.Map;

/**
 * 网络配置：各服务器的 host 和各网页的路径
 */
public class ConfigParams {

    private final Map<ReqServer, String> serverHost;
    private final Map<WebUrlSuffix, String> webUrlSuffixMap;

    public ConfigParams(boolean debug, Map<ReqServer, String> serverHost, Map<WebUrlSuffix, String> webUrlSuffixMap) {
        this.serverHost = serverHost;
        this.webUrlSuffixMap = webUrlSuffixMap;
    }

    public Map<ReqServer, String> getServerHost() {
        return serverHost;
    }

    public Map<WebUrlSuffix, String> getWebUrlSuffixMap() {
        return webUrlSuffixMap;
    }
}
