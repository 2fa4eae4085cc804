/*
 * Keeps one items list that the adapter reads and that loader 0 refills on every load. The
 * edit-mode flag and the id of the row awaiting confirmation live here, and each holder reads them
 * back through the callback methods. Every change to them reaches the rows as a payload instead of
 * a full rebind. Subclasses supply the RecyclerView, the adapter, the row factory and the delete
 * itself.
 */
package com.caldano.iosdialer.ui.recyclerViewCommon;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.caldano.iosdialer.ui.tabbedFragments.TabbedFragment;

import java.util.ArrayList;

/**
 * A tab listing the rows of loader 0 as items that can be deleted in edit mode. A confirmed
 * delete goes through performDeleteItem and then reloads.
 */
public abstract class DeletableItemsFragment<T extends ContentItemBase, H extends View> extends TabbedFragment<H>
        implements LoaderManager.LoaderCallbacks<Cursor>, DeletableViewHolder.DeletableViewHolderCallback<T> {

    protected final ArrayList<T> items = new ArrayList<>();
    protected UpdateableAdapter.DeletableAdapter<T, ?> adapter;
    private boolean editMode = false;
    /** _ID of the item showing its confirm button, -1 for none. */
    private long confirmDeleteId = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter receives this same list object, so clearing and refilling items is what it
        // shows after the next notifyDataSetChanged.
        adapter = createAdapter(items);
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        // Id 0 is the only loader; onConfirmDeleteClick restarts this same id to reload after a
        // delete.
        getLoaderManager().initLoader(0, null, this);
    }

    @Nullable
    protected abstract RecyclerView getRecyclerView();

    protected abstract UpdateableAdapter.DeletableAdapter<T, ?> createAdapter(ArrayList<T> items);

    protected abstract T createItemFromCursor(Cursor c);

    protected abstract void performDeleteItem(T item);

    protected void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode drops any pending confirmation; for example, a
        // confirmDeleteId of 42 goes back to -1.
        confirmDeleteId = -1;
        if (adapter != null) adapter.notifyChange(ContentItemBase.Payload.EditMode);
    }

    @Override
    public boolean isEditModeOn() {
        return editMode;
    }

    @Override
    public boolean isDeleteConfirming(T item) {
        return item.get_ID() == confirmDeleteId;
    }

    @Override
    public void onDeleteClick(T item) {
        // Only one row can await confirmation. Tapping delete on another row moves the id to that
        // row, and the ConfirmDelete payload redraws every row, so the previous row hides its
        // confirm button.
        confirmDeleteId = item.get_ID();
        if (adapter != null) adapter.notifyChange(ContentItemBase.Payload.ConfirmDelete);
    }

    @Override
    public void onConfirmDeleteClick(T item) {
        // The delete runs synchronously in this call, and the loader restart afterwards rebuilds
        // items from the source instead of removing the row locally.
        confirmDeleteId = -1;
        performDeleteItem(item);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        items.clear();
        if (cursor != null) {
            // A loader may hand the same cursor again, so reading starts from the top.
            cursor.moveToPosition(-1);
            // Each row becomes one item in cursor order, so items and adapter positions match the
            // query's sort.
            while (cursor.moveToNext()) {
                items.add(createItemFromCursor(cursor));
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Items are cleared, so the adapter shows an empty list until the next load delivers rows.
        items.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
