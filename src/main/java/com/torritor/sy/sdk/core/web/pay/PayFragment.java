/*
 * A web page screen that loads the PAY entry of the configured web URLs. Before loading, it
 * registers the app market's pay observer on the web view, and the observer's callback closes the
 * screen whatever result and message it reports.
 */
package com.torritor.sy.sdk.core.web.pay;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;

/**
 * 支付页面，页面发起的应用市场支付交给应用市场，支付结束后关闭
 */
public class PayFragment extends WebFragment {

    @Override
    protected String webUrl() {
        return SyGlobalUtils.config().webUrl().get(URLType.PAY);
    }

    @Override
    protected void loadBefore(SDKWebView webView, CallApi callApi) {
        webView.register(AppMarket.singleInstance().payWebObserver(this, webView, (result, message) -> finish()));
    }
}
