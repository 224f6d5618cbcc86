package com.torritor.sy.sdk.core.web;

import com.torritor.sy.sdk.core.base.BaseFragment;

/**
 * SDK 页面的 Fragment 基类
 */
public abstract class SyBaseFragment extends BaseFragment {
}
