// Stand-in for the support Fragment (android.support.v4.app.Fragment): the platform android.app.Fragment does the work.
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the library's, which does not derive from it.
 */
public class Fragment extends android.app.Fragment {
}
