// Stand-in for the runtime-permission library's callback, under the package name the app calls.
package b.a.a.a;

/**
 * Told whether a permission asked for through PermissionActivity is held.
 */
public interface PermissionCallback {

    /** The permission is granted. */
    void permissionGranted();

    /** The permission is denied. */
    void permissionDenied();
}
