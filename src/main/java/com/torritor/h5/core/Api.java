package com.torritor.h5.core;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.DebugLogPrintInterceptor;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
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
        return new Retrofit.Builder()
                .baseUrl(SyGlobalUtils.config().webUrl().getHost(ReqServer.SY_SERVER))
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new DebugLogPrintInterceptor())
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }
}
