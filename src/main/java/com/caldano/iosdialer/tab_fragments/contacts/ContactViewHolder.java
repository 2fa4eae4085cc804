/*
 * Holds the views for the contacts list in two kinds, a contact row and a section header.
 * createForLayout picks the kind from the layout resource id that the adapter uses as its view
 * type. Contact shows the name and surname of a ContactItem and forwards clicks with the row's
 * adapter position to the fragment's onItemClicked. Header shows the item's display value.
 */
package com.caldano.iosdialer.tab_fragments.contacts;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.recyclerViewCommon.ContentViewHolder;

abstract class ContactViewHolder extends ContentViewHolder<ContactListItem, ContactsFragmentBase> {

    ContactViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * layoutRes must be one of the two row layouts; any other id returns null, so adding a layout
     * means adding a case here.
     */
    static ContactViewHolder createForLayout(View view, @LayoutRes int layoutRes) {
        switch (layoutRes) {
            case R.layout.recycler_item_contact:
                return new Contact(view);
            case R.layout.recycler_item_header:
                return new Header(view);
            default:
                return null;
        }
    }

    static class Contact extends ContactViewHolder {
        @BindView(R.id.txtRecyclerItemContactName)
        TextView name;
        @BindView(R.id.txtRecyclerItemContactSurname)
        TextView surname;

        private Contact(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(ContactListItem item, ContactsFragmentBase callback) {
            super.bind(item, callback);
            // Any item with the contact layout must be a ContactItem, or this cast throws
            // ClassCastException.
            final ContactItem contactItem = (ContactItem) item;

            name.setText(contactItem.getName());
            // Surname is null for one- and two-word names, and TextView shows null as empty text.
            surname.setText(contactItem.getSurname());
        }

        @Override
        protected void onItemViewClick() {
            // Passes the current adapter index, which the fragment uses to look up the item in its
            // own list.
            getCallback().onItemClicked(getAdapterPosition());
        }
    }

    static class Header extends ContactViewHolder {

        @BindView(R.id.txtRecyclerItemHeaderValue)
        TextView headerValueText;

        private Header(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bind(ContactListItem item, ContactsFragmentBase callback) {
            super.bind(item, callback);
            // Header rows show getValue directly, with no name splitting.
            headerValueText.setText(item.getValue());
        }
    }
}
