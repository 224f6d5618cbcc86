package com.torritor.h5.core;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.torritor.h5.core";
    public static final String BUILD_TYPE = "debug";
    public static final String DEFAULT_CONFIG = "release";
    /**
     * 所有环境配置
     */
    public static final Map<String, Map<String, String>> DEBUG_HOST_CONFIG_MAP =
            new HashMap<String, Map<String, String>>() {
                {
                    put("release", new HashMap<String, String>() {{
                        put("CONFIG_NAME", "示例线上");
                        put("sort", "3");
                        put("SY_SERVER", "https://h5.alpha.example/");//聚合
                        put("WEB_SERVER","https://h5.alpha.example/");//h5需要的服
                        put("LOG_SERVER","https://h5.alpha.example/");//行为数据需要的服
                        put("AD_SERVER","https://apithird.alpha.example/"); //广告需要的服
                    }});
                    put("pretest", new HashMap<String, String>() {{
                        put("CONFIG_NAME", "示例预发");
                        put("sort", "2");
                        put("SY_SERVER", "http://h5.beta.example/");

                        put("WEB_SERVER","http://h5.beta.example/");
                        put("LOG_SERVER","http://h5.beta.example/");
                        put("AD_SERVER","http://apithirdpre.beta.example/");
                    }});
                    put("debug", new HashMap<String, String>() {{
                        put("CONFIG_NAME", "示例测试");
                        put("sort", "1");
                        put("SY_SERVER", "http://h5test.beta.example/");

                        put("WEB_SERVER","http://h5test.beta.example/");
                        put("LOG_SERVER","http://h5test.beta.example/");
                        put("AD_SERVER","http://apithirdtest.beta.example/");
                    }});
                    put("xm-release", new HashMap<String, String>() {{
                        put("CONFIG_NAME", "小明本地-线上");
                        put("sort", "4");
                        put("SY_SERVER", "https://h5.alpha.example/");

                        put("WEB_SERVER","http://192.168.20.233:8099/");
                        put("LOG_SERVER","https://h5.alpha.example/");
                        put("AD_SERVER","https://apithird.alpha.example/");
                    }});
                    put("xm-debug", new HashMap<String, String>() {{
                        put("CONFIG_NAME", "小明本地-测试");
                        put("sort", "5");
                        put("SY_SERVER", "http://h5test.beta.example/");

                        put("WEB_SERVER","http://192.168.20.233:8099/");
                        put("LOG_SERVER","http://h5test.beta.example/");
                        put("AD_SERVER","http://apithirdtest.beta.example/");
                    }});
                }
            };

    public static final Map<String, String> HOST_CONFIG =
            new HashMap<String, String>() {
                {
                    put("CONFIG_NAME", "示例线上");
                    put("sort", "3");
                    put("SY_SERVER", "https://h5.alpha.example/");
                    put("WEB_SERVER","https://h5.alpha.example/");
                    put("LOG_SERVER","https://h5.alpha.example/");
                    put("AD_SERVER","https://apithird.alpha.example/");
                }
            };
}
