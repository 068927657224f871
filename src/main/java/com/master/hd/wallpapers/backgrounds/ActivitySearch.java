/*
 * Builds the search screen in onCreate: it sets the layout, then installs a toolbar titled with
 * the keywords and puts a new search fragment into the layout's container.
 */
package com.master.hd.wallpapers.backgrounds;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Shows the search results by placing a FragmentSearch, which reads the "keywords" extra, in
 * fragment_layout, under a toolbar with an up arrow.
 */
public class ActivitySearch extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_frgment_thumbs);
        initViews ();
    }

    public void initViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar (myToolbar);
        // The title is the raw extra as passed. getSupportActionBar returns the toolbar only
        // because setSupportActionBar ran just before.
        getSupportActionBar().setTitle (getIntent().getStringExtra("keywords"));
        getSupportActionBar().setDisplayHomeAsUpEnabled (true);

        FragmentSearch myFragment = new FragmentSearch ();
        android.support.v4.app.FragmentManager myFragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction myFragmentTransition = myFragmentManager.beginTransaction();
        // replace removes whatever fragment the container already holds, so each call leaves a
        // single search fragment there.
        myFragmentTransition.replace(R.id.fragment_layout, myFragment);
        myFragmentTransition.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity rather than navigating to a parent, and the event
        // still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected (item);
    }
}
