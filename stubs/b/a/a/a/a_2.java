// Stand-in for the runtime-permission library's base activity, under the shrunk names the app calls.
package b.a.a.a;

import android.content.pm.PackageManager;

/**
 * An activity that asks for a permission and tells a callback the answer:
 * a(permission).a(callback).c(requestCode).
 */
public class a_2 extends android.support.v7.app.AppCompatActivity {

    private b_2 pendingCallback;
    private int pendingRequestCode;

    public PermissionRequest a(String permission) {
        return new PermissionRequest(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == pendingRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pendingCallback.a();
            } else {
                pendingCallback.b();
            }
        }
    }

    /** One permission and the callback that hears about it. */
    public class PermissionRequest {

        private final String permission;
        private b_2 callback;

        PermissionRequest(String permission) {
            this.permission = permission;
        }

        public PermissionRequest a(b_2 callback) {
            this.callback = callback;
            return this;
        }

        /** Answers at once when the permission is held, else asks for it under the request code. */
        public void c(int requestCode) {
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callback.a();
            } else {
                pendingCallback = callback;
                pendingRequestCode = requestCode;
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }
}
