/*
 * Builds Retrofit services for the configured servers and reads the device's network details from
 * Android system services. One OkHttpClient with a debug-log interceptor is shared by every
 * service. A fresh Retrofit is built on each create call, so sy() and log() use whatever host the
 * config holds at that moment. The network queries each fetch a system service through the
 * application from the util factory. They report absent values as an empty string, or as NONE for
 * the network type.
 */
package com.torritor.sy.sdk.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WebRequestImpl implements WebRequestFactory {

    private final UtilFactory utilFactory;
    /**
     * Shared by all services built here, so they reuse one client and its connections. The
     * interceptor sees each request and response.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new DebugLogPrintInterceptor())
            .build();

    public WebRequestImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * Built on each call with the host configured at that moment, so SyUrlConfig.initConfig moves
     * later requests. Answers reach the callbacks on the main thread, as Retrofit does on a device
     * (on a plain JVM it would call them on OkHttp's thread).
     */
    @Override
    public <S> S create(ReqServer reqServer, Class<S> service) {
        // Retrofit rejects a missing or malformed host here. A host that has a path must also end
        // in '/'.
        return new Retrofit.Builder()
                .baseUrl(utilFactory.config().webUrl().getHost(reqServer))
                .client(client)
                .callbackExecutor(SyHandler.getUi()::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }

    @Override
    public SyService sy() {
        // A new service object comes back on every call, so hold one only while the host should
        // stay the same.
        return create(ReqServer.SY_SERVER, SyService.class);
    }

    @Override
    public LogService log() {
        return create(ReqServer.LOG_SERVER, LogService.class);
    }

    @Override
    public String ip() {
        try {
            // Returns the first match in the order the interfaces are listed. With Wi-Fi and
            // mobile both up, the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a usable IPv4 address or the enumeration throws.
        return "";
    }

    @Override
    public String netWorkType() {
        ConnectivityManager manager = (ConnectivityManager) utilFactory.application()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    @Override
    public String getOperator() {
        TelephonyManager manager = (TelephonyManager) utilFactory.application()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperatorName();
        // An absent operator name comes back as an empty string.
        return operator == null ? "" : operator;
    }

    @Override
    public String getWifiName() {
        WifiManager manager = (WifiManager) utilFactory.application().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = manager.getConnectionInfo().getSSID();
        // The system wraps a readable name in quotes.
        return ssid == null ? "" : ssid.replace("\"", "");
    }
}
