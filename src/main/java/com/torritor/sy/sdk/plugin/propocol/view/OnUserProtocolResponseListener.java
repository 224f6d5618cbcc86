/*
 * Receives the user's answer on the consent screen: agree or refuse.
 */
package com.torritor.sy.sdk.plugin.propocol.view;

/**
 * 用户协议的选择
 */
public interface OnUserProtocolResponseListener {

    void agree();

    void unAgree();
}
