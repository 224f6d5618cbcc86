/*
 * Events a SyLifecycle method can be bound to; Lifecycle.invoke runs the methods whose annotation
 * value equals the given event.
 */
package com.torritor.sy.sdk.core.utils.lifecycle;

/**
 * {@link SyLifecycle} 监听的生命周期事件
 */
public enum SyLifeType {
    initActivity,
    onCreate,
    onStart,
    onResume,
    onPause,
    onStop,
    onRestart,
    onDestroy,
    onNewIntent,
    onActivityResult,
    onRequestPermissionsResult,
    onConfigurationChanged,
    onBackPressed
}
