/*
 * Shows the thumbnails for one category, taken from the intent's "category" extra. The same string
 * titles the toolbar and is handed to a new FragmentFeatureTheme placed in R.id.fragment_layout;
 * Up closes the activity.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ActivityFeatureTheme extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_frgment_thumbs);
        initViews ();
    }

    public void initViews() {
        String category = "";
        Intent i = getIntent();
        if (i != null) {
            // The category stays "" only when there is no intent. A missing extra gives null,
            // which then reaches both the toolbar title and the fragment.
            category = i.getStringExtra("category");
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar (myToolbar);
        getSupportActionBar().setTitle (category);
        getSupportActionBar().setDisplayHomeAsUpEnabled (true);

        FragmentFeatureTheme myFragment = new FragmentFeatureTheme ();
        // Set before the transaction commits, so the fragment already holds its category when it
        // is attached.
        myFragment.setFragmentCategory (category);
        android.support.v4.app.FragmentManager myFragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction myFragmentTransition = myFragmentManager.beginTransaction();
        // Replaces the fragment a recreated activity restores, which has no category.
        myFragmentTransition.replace(R.id.fragment_layout, myFragment);
        myFragmentTransition.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected (item);
    }
}
