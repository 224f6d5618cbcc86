/*
 * Stand-in for lzyzsd JsBridge's CallBackFunction (the library is not served): the one type of it
 * the code names, the callback that gets the page's answer to a call.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
