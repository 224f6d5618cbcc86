/*
 * Sends each call made on a proxy first to the SdkFactory and then to every ModelFactory
 * registered under the method's declaring interface, returning only the SdkFactory's result.
 * Builder fills the interface-to-factories map and scans each registered object once for
 * annotation lifecycle methods. It also hands its UtilFactory to any object that implements
 * LoadUtilFactory. LifecycleUtil observes an activity and forwards each lifecycle event to an
 * ActivityLifecycle proxy obtained from Auto.proxy with this handler. Because build() keeps a
 * reference to the Builder, factories registered after build() are still seen by invoke.
 */
package com.torritor.sy.sdk.core;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.factory.ActivityLifecycle;
import com.torritor.sy.sdk.core.factory.AnnotationLifecycleImpl;
import com.torritor.sy.sdk.core.factory.ModelFactory;
import com.torritor.sy.sdk.core.factory.SdkFactory;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.fun.SyEventCallback;
import com.torritor.sy.sdk.core.listener.ActivityInit;
import com.torritor.sy.sdk.core.listener.LoadUtilFactory;
import com.torritor.sy.sdk.core.utils.ListUtil;
import com.torritor.sy.sdk.core.utils.Reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SDKInvocationHandler implements InvocationHandler {

    public static final String TAG = "sy-invoke";
    private final Builder builder;
    private final LifecycleUtil lifecycleUtil;


    private SDKInvocationHandler(Builder builder) {
        this.builder = builder;
        this.lifecycleUtil = new LifecycleUtil(Auto.proxy(ActivityLifecycle.class, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The SdkFactory runs first, and its result is the only value returned; the model
        // factories below run afterwards and their return values are dropped.
        Object result = Reflect.invoke(method, args, builder.sdkFactory);
        Class declaringClass = method.getDeclaringClass();
        // The lookup uses the interface that declares the method, so a method inherited from a
        // super-interface reaches only the factories registered under that super-interface.
        if (builder.modelList.keySet().contains(declaringClass)) {
            List<? extends ModelFactory> factories = builder.modelList.get(declaringClass);
            if (ListUtil.isNotEmpty(factories)) {
                // Factories run in registration order, and a factory registered twice under one
                // interface runs twice.
                for (ModelFactory factory : factories) {
                    Reflect.invoke(method, args, factory);
                }
            }
        }
        return result;
    }

    public void registerLifecycle(FragmentActivity activity) {
        lifecycleUtil.register(activity);
    }


    /**
     * Bridges architecture-component lifecycle events to the ActivityLifecycle proxy, so activity
     * events travel the same dispatch path as other calls.
     */
    public static class LifecycleUtil implements LifecycleObserver {

        private final ActivityLifecycle lifecycle;

        public LifecycleUtil(ActivityLifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        /**
         * Each event passes the activity whose lifecycle sent it, so an earlier activity still
         * observed reports itself.
         */
        public void register(FragmentActivity activity) {
            activity.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate(LifecycleOwner owner) {
            // The lifecycle event supplies no second argument, so null is passed and
            // ActivityLifecycle implementations must accept it.
            lifecycle.onCreate((FragmentActivity) owner, null);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart(LifecycleOwner owner) {
            // The cast holds for owners added through register, which accepts only
            // FragmentActivity.
            lifecycle.onStart((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume(LifecycleOwner owner) {
            lifecycle.onResume((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause(LifecycleOwner owner) {
            lifecycle.onPause((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onStop(LifecycleOwner owner) {
            lifecycle.onStop((FragmentActivity) owner);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner owner) {
            lifecycle.onDestroy((FragmentActivity) owner);
        }
    }



    public static class Builder {

        /**
         * Hash codes of objects already scanned for lifecycle methods; a different object with an
         * equal hashCode is skipped as if it were already registered.
         */
        private final Set<Integer> annotationLifecycleHashCodes = new HashSet<>();

        private final SdkFactory sdkFactory;

        private final UtilFactory utilFactory;

        /**
         * Interface-to-factories map read by invoke; ActivityLifecycle and ActivityInit start with
         * syLifecycle as their first entry.
         */
        private final Map<Class<?>, List<ModelFactory>> modelList;

        private final List<com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle> annotationLifecycleList;

        private final AnnotationLifecycleImpl syLifecycle;

        public Builder(SdkFactory sdkFactory, UtilFactory utilFactory) {
            this.sdkFactory = sdkFactory;
            this.utilFactory = utilFactory;
            this.modelList = new HashMap<>();

            // The list is given to AnnotationLifecycleImpl while still empty; later
            // registerLifecycle calls add to this same list object.
            this.annotationLifecycleList = new ArrayList<>();
            //注解生命周期
            this.syLifecycle = new AnnotationLifecycleImpl(annotationLifecycleList);
            //注册到全局生命周期
            putFactory(ActivityLifecycle.class, syLifecycle);
            putFactory(ActivityInit.class, syLifecycle);
        }

        /**
         * A null factory is silently ignored; otherwise it is mapped, scanned for lifecycle
         * methods, and given the UtilFactory if it implements LoadUtilFactory.
         */
        public <K extends ModelFactory, V extends K> Builder register(Class<K> factoryClass, V factory) {
            if (factory == null) {
                return this;
            }
            putFactory(factoryClass, factory);
            registerLifecycle(factory);
            loadUtilFactory(factory);
            return this;
        }

        /**
         * Unlike register, no null check happens before the event is passed to the SyGlobalUtils
         * singleton; only the lifecycle scan skips null.
         */
        public <T extends SyEventCallback, V extends T> Builder registerEvent(Class<T> eventClass, V eventImpl) {
            SyGlobalUtils.instance().registerEvent(eventClass, eventImpl);
            registerLifecycle(eventImpl);
            loadUtilFactory(eventImpl);
            return this;
        }

        private void registerLifecycle(Object target) {
            if (target == null || annotationLifecycleHashCodes.contains(target.hashCode())) {
                return;
            }
            //注册生命周期
            com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle targetLifecycle = new com.torritor.sy.sdk.core.utils.lifecycle.Lifecycle(target);
            // The hash code is recorded even when isInvoke is false, so an object with no
            // lifecycle methods is not scanned again.
            if (targetLifecycle.isInvoke()) {
                annotationLifecycleList.add(targetLifecycle);
            }
            annotationLifecycleHashCodes.add(target.hashCode());
        }

        private void loadUtilFactory(Object target) {
            if (target instanceof LoadUtilFactory) {
                ((LoadUtilFactory) target).setUtilFactory(this.utilFactory);
            }
        }

        private <K extends ModelFactory, V extends K> void putFactory(Class<K> factoryClass, V factory) {
            // The list for an interface is created on first use, so the first factory for a new
            // interface gets a one-element list.
            List<ModelFactory> factoryList = modelList.get(factoryClass);
            if (factoryList == null) {
                factoryList = new ArrayList<>();
                modelList.put(factoryClass, factoryList);
            }
            factoryList.add(factory);
        }

        public SDKInvocationHandler build() {
            return new SDKInvocationHandler(this);
        }
    }
}
