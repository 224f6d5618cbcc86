/*
 * Retrofit interface for the behaviour-log server. Each method posts a form to a fixed path and
 * returns the raw ResponseBody, leaving parsing to the caller. Activation sends individually named
 * fields: Retrofit omits null values, sends is_pad as true or false, and sends both appkey and
 * app_key. The role and page reports take a prepared field map.
 */
package com.torritor.sy.sdk.core.http;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 行为数据服务器的接口，表单提交
 */
public interface LogService {

    /**
     * 设备激活
     */
    @FormUrlEncoded
    @POST("h5sdk/log/active")
    Call<ResponseBody> active(@Field("action") String action,
                              @Field("appkey") String appKey,
                              @Field("device_id") String deviceId,
                              @Field("package_name") String packageName,
                              @Field("channel") String channel,
                              @Field("uuid") String uuid,
                              @Field("device_type") String deviceType,
                              @Field("ip") String ip,
                              @Field("is_pad") boolean isPad,
                              @Field("network") String network,
                              @Field("op") String operator,
                              @Field("osversion") String osVersion,
                              @Field("media") String media,
                              @Field("device_id_second") String deviceIdSecond,
                              @Field("idfa") String idfa,
                              @Field("idfv") String idfv,
                              @Field("os") String os,
                              @Field("oaid") String oaid,
                              @Field("android_uuid") String androidUuid,
                              @Field("imei") String imei,
                              @Field("jh_channel") String jhChannel,
                              @Field("android_id") String androidId,
                              @Field("app_key") String appKeySecond,
                              @Field("extra_data") String extraData);

    /**
     * Field maps must not contain null keys or values, which Retrofit rejects, so filter unset
     * role fields out before calling.
     */
    @FormUrlEncoded
    @POST("h5sdk/log/roleCreateSuccess")
    Call<ResponseBody> reportRoleCreateSuccess(@FieldMap Map<String, String> map);

    /**
     * Posts to enterGame; as with the other map reports, the caller decides which fields to
     * include.
     */
    @FormUrlEncoded
    @POST("h5sdk/log/enterGame")
    Call<ResponseBody> reportEnterGame(@FieldMap Map<String, String> map);

    /**
     * Visit to the role creation page, reported separately from the successful creation sent by
     * reportRoleCreateSuccess.
     */
    @FormUrlEncoded
    @POST("h5sdk/log/roleCreatePage")
    Call<ResponseBody> reportRoleCreatePage(@FieldMap Map<String, String> map);

    /**
     * Visit to the server selection page; all four report methods share the form encoding and the
     * raw response body.
     */
    @FormUrlEncoded
    @POST("h5sdk/log/serverPage")
    Call<ResponseBody> reportServerPage(@FieldMap Map<String, String> map);
}
