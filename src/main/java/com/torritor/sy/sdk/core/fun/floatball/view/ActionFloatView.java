/*
 * Enum singleton access to the float view; getFloatView always returns null here, so callers must
 * handle null.
 */
package com.torritor.sy.sdk.core.fun.floatball.view;

/**
 * 悬浮球视图。悬浮球属于原生 SDK，本程序不显示悬浮球，只保留单例入口
 */
public class ActionFloatView {

    public enum Single {
        INSTANCE;

        /**
         * 当前显示的悬浮球，没有显示时为 null
         */
        public ActionFloatView getFloatView() {
            return null;
        }
    }
}
