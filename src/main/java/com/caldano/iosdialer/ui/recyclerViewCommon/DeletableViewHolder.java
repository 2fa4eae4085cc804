/*
 * Drives two buttons in each row from state held by the callback. showDeleteState asks whether
 * edit mode is on and whether this item is the one being confirmed, then shows the delete button,
 * the confirm button or neither. bind and matching payloads redraw that state, and both buttons
 * hand the bound item back to the callback, which owns the state. Row taps outside edit mode go to
 * onItemViewNonEditClick.
 */
package com.caldano.iosdialer.ui.recyclerViewCommon;

import android.support.annotation.IdRes;
import android.support.v4.util.ArraySet;
import android.view.View;

import java.util.List;

/**
 * Row that can be deleted in edit mode: edit mode shows the delete button, a tap on it shows the
 * confirm button, and a tap on that deletes the item through the callback.
 */
public abstract class DeletableViewHolder<T extends ContentItemBase>
        extends ContentViewHolder<T, DeletableViewHolder.DeletableViewHolderCallback<T>> {

    public interface DeletableViewHolderCallback<T> {
        boolean isEditModeOn();

        /** True while this item waits for the confirm tap. */
        boolean isDeleteConfirming(T item);

        void onDeleteClick(T item);

        void onConfirmDeleteClick(T item);
    }

    private final View btnDelete;
    private final View btnConfirmDelete;
    private T item;

    public DeletableViewHolder(View itemView) {
        super(itemView);
        // The abstract id getters run inside this constructor, before a subclass's own fields are
        // assigned, so they must return constants. An id missing from the row layout leaves the
        // field null, and setting the listener then throws.
        btnDelete = itemView.findViewById(getDeleteButtonId());
        btnConfirmDelete = itemView.findViewById(getConfirmDeleteButtonId());
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is null after unbind, so a tap on a recycled row does nothing.
                if (item != null) getCallback().onDeleteClick(item);
            }
        });
        btnConfirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) getCallback().onConfirmDeleteClick(item);
            }
        });
    }

    @Override
    protected void bind(T item, DeletableViewHolderCallback<T> callback) {
        super.bind(item, callback);
        this.item = item;
        showDeleteState();
    }

    @Override
    protected ArraySet<Enum> update(T item, List<Object> payloads) {
        ArraySet<Enum> handled = super.update(item, payloads);
        // The item is replaced because the adapter passes whatever object now sits at this
        // position.
        this.item = item;
        for (Object payload : payloads) {
            // Payloads are compared by identity, which is exact for enum constants. Any other
            // payload is not added, so the returned set tells callers what remained unhandled.
            if (payload == ContentItemBase.Payload.EditMode || payload == ContentItemBase.Payload.ConfirmDelete) {
                handled.add((Enum) payload);
            }
        }
        if (!handled.isEmpty()) {
            showDeleteState();
        }
        return handled;
    }

    private void showDeleteState() {
        boolean edit = getCallback().isEditModeOn();
        // The confirm button shows only in edit mode. With edit mode off and a stale confirm id,
        // neither button shows; with edit mode on and this item confirming, only the confirm
        // button shows.
        boolean confirming = edit && getCallback().isDeleteConfirming(item);
        btnDelete.setVisibility(edit && !confirming ? View.VISIBLE : View.GONE);
        btnConfirmDelete.setVisibility(confirming ? View.VISIBLE : View.GONE);
    }

    @Override
    public void unbind() {
        super.unbind();
        item = null;
        // Both buttons are hidden while the holder waits for reuse; the next bind redraws them
        // from the callback.
        btnDelete.setVisibility(View.GONE);
        btnConfirmDelete.setVisibility(View.GONE);
    }

    @Override
    protected void onItemViewClick() {
        if (!getCallback().isEditModeOn()) {
            onItemViewNonEditClick();
        }
    }

    /** A tap on the row outside edit mode. */
    protected void onItemViewNonEditClick() {
    }

    @IdRes
    protected abstract int getConfirmDeleteButtonId();

    @IdRes
    protected abstract int getDeleteButtonId();
}
