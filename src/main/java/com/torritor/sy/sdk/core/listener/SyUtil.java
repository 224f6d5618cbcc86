package com.torritor.sy.sdk.core.listener;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.utils.activity.SyActivityFactory;
import com.torritor.sy.sdk.core.utils.app.msg.BaseMessageFactory;

/**
 * All utils in one type, answered by SyGlobalUtils' proxy: each call goes to the implementation
 * registered for the interface that declares the method.
 */
public interface SyUtil extends UtilFactory, BaseMessageFactory, SyActivityFactory, WebRequestFactory {
}
