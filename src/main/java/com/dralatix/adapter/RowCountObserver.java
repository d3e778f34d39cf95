package com.dralatix.adapter;

/**
 * Told how many rows an adapter shows after its rows were filtered.
 */
public interface RowCountObserver {

    void onRowCountUpdated(int rowCount);
}
