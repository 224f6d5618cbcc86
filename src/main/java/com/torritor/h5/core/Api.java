/*
 * Retrofit service for the H5 shell's requests to the SY server. Its one endpoint posts a client
 * URL config request and returns the page URL wrapped in SyResp.
 */
package com.torritor.h5.core;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * H5 壳的接口，请求 SY 服务器
 */
public interface Api {

    /**
     * 获取游戏链接，content 为游戏页面的 url
     */
    @POST("h5sdk/api/client/gameUrl")
    Call<SyResp<String>> gameClientUrl(@Body SyClientUrlConfigReq req);

    /**
     * 每次创建时读取当前配置的 SY 服务器地址
     */
    static Api create() {
        // Builds a new service instance on every call instead of caching one.
        return SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER, Api.class);
    }
}
