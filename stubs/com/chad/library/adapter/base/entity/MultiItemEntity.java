/*
 * Replacement for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), a library not on Maven Central,
 * written from its callers: a row that tells the multi-type adapter its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
