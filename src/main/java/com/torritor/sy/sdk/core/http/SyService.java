package com.torritor.sy.sdk.core.http;

import com.torritor.sy.sdk.core.http.entity.ClientUrlGroup;
import com.torritor.sy.sdk.core.http.entity.SyClientUrlConfigReq;
import com.torritor.sy.sdk.core.http.entity.SyThirdLoginReq;
import com.torritor.sy.sdk.core.http.entity.SyUpdateReportReq;
import com.torritor.sy.sdk.core.http.entity.ThirdLoginMessage;
import com.torritor.sy.sdk.core.http.entity.ThirdSdkCheck;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * SY 服务器的接口
 */
public interface SyService {

    /**
     * 登录、支付等网页地址（签名校验）
     */
    @POST("h5sdk/api/client/urlConfig")
    Call<SyResp<ClientUrlGroup>> gameClientUrl(@Body SyClientUrlConfigReq req);

    /**
     * 第三方账号换取 SY 账号，密码以 appSecret 前 8 位 DES 加密后 base64
     */
    @POST("h5sdk/api/third/login")
    Call<SyResp<ThirdLoginMessage>> thirdLogin(@Body SyThirdLoginReq req);

    /**
     * 是否支持第三方平台与刘海屏配置
     */
    @FormUrlEncoded
    @POST("h5sdk/api/third/check")
    Call<SyResp<ThirdSdkCheck>> checkThirdSDK(@Field("appKey") String appKey);

    /**
     * 角色信息变化
     */
    @POST("h5sdk/api/role/report")
    Call<SyResp<String>> roleMessageReport(@Body SyUpdateReportReq req);
}
