// Stand-in for the runtime-permission library's callback, under the shrunk names the app calls.
package b.a.a.a;

/**
 * Told whether a permission asked for through a_2 is held.
 */
public interface b_2 {

    /** The permission is granted. */
    void a();

    /** The permission is denied. */
    void b();
}
