/*
 * Adapter that hands view type choice, view creation and binding to a ViewBinder set through
 * setViewBinder. It builds a LayoutInflater from the stored context for the binder to use. Each
 * created view is wrapped in a HeaderViewHolder and also kept in headerView. Binding passes that
 * last-created view, not the holder's own view, to the binder.
 */
package com.velvadex.eyeguards.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ViewBinder {
        int getItemType(int position);

        View createView(LayoutInflater inflater, int viewType);

        void bindView(View view, int position);
    }

    private View headerView;

    private LayoutInflater inflater;

    private static final int TYPE_HEADER = 1;

    private static final int TYPE_ITEM = 2;

    private ViewBinder viewBinder;

    private Context context;

    private boolean enabled = false;

    public HeaderRecyclerAdapter(Context context) {
        this.context = context;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getItemCount() {
        // The count is a constant zero here and ignores the binder.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewBinder.getItemType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // headerView is whatever onCreateViewHolder produced most recently, so the binder gets
        // that view and not holder.itemView.
        viewBinder.bindView(headerView, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is rebuilt on each call from the stored context, and the binder chooses the
        // layout for viewType.
        inflater = LayoutInflater.from(context);

        headerView = viewBinder.createView(inflater, viewType);

        return new HeaderViewHolder(headerView);
    }
}
