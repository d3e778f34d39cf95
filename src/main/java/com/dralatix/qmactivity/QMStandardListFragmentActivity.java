/*
 * Hosts the component's main fragment in the basic list layout with the shared toolbar styling.
 * The fragment is added only on first creation, and clicks on the search menu item are passed on
 * instead of consumed here.
 */
package com.dralatix.qmactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralatix.tech2016.R;

public class QMStandardListFragmentActivity extends QMToolbarFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before setupActivity because the toolbar and progress bar are
        // looked up in this layout.
        setContentView(R.layout.list_fragment_activity_basic);
        setupActivity();
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            bindContents();
        }
        styleViews();
    }

    @Override
    public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
    }

    @Override
    protected void styleViews() {
        //do nothing
    }

    @Override
    protected void bindContents() {
        // The fragment is built from the launching intent's extras and placed in R.id.content.
        QMFragment listFragment = qmComponent.getMainFragment(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.content, listFragment)
                .commit();
    }

    @Override
    public void launchSearchView() {
        Intent searchIntent = qmComponent.getSearchIntent(this);
        // When the component has no search intent, this does nothing.
        if (searchIntent != null) {
            startActivity(searchIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case R.id.search:
                // Returning false leaves the search item unhandled here, so the menu event is
                // passed on to the fragments, such as the list with its search view.
                returnValue = false;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

}
