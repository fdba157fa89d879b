// Stand-in for the AppCompatActivity base class of the activities; compile only.
package androidx.appcompat.app;

/**
 * Extends Activity directly, unlike AppCompatActivity, which extends FragmentActivity.
 */
public class AppCompatActivity extends android.app.Activity {}
