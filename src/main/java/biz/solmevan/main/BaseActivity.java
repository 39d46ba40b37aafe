/*
 * Base class for the app's screens. It lays content under the status bar with dark status bar
 * icons where the platform allows, registers the resumed activity with JecoApplication and clears
 * it on pause, and routes inflation through Calligraphy for fonts. Subclasses swap fragments into
 * one container and can push views down by the status bar height so they do not sit under it.
 */
package biz.solmevan.main;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.solmevan.unionevalnurevalchero.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * This is the container that replaceFragment targets; a subclass may assign another view id
     * before calling it.
     */
    protected int fragmentContainerId = R.id.fragment_container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        //dark status bar icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ORs the light flag onto the current flags, which keeps the fullscreen layout flag
            // set above on KitKat and later.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        JecoApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing it on pause means getCurrentActivity is null while no screen derived from this
        // class is in the foreground.
        JecoApplication.setCurrentActivity(null);
    }

    protected void replaceFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(fragmentContainerId, fragment);
            transaction.commit();
        } catch (Exception e) {
            // A commit that throws, as FragmentTransaction.commit does after the state has been
            // saved, is logged, and the fragment is not shown.
            Log.e(TAG, "cannot replace fragment");
        }
    }

    protected void applyStatusBarPadding(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The height is added to the current top padding, so each call pushes content down by
            // one more status bar height.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    protected void applyStatusBarMargin(View view) {
        // This works only when the view's layout params are MarginLayoutParams, and it changes
        // those params in place.
        ViewGroup.MarginLayoutParams p =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        p.topMargin += getStatusBarHeight();
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension and returns 0 when that resource is
        // missing.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Called by a ContactsView once its contacts are shown; a hook for the screens.
     */
    public void onContactsSetup() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font that JecoApplication
        // configures to inflated text.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
