/*
 * Shows one image by passing the intent's "filename", "favorite" and "position" extras to
 * FragmentImage.getInstance and placing that fragment in R.id.fragment_image; Up finishes the
 * activity.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class ActivityImage extends ActivityBase {
    private String mFileName = "";
    private String mFavorites = "";
    private int mPosition;

    private FragmentImage mFragmentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cotent_image);
        Intent i = getIntent();
        if (i != null) {
            mFileName = i.getStringExtra("filename");
            mFavorites = i.getStringExtra("favorite");
            // -1 marks a missing position. A missing string extra gives null, which replaces the
            // "" defaults above.
            mPosition = i.getIntExtra("position", -1);
        }

        mFragmentImage = FragmentImage.getInstance(mFileName, mFavorites, mPosition);
        android.support.v4.app.FragmentManager myFragmentManager = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction myFragmentTransition = myFragmentManager.beginTransaction();
        // Replaces the fragment a recreated activity restores, which has no image.
        myFragmentTransition.replace(R.id.fragment_image, mFragmentImage);
        myFragmentTransition.commit();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
