/*
 * Okhttp interceptor that passes each request on down the chain. When the call fails with an
 * IOException, it rethrows it as a SyHttpIoException whose message holds the method, media type,
 * URL and, for the listed text-like types, the URL-decoded request body. In debug builds it also
 * logs each completed request with its decoded body, at debug level for code 200 and at warning
 * level otherwise. Errors raised while logging are printed and never stop the response from being
 * returned.
 */
package com.torritor.sy.sdk.core.http;

import android.util.Log;

import com.torritor.sy.sdk.core.BuildConfig;
import com.torritor.sy.sdk.core.exception.SyHttpIoException;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 拦截器才能拿到返回信息
 *
 */
public class DebugLogPrintInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    HttpUrl httpUrl = request.url();
    // 在这儿拦截请求或者响应信息
    Response response;
    try {
      // 可能有异常，先拿到数据，进行异常兜底处理
      response = chain.proceed(request);
    } catch (IOException e) {
      // mediaType stays null when there is no body or no content type, and then formats as "null".
      // The body text stays empty unless the type and subtype match one of printMediaTypes.
      String re = "";
      MediaType mediaType = null;
      Buffer requestBuffer = new Buffer();
      RequestBody requestBody = request.body();
      // 只支持部分请求体获取
      if (requestBody != null && (mediaType = requestBody.contentType()) != null
          && Arrays.asList(printMediaTypes).contains(mediaType.type() + "/" + mediaType.subtype())) {
        requestBody.writeTo(requestBuffer);
        re = URLDecoder.decode(requestBuffer.readUtf8(), "utf-8");
      }

      throw new SyHttpIoException(String.format("request [%s %s]%s : \nrequestBody: %s",
          request.method(),
          String.valueOf(mediaType),
          httpUrl.toString(),
          re
      ), e);
    }

    // debug模式下才打印日志
    if (BuildConfig.DEBUG) {
      try {
        String re = "";
        Buffer requestBuffer = new Buffer();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
          requestBody.writeTo(requestBuffer);
        }
        // Unlike the failure path, the body is read here whatever its media type. A request with
        // no body leaves the buffer empty, which decodes to an empty string.
        re = URLDecoder.decode(requestBuffer.readUtf8(), "utf-8");

        String log = String.format("request [%s]%s : \nrequestBody: %s",
            request.method(), httpUrl.toString(), re);

        // A report sent to the exception endpoint whose logged text mentions SyHttpIoException is
        // logged with only its method and URL, not its body.
        if (httpUrl.toString().contains("/data/exception") && log.contains("SyHttpIoException")) {
          log = String.format("request [%s]%s 接口请求异常不打印请求体，异常已抛出", request.method(),
              httpUrl.toString());
        }

        // Only code 200 counts as success here; any other code, including other 2xx codes, is
        // logged as a warning.
        if (response.code() == 200) {
          Log.d(TAG, log);
        } else {
          Log.w(TAG, log);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return response;
  }

  /**
   * 能打印的 mediaType
   */
  private static final String[] printMediaTypes = {
      "application/x-www-form-urlencoded",
      "application/json",
      "application/text"
  };

  public static final String TAG = "sy-http";
}
