// Stand-in for the runtime-permission library's base activity, under the package name the app calls.
package b.a.a.a;

import android.content.pm.PackageManager;

/**
 * An activity that asks for a permission and tells a callback the answer:
 * askPermission(permission).withCallback(callback).request(requestCode).
 */
public class PermissionActivity extends android.support.v7.app.AppCompatActivity {

    private PermissionCallback pendingCallback;
    private int pendingRequestCode;

    public PermissionRequest askPermission(String permission) {
        return new PermissionRequest(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == pendingRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingCallback.permissionGranted();
            } else {
                pendingCallback.permissionDenied();
            }
        }
    }

    /** One permission and the callback that hears about it. */
    public class PermissionRequest {

        private final String permission;
        private PermissionCallback callback;

        PermissionRequest(String permission) {
            this.permission = permission;
        }

        public PermissionRequest withCallback(PermissionCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Answers at once when the permission is held, else asks for it under the request code. */
        public void request(int requestCode) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callback.permissionGranted();
            } else {
                pendingCallback = callback;
                pendingRequestCode = requestCode;
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }
}
