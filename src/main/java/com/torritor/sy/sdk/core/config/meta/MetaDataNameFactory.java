package com.torritor.sy.sdk.core.config.meta;

/**
 * 各个 SDK 在 AndroidManifest meta-data 中使用的名称
 */
public interface MetaDataNameFactory {

    String appKeyName();

    String appSecretName();

    String sdkStatusName();
}
