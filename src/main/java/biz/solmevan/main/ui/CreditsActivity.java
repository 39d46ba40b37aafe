/*
 * Shows the credits screen. It inflates the layout, binds the toolbar, pads it below the status
 * bar and installs it as the action bar with an up arrow and no title. Pressing up closes the
 * activity.
 */
package biz.solmevan.main.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import biz.solmevan.main.BaseActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class CreditsActivity extends BaseActivity
{
    protected final String tag = CreditsActivity.class.getSimpleName();

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
        // Binding must follow setContentView, because the toolbar is looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        applyStatusBarPadding(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

}
