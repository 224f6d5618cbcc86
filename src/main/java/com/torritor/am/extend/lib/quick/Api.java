package com.torritor.am.extend.lib.quick;

import com.torritor.am.extend.lib.quick.bean.QuickAuthReq;
import com.torritor.am.extend.lib.quick.bean.QuickLoginAuthResp;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Quick 插件的接口，请求 SY 服务器
 */
public interface Api {

    /**
     * 服务器校验 Quick 登录的 token，content 带 SY 侧的三方账号 uid
     */
    @POST("h5sdk/api/quick/loginAuth")
    Call<SyResp<QuickLoginAuthResp>> loginAuth(@Body QuickAuthReq req);

    /**
     * 每次创建时读取当前配置的 SY 服务器地址
     */
    static Api get() {
        return SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER, Api.class);
    }
}
