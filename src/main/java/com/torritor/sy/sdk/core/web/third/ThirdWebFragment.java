/*
 * A web page screen that loads the String stored in its arguments, read with
 * ActUtil.getSerializable, and registers nothing before the load.
 */
package com.torritor.sy.sdk.core.web.third;

import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * 加载参数中链接的 web 页面
 */
public class ThirdWebFragment extends WebFragment {

    @Override
    protected String webUrl() {
        return ActUtil.getSerializable(String.class, getArguments(), null);
    }

    @Override
    protected void loadBefore(SDKWebView webView, CallApi callApi) {
    }
}
