/*
 * Adapts a list of contact rows and headers to RecyclerView, using each item's layout resource id
 * as its view type. onCreateViewHolder inflates that layout and asks ContactViewHolder for the
 * matching holder kind.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldano.iosdialer.ui.recyclerViewCommon.UpdateableAdapter;

import java.util.ArrayList;

public class ContactsAdapter extends UpdateableAdapter<ContactListItem, ContactsFragmentBase, ContactViewHolder> {


    public ContactsAdapter(ContactsFragmentBase callback, ArrayList<ContactListItem> contacts) {
        super(callback, contacts);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is a layout id, from getItemViewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(viewType, parent, false);

        return ContactViewHolder.createForLayout(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // items is the list held by UpdateableAdapter.
        return items.get(position).getViewholderType();
    }
}
