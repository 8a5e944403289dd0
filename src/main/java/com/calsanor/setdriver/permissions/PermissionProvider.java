package com.calsanor.setdriver.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Asks Android for permissions and tells the listener once the user has answered; when all are
 * already granted, it answers at once.
 */
public class PermissionProvider {
    private static int next = 0;

    public static void checkOrRequest(FragmentActivity activity, final PermissionRequest request) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        // Registered without a lifecycle, so it may be done at any time; it is dropped after the
        // answer.
        ActivityResultLauncher<String[]> l = activity.getActivityResultRegistry().register("permission" + next++,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    if (!result.isEmpty() && !result.containsValue(false))
                        request.listener.getPermissions();
                    else
                        request.listener.notGetPermissions();
                });
        launcher[0] = l;
        l.launch(request.permissions);
    }

    public static class PermissionRequest {
        final CheckPermissionStateListener listener;
        final String[] permissions;

        public PermissionRequest(CheckPermissionStateListener listener, String[] permissions) {
            this.listener = listener;
            this.permissions = permissions;
        }
    }

    public interface CheckPermissionStateListener {
        void getPermissions();

        void notGetPermissions();
    }
}
