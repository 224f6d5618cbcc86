/*
 * Base for fragments shown inside a ContainerActivity. Closing the page, passing a result and
 * adding fragments all go through the hosting activity and its container view.
 */
package com.torritor.sy.sdk.core.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * ContainerActivity 中的 Fragment
 */
public class BaseFragment extends Fragment {

    /**
     * 关闭所在页面
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /**
     * Casts the host to ContainerActivity, so the host must be one. requireActivity throws if the
     * fragment is detached.
     */
    public <T extends Serializable> void setResult(ActivityResult<T> result, T entity) {
        ((ContainerActivity) requireActivity()).setResult(result, entity);
    }

    /**
     * 在同一容器中叠加一个 Fragment
     */
    public void add(BaseFragment fragment) {
        requireFragmentManager()
                .beginTransaction()
                .add(((ContainerActivity) requireActivity()).getContainerId(), fragment)
                .commitAllowingStateLoss();
    }

    public void remove(BaseFragment fragment) {
        // Unlike add, a detached fragment skips the removal here instead of throwing.
        if (getFragmentManager() == null) return;
        getFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }
}
