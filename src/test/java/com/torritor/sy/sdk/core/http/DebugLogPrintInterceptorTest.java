/*
 * Tests that DebugLogPrintInterceptor turns an IOException from later in the OkHttp chain into a
 * SyHttpIoException. Its message carries the request's method, media type and URL, plus the body
 * text for form and JSON bodies. A second interceptor always throws, so no connection is made;
 * fail runs one request and checks the cause is that same exception. The cases share one client,
 * so the GET after the POSTs checks that no media type is carried over.
 */
package com.torritor.sy.sdk.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.torritor.sy.sdk.core.exception.SyHttpIoException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class DebugLogPrintInterceptorTest {

    /**
     * Sharing one instance lets fail compare the cause by identity with assertSame.
     */
    private final IOException down = new IOException("down");
    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new DebugLogPrintInterceptor())
            .addInterceptor(chain -> {
                throw down;
            })
            .build();

    private SyHttpIoException fail(String method, RequestBody body) {
        Request request = new Request.Builder().url("http://sy.test/h5sdk/api?x=1").method(method, body).build();
        SyHttpIoException e = assertThrows(SyHttpIoException.class, () -> client.newCall(request).execute());
        assertSame(down, e.getCause());
        return e;
    }

    /**
     * The form body appears decoded, as "name=张 三" rather than URL-encoded. The GET with no body
     * prints "null" as its type and nothing after "requestBody: ".
     */
    @Test
    public void ioFailureCarriesTheRequest() {
        // 表单请求体解码后写进消息
        assertEquals("request [POST application/x-www-form-urlencoded]http://sy.test/h5sdk/api?x=1 : \n"
                        + "requestBody: name=张 三&id=7",
                fail("POST", new FormBody.Builder().add("name", "张 三").add("id", "7").build()).getMessage());
        // JSON as Retrofit's Gson converter sends it, with a charset
        assertEquals("request [POST application/json; charset=UTF-8]http://sy.test/h5sdk/api?x=1 : \n"
                        + "requestBody: {\"id\":7}",
                fail("POST", RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), "{\"id\":7}")).getMessage());
        // A GET after them reports its own media type
        assertEquals("request [GET null]http://sy.test/h5sdk/api?x=1 : \nrequestBody: ", fail("GET", null).getMessage());
        // 其他类型不打印请求体
        assertEquals("request [POST image/png]http://sy.test/h5sdk/api?x=1 : \nrequestBody: ",
                fail("POST", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2})).getMessage());
    }
}
