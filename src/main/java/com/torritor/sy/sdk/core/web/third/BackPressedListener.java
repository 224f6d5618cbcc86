package com.torritor.sy.sdk.core.web.third;

import java.io.Serializable;

/**
 * 接管 web 容器的返回键（随 LoadConfig 传递，需可序列化）
 */
public interface BackPressedListener extends Serializable {

    void onBackPressed();
}
