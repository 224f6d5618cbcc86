package com.torritor.sy.sdk.core.http;

import static org.junit.Assert.assertEquals;

import com.torritor.sy.sdk.core.exception.SyException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class EntityCallbackTest {

    private final List<String> seen = new ArrayList<>();
    private int finished;

    private EntityCallback<String> callback() {
        return new EntityCallback<String>(() -> finished++) {
            @Override
            public void onResponse(String body) {
                if ("bad".equals(body)) {
                    throw new SyException("bad");
                }
                seen.add(body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                super.onFailure(call, t);
                seen.add(t.getClass().getSimpleName());
            }
        };
    }

    @Test
    public void failuresEndInOnFailureAndTheEventFinishesOnce() {
        callback().onResponse(null, Response.success("ok"));
        // onResponse 抛出、非 2xx、请求失败都进入 onFailure
        callback().onResponse(null, Response.success("bad"));
        callback().onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        callback().onFailure(null, new IOException("down"));

        assertEquals(List.of("ok", "SyException", "HttpException", "IOException"), seen);
        assertEquals(4, finished);
    }
}
