/*
 * Lists categories in a RecyclerView from ActivityCategories' static parallel arrays of title
 * resource ids, category keys and icon ids, all indexed by position. A click on a row passes that
 * row's category key to the CategoryCallback. The item count follows categoryTitles alone and is
 * zero when it is null.
 */
package com.master.hd.wallpapers.backgrounds;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CategoryListAdapter
        extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>
{
    private Context mContext;
    CategoryCallback mCategoryCallback;

    public CategoryListAdapter(Context context, CategoryCallback categoryCallback) {
        mContext = context;
        mCategoryCallback = categoryCallback;
    }

    public void notifyItemRangeInserted() {
        // Assumes ActivityCategories.preSize holds the old row count; with preSize 10 and 12
        // titles it removes rows 0–9, then inserts rows 0–11.
        notifyItemRangeRemoved(0, ActivityCategories.preSize);
        notifyItemRangeInserted(0, ActivityCategories.categoryTitles.length);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType)
    {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_categories_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // The title-id and icon arrays must be at least as long as categoryTitles, because only
        // that array sets the item count.
        final String strTitle = mContext.getString(ActivityCategories.categoryTitlesIDs[position]);
        final String category = ActivityCategories.categoryTitles[position];
        final int iconID = ActivityCategories.categoryIcons[position];

        Uri uri = Uri.parse("res://" + mContext.getPackageName() + "/" + iconID);
        holder.categoryIcon.setImageURI(uri);
        holder.categoryName.setText(strTitle);
        holder.categoryLayout.setOnClickListener(v -> mCategoryCallback.onclick(category));
    }

    @Override
    public int getItemCount() {
        return ActivityCategories.categoryTitles == null ? 0 : ActivityCategories.categoryTitles.length;
    }

    static
    class CategoryViewHolder
            extends RecyclerView.ViewHolder
    {
        ImageView categoryNameIcon;
        RelativeLayout categoryLayout;
        SimpleDraweeView categoryIcon;
        TextView categoryName;

        public CategoryViewHolder(View inflate) {
            super(inflate);

            // These ids must exist in adapter_categories_list, or the casts and later calls fail.
            categoryLayout = (RelativeLayout) inflate.findViewById(R.id.list_category_layout);
            categoryIcon = (SimpleDraweeView) inflate.findViewById(R.id.list_category_icon);
            categoryName = (TextView) inflate.findViewById(R.id.list_category_name);
        }
    }

}
