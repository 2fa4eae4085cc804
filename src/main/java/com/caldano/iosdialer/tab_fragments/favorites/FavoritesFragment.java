/*
 * Shows the user's starred phone numbers as a list, under a header with an edit/done button and an
 * add button. A CursorLoader queries phone rows whose contact is starred, sorted by display name.
 * createItemFromCursor and createAdapter let the base DeletableItemsFragment build FavoriteItems
 * and a FavoriteAdapter from those rows. A row tap dials the number, an info tap opens the contact
 * in an overlay, and deleting a row un-stars the contact in the contacts provider. Edit mode is
 * kept by the base class, and this class only relabels the header button when it changes.
 */
package com.caldano.iosdialer.tab_fragments.favorites;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.caldano.iosdialer.tab_fragments.contacts.FavoritesAddFragment;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.ui.recyclerViewCommon.DeletableItemsFragment;

import java.util.ArrayList;

public class FavoritesFragment extends DeletableItemsFragment<FavoriteItem,View> implements View.OnClickListener {

    private static final String TAG = "FavoritesFragment";
    @BindView(R.id.recFavorites)
    RecyclerView recRecycler;
    private TextView btnEdit;
    private ImageView btnAdd;

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {

        View header = inflater.inflate(R.layout.header_favorites, null);
        btnEdit = header.findViewById(R.id.btnFavoritesHeaderEdit);
        btnEdit.setOnClickListener(this);
        btnAdd = header.findViewById(R.id.btnFavoritesHeaderAdd);
        btnAdd.setOnClickListener(this);

        return header;

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_favorites, root, false);
        ButterKnife.bind(this, contentView);

        // The list joins a pool held by DialerActivity, so its view holders can be reused by other
        // lists that join the same pool.
        DialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);
        recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recRecycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        return contentView;
    }

    @Nullable
    @Override
    protected RecyclerView getRecyclerView() {
        return recRecycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The recycler belongs to the view that was just destroyed, so the reference is dropped
        // while the fragment itself may live on.
        recRecycler = null;
    }

    @Override
    protected void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        if (editMode) {
            btnEdit.setText(R.string.gotowe);
        } else {
            btnEdit.setText(R.string.edycja);
        }
    }

    @Override
    public void onClick(View view) {

        if (view == btnEdit) {
            // The edit button toggles edit mode, while the add button always leaves it as the add
            // overlay opens.
            setEditMode(!isEditModeOn());
        } else if (view == btnAdd) {
            addOverlayFragment(new FavoritesAddFragment());
            setEditMode(false);
        }
    }

    void onItemClick(int adapterPosition) {
        // The adapter position indexes straight into items, so items must keep the same order as
        // the rows the adapter shows.
        FavoriteItem i = items.get(adapterPosition);
        // A null or empty number is logged instead of dialed. Otherwise ACTION_CALL places the
        // call directly, without showing a dialer screen, which needs the call-phone permission.
        if (!Strings.isNullOrEmpty(i.getNumber()))
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + i.getNumber())));
        else
            Log.e(TAG, "onItemClick: cannot call this number");
    }

    void onInfoClicked(int adapterPosition) {
        FavoriteItem fItem = items.get(adapterPosition);
        final ContactFragment contactFragment = ContactFragment.newInstance(fItem.getLookupKey(), R.string.ulubione);

        // Edit mode is turned off before the overlay is added, just as the add button does.
        setEditMode(false);
        addOverlayFragment(contactFragment);
    }

    @Override
    protected void performDeleteItem(FavoriteItem item) {

        ContentResolver cr = getContext().getContentResolver();

        // Matching on the contact's lookup key in the Contacts table un-stars the whole contact,
        // so a contact with several starred numbers loses all its rows from the list. A result of
        // zero rows means no contact matched, and this is only logged.
        String selection = ContactsContract.Contacts.LOOKUP_KEY + "=?";
        String[] selectionArgs = new String[]{item.getLookupKey()};
        ContentValues cv = new ContentValues(1);
        cv.put(ContactsContract.Contacts.STARRED, 0);
        try {
            int result = cr.update(ContactsContract.Contacts.CONTENT_URI, cv, selection, selectionArgs);
            if (result == 0) {
                Log.e(TAG, "performDeleteItem: failed to un-star the contact");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected FavoriteAdapter createAdapter(ArrayList<FavoriteItem> items) {
        return new FavoriteAdapter(this, items);
    }

    @Override
    protected int getOverlayContainer() {
        return R.id.layFavoritesOverlay;
    }

    @Override
    protected boolean isPersistingOverlays() {
        return false;
    }

    @Override
    protected FavoriteItem createItemFromCursor(Cursor c) {
        return new FavoriteItem(getContext(), c);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Querying Phone rows yields one item per phone number, so a starred contact with two
        // numbers appears twice. The STARRED =1 filter limits the rows to favorites.
        return new CursorLoader(
                getContext(),
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                FavoriteItem.PROJECTION,
                ContactsContract.Contacts.STARRED + " =1",
                null,
                ContactsContract.Data.DISPLAY_NAME + " ASC");
    }

}
