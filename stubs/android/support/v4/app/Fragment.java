// Stand-in for the Android support library's Fragment (not served here): Glide 3 names it in its
// overloads of Glide.with(...); nothing here makes or uses one.
package android.support.v4.app;

public class Fragment {
}
