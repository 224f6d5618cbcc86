package com.torritor.sy.sdk.core.http;

/**
 * 网络请求与网络信息
 */
public interface WebRequestFactory {

    /**
     * SY 服务器的接口，host 在每次调用时读取
     */
    SyService sy();

    /**
     * 行为数据服务器的接口，host 在每次调用时读取
     */
    LogService log();

    /**
     * 请求 reqServer 的接口 service，host 为此时配置的地址
     */
    <S> S create(ReqServer reqServer, Class<S> service);

    /**
     * 本机 IPv4 地址，没有时为空字符串
     */
    String ip();

    /**
     * 当前网络类型：WIFI、MOBILE，没有网络时为 NONE
     */
    String netWorkType();

    /**
     * 运营商名称
     */
    String getOperator();

    /**
     * 当前连接的 wifi 名称
     */
    String getWifiName();
}
