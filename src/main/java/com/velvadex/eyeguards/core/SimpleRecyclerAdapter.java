/*
 * RecyclerView adapter that inflates every row from one layout resource and lets an ItemBinder
 * choose view types and fill each row. The row count comes only from itemCount, set by a
 * constructor or setItemCount. The JSONArray constructor stores its array but leaves the count at
 * zero. layoutRes and an ItemBinder must be set before the list lays out. Creating a row inflates
 * layoutRes, and each type lookup and bind call goes to the binder.
 */
package com.velvadex.eyeguards.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemBinder {
        int getItemType(int position);

        void bindView(View view, int position);
    }

    private JSONArray items;

    private int itemCount;

    private int layoutRes;

    private ItemBinder itemBinder;

    private Context context;

    class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SimpleRecyclerAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    public SimpleRecyclerAdapter(Context context, int itemCount) {
        this.context = context;
        this.itemCount = itemCount;
    }

    public SimpleRecyclerAdapter(Context context, int layoutRes, int itemCount) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.itemCount = itemCount;
    }

    public SimpleRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setItemBinder(ItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    @Override
    public int getItemCount() {
        // For example, new SimpleRecyclerAdapter(ctx, layout, 5) shows five rows. The JSONArray
        // and context-only constructors show none until setItemCount is called.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return itemBinder.getItemType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The binder gets the row's root view and must find its child views itself; this runs
        // again each time a row is reused.
        itemBinder.bindView(holder.itemView, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row layout params from the parent,
        // while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);

        return new ItemViewHolder(view);
    }
}
