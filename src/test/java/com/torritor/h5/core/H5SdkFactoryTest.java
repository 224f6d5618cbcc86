package com.torritor.h5.core;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.torritor.h5.core.bean.WebOrderInfo;
import com.torritor.h5.core.bean.WebPaySuccessInfo;
import com.torritor.sy.cps.CpsExpend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class H5SdkFactoryTest {

    @Test
    public void orderAndPayReachCpsInWholeYuan() {
        Gson gson = new Gson();
        // 页面没有 orderInfo 时也上报一个空订单
        H5SDK.getInstance().toMakeOrder(gson.fromJson("{}", WebOrderInfo.class));
        H5SDK.getInstance().paySuccess(gson.fromJson("{\"orderSn\":\"sn-9\",\"payType\":\"wx\","
                + "\"payAmount\":6.99,\"userId\":\"42\",\"productId\":\"p1\"}", WebPaySuccessInfo.class));

        List<String> logs = ShadowLog.getLogsForTag(CpsExpend.TAG).stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("payOrders: {}",
                "paySuccess: {\"orderSn\":\"sn-9\",\"price\":6,\"userId\":\"42\",\"productId\":\"p1\"}"), logs);
    }
}
