/*
 * Passes a Serializable entity between activities under ENTITY_KEY and delivers activity results
 * to a per-request callback. For results, one headless ResultFragment is attached to the calling
 * activity under a fixed tag. Each request stores its callback in that fragment by request code
 * and launches from the fragment, whose onActivityResult hands the result back. The reading
 * overloads all end in the Bundle version.
 */
package com.torritor.sy.sdk.core.utils.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.torritor.sy.sdk.core.base.ActivityResult;

import java.io.Serializable;

/**
 * 页面跳转：序列化实体随 Intent 传递，页面结果直接交给调用方的回调（不经过调用方的 onActivityResult）
 */
public class ActUtil {

    public static final String ENTITY_KEY = "sy_serializable_entity";
    private static final String RESULT_FRAGMENT_TAG = "sy_act_result";
    /**
     * Shared by all callers of the entity overload; the first code handed out is 0x5100, the next
     * 0x5101.
     */
    private static int nextRequestCode = 0x5100;

    public interface ResultCallback {

        void onResult(int resultCode, Intent data);
    }

    public static void startActivity(Context context, Class<? extends Activity> cls, Serializable entity) {
        Intent intent = new Intent(context, cls).putExtra(ENTITY_KEY, entity);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls,
                                              Serializable entity, ResultCallback callback) {
        startActivityForResult(activity, new Intent(activity, cls).putExtra(ENTITY_KEY, entity),
                nextRequestCode++, callback);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, ResultCallback callback) {
        FragmentManager manager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before it launches below and the next
            // call finds it by tag.
            manager.executePendingTransactions();
        }
        // Stored before launching so it is present when the result arrives; reusing a request code
        // replaces the older callback.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Intent makeIntent(Serializable entity) {
        return new Intent().putExtra(ENTITY_KEY, entity);
    }

    public static Bundle makeBundle(Serializable entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ENTITY_KEY, entity);
        return bundle;
    }

    public static <T> T getSerializable(Class<T> type, Intent intent) {
        return getSerializable(type, intent, null);
    }

    public static <T> T getSerializable(Class<T> type, Intent intent, T defaultValue) {
        return getSerializable(type, intent == null ? null : intent.getExtras(), defaultValue);
    }

    /**
     * @return 实体，没有或类型不符时为 defaultValue
     */
    public static <T> T getSerializable(Class<T> type, Bundle bundle, T defaultValue) {
        Object entity = bundle == null ? null : bundle.getSerializable(ENTITY_KEY);
        // isInstance is false for null, so a missing bundle, a missing key or a wrong type, e.g. a
        // stored Integer read as String, gives defaultValue.
        return type.isInstance(entity) ? type.cast(entity) : defaultValue;
    }

    public static <T extends Serializable> T getResultIntentEntity(ActivityResult<T> result, Intent data) {
        return getSerializable(result.getType(), data);
    }

    /**
     * 无界面的 Fragment，代调用方接收页面结果
     */
    public static class ResultFragment extends Fragment {

        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultCallback callback = callbacks.get(requestCode);
            // Removed before running so each code is answered once; a result with no stored
            // callback is dropped.
            callbacks.remove(requestCode);
            if (callback != null) callback.onResult(resultCode, data);
        }
    }
}
