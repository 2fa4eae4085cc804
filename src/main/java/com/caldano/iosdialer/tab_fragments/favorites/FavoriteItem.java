/*
 * Holds one starred contact's phone row, read from the contacts provider, and the row view that
 * shows it. The constructor reads a cursor laid out by PROJECTION and, when a thumbnail URI is
 * present, loads it into a circular drawable. Without a photo, the holder draws initials on a grey
 * circle. FavoriteViewHolder binds an item, passes row taps and info taps to its
 * FavoritesFragment, and shows or hides the info button as edit mode changes, fading it when the
 * change arrives as a payload update.
 */
package com.caldano.iosdialer.tab_fragments.favorites;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.recyclerViewCommon.ContentItemBase;
import com.caldano.iosdialer.ui.recyclerViewCommon.DeletableViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class FavoriteItem implements ContentItemBase {
    /**
     * The constructor reads columns by index (0 id, 1 display name, 2 number, 3 thumbnail URI, 4
     * lookup key), so reordering this array breaks it.
     */
    static final String[] PROJECTION =
            {
                    ContactsContract.Contacts.Data._ID,
                    ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.STARRED
            };
    private final long _ID;
    private final String userName;
    private final String number;
    /**
     * Circular photo, or null when the row has no thumbnail URI; a null value makes the holder
     * draw initials instead.
     */
    private final Drawable contactIcon;
    /**
     * FavoritesFragment uses this key both to open the contact's details and to un-star the
     * contact on delete.
     */
    private final String lookupKey;

    FavoriteItem(Context ctx, Cursor cursor) {

        _ID = cursor.getLong(0);
        userName = cursor.getString(1);
        number = cursor.getString(2);
        lookupKey = cursor.getString(4);
        if (!cursor.isNull(3)) {
            if (cursor.getString(3) != null) {
                // The thumbnail URI is opened through the content resolver and decoded into a
                // bitmap drawable for the app's resources.
                Uri imageUri = Uri.parse(cursor.getString(3));
                InputStream iStream = null;
                RoundedBitmapDrawable roundDrawable = null;
                try {
                    iStream = ctx.getContentResolver().openInputStream(imageUri);
                    roundDrawable = RoundedBitmapDrawableFactory.create(ctx.getResources(), iStream);
                    // Clipping to a circle makes the photo fill the same round slot that the grey
                    // initials background uses.
                    roundDrawable.setCircular(true);
                    iStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                contactIcon = roundDrawable;
            } else {
                contactIcon = null;
            }
        } else {
            contactIcon = null;
        }
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The base class handles the delete controls and payload parsing; this class supplies their
     * button ids and reacts to the parsed payloads.
     */
    static class FavoriteViewHolder extends DeletableViewHolder<FavoriteItem> {

        @BindView(R.id.txtRecyclerItemFavoriteName)
        TextView txtName;
        @BindView(R.id.txtRecyclerItemFavoriteNumber)
        TextView txtNumber;
        @BindView(R.id.imgCircledTextBackground)
        ImageView imgCircledImage;
        @BindView(R.id.btnRecyclerItemFavoriteInfo)
        ImageView btnInfo;
        @BindView(R.id.txtCircledTextText)
        TextView txtCircledText;

        /**
         * Set from the callback on each bind and cleared on unbind; the info click listener, the
         * row click and toggleInfoButton all read it, so they rely on the holder being bound.
         */
        private FavoritesFragment hostFragment;

        public FavoriteViewHolder(View v) {
            super(v);
            // Views must be bound before the listener is attached, since btnInfo stays null until
            // ButterKnife fills it.
            ButterKnife.bind(this, v);
            btnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the fragment gets the row's current
                    // index even after rows above it have moved.
                    hostFragment.onInfoClicked(getAdapterPosition());
                }
            });
        }

        @Override
        public void bind(FavoriteItem t, DeletableViewHolderCallback<FavoriteItem> callback) {
            super.bind(t, callback);
            // The callback must be a FavoritesFragment, or this cast throws ClassCastException.
            hostFragment = (FavoritesFragment) callback;
            txtName.setText(t.userName);
            txtNumber.setText(t.number);

            // Without a photo, initials are shown. "ada lovelace" gives "AL" and "ada" gives "A".
            // Runs of spaces count as one. A null or empty name, or one made only of spaces, shows "?".
            if (t.contactIcon != null) {
                imgCircledImage.setImageDrawable(t.contactIcon);
                // Clearing the text keeps a recycled row's initials from showing over the photo.
                txtCircledText.setText(null);
            } else {
                // The grey circle replaces any photo left over from a recycled row.
                imgCircledImage.setImageResource(R.drawable.grey_circle);
                String[] nameSplit = t.userName == null || t.userName.trim().isEmpty() ? new String[0] : t.userName.trim().split(" +");
                if (nameSplit.length > 1) {
                    txtCircledText.setText("" + Character.toUpperCase(nameSplit[0].charAt(0))
                            + Character.toUpperCase(nameSplit[1].charAt(0)));
                } else if (nameSplit.length == 1) {
                    txtCircledText.setText(String.valueOf(Character.toUpperCase(nameSplit[0].charAt(0))));
                } else {
                    txtCircledText.setText("?");
                }
            }
            // Without animation, a freshly bound or recycled row goes straight to the state that
            // matches the fragment's current edit mode.
            toggleInfoButton(false);
        }

        /**
         * When animated, outside edit mode the button fades to alpha 1 and becomes clickable; in
         * edit mode it becomes unclickable at once and fades to alpha 0, turning INVISIBLE only
         * when the fade ends. When not animated, visibility is set directly and alpha is left
         * unchanged.
         */
        private void toggleInfoButton(boolean isAnimated) {
            if (isAnimated) {
                btnInfo.setVisibility(View.VISIBLE);
                if (!hostFragment.isEditModeOn()) {
                    btnInfo.animate().alpha(1);
                    btnInfo.setClickable(true);
                } else {
                    // Clicks are turned off before the fade starts, so a half-faded button cannot
                    // open contact details during edit mode.
                    btnInfo.setClickable(false);
                    btnInfo.animate().alpha(0).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            btnInfo.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } else {
                if (!hostFragment.isEditModeOn()) {
                    btnInfo.setClickable(true);
                    btnInfo.setVisibility(View.VISIBLE);
                } else {
                    btnInfo.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        protected ArraySet<Enum> update(FavoriteItem t, List<Object> payloads) {
            final ArraySet<Enum> returned = super.update(t, payloads);
            // Only an edit-mode or confirm-delete payload starts the fade; for any other payload
            // the button is left as it is.
            if (returned.contains(ContentItemBase.Payload.EditMode)
                    || returned.contains(ContentItemBase.Payload.ConfirmDelete)) {
                toggleInfoButton(true);
            }
            return returned;
        }

        @Override
        public void unbind() {
            super.unbind();
            // Resetting alpha and dropping the pending end action means a fade started for the old
            // item cannot hide the button once the holder is reused.
            btnInfo.setAlpha(1);
            btnInfo.animate().withEndAction(null).cancel();
            hostFragment = null;
        }

        @Override
        protected int getConfirmDeleteButtonId() {
            return R.id.btnRecyclerItemFavoriteConfirmDelete;
        }

        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemFavoriteDelete;
        }

        @Override
        protected void onItemViewNonEditClick() {
            // A tap on the row outside edit mode goes to the fragment, which calls the row's
            // number.
            hostFragment.onItemClick(getAdapterPosition());
        }
    }
}
