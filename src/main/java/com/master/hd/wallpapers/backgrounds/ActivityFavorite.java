/*
 * Hosts a FragmentFavorite beneath a toolbar titled with the favorites string, whose Up arrow
 * closes the screen. onCreate sets the shared thumbnail layout, then initViews places the fragment
 * in R.id.fragment_layout.
 */
package com.master.hd.wallpapers.backgrounds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ActivityFavorite extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_frgment_thumbs);
        initViews ();
    }

    public void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar (myToolbar);
        getSupportActionBar().setTitle (getString(R.string.favorites_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled (true);

        FragmentFavorite myFragment = new FragmentFavorite ();

        android.support.v4.app.FragmentManager myFragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction myFragmentTransition = myFragmentManager.beginTransaction();
        // Placed on every onCreate call, replacing the one a recreated activity restores.
        myFragmentTransition.replace(R.id.fragment_layout, myFragment);
        myFragmentTransition.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up only finishes the activity. The superclass still runs for every item, and its result
        // is what gets returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected (item);
    }
}
