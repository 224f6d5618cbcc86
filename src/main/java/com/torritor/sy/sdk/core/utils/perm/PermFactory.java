package com.torritor.sy.sdk.core.utils.perm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：只向系统申请还没有的权限，结果通过回调返回
 */
public class PermFactory {

    public static final String TAG = "sy-perm";

    public interface Callback {
        /**
         * @param granted 申请的权限是否全部允许
         */
        void result(boolean granted);
    }

    public void reqPerm(Activity activity, String[] permissions, Callback callback) {
        reqPerm(activity, false, permissions, callback);
    }

    /**
     * @param explain 两种取值都直接向系统申请
     */
    public void reqPerm(Activity activity, boolean explain, String[] permissions, Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.result(true);
            return;
        }
        // The result comes back through a headless support fragment, which needs a FragmentActivity.
        if (!(activity instanceof FragmentActivity)) {
            callback.result(false);
            return;
        }
        PermFragment fragment = new PermFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction()
                .add(fragment, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Asks the system once it is added, hands the result to the callback and removes itself.
     */
    public static class PermFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5e;

        private String[] permissions;
        private Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system after the process was gone: nobody waits for a result.
            if (callback == null) {
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result means the request was interrupted, which counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            remove();
            callback.result(granted);
        }

        private void remove() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
