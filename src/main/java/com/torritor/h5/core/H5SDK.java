package com.torritor.h5.core;

import com.torritor.auto.service.Auto;

/**
 * The single SDK instance that {@link H5SdkFactory}'s {@code @SingleInstance} names: an
 * {@link H5SdkApi} proxy whose calls the factory, as its InvocationHandler, dispatches.
 */
public final class H5SDK {

    private H5SDK() {
    }

    /**
     * The holder class is initialised on first use, so the factory is created once.
     */
    private static final class Holder {
        static final H5SdkApi INSTANCE = Auto.proxy(H5SdkApi.class, new H5SdkFactory());
    }

    public static H5SdkApi getInstance() {
        return Holder.INSTANCE;
    }
}
