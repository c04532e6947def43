package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for appcompat's ActionBarActivity, which is served only as an AAR that Maven puts on no
 * class path. MainActivity uses nothing of it beyond a FragmentActivity.
 */
public class ActionBarActivity extends FragmentActivity {
}
