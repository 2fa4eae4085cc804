/*
 * Represents one call-log entry read from a cursor, together with its list row. The fragment's
 * loader queries with PROJECTION, each cursor row becomes a LastCall, and the view holder shows
 * its name or number, a colour and icon for the call type, and a relative time. The display name
 * comes from the call log's cached name or, failing that, from a contacts lookup whose result is
 * kept on the item. A Time payload lets the periodic refresh redraw only the date text.
 */
package com.caldano.iosdialer.tab_fragments.last;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.ui.recyclerViewCommon.ContentItemBase;
import com.caldano.iosdialer.ui.recyclerViewCommon.DeletableViewHolder;
import com.caldano.iosdialer.util.ContactUtil;

import java.util.List;

class LastCall implements ContentItemBase {

    /**
     * Partial-update payload: Time redraws only the date of a bound row (see update).
     */
    enum LastCallPayload {
        Time
    };

    /**
     * The column order here fixes the indexes the constructor reads (0 is _ID through 4 is DATE),
     * so reordering it breaks the constructor.
     */
    static String[] PROJECTION = new String[]{CallLog.Calls._ID,
            CallLog.Calls.TYPE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE};

    private final long _ID;              // call._ID
    private final int type;              // call type IncomingType...
    private final String cachedName;     // written cached name
    private final String number;         // phone number
    private final long date;             // time called
    /**
     * Filled lazily by getCallName: null means not looked up yet, and an empty string means looked
     * up with no match.
     */
    private String resolvedName = null;  // name resolved from contacts only

    /**
     * Expects a cursor positioned on a row and queried with PROJECTION. A null name or number
     * stays null rather than becoming empty.
     */
    LastCall(Cursor c) {
        _ID = c.getLong(0);
        type = c.getInt(1);
        if (c.isNull(2)) {
            cachedName = null;
        } else {
            cachedName = c.getString(2);
        }
        if (c.isNull(3)) {
            number = null;
        } else {
            number = c.getString(3);
        }
        date = c.getLong(4);
    }

    /**
     * Get name from cached name or read from contacts
     *
     * @param c context
     * @return resolved name
     */
    @Nullable
    private String getCallName(Context c) {
        // A non-empty cached name from the call log wins and needs no contacts query.
        if (cachedName != null && cachedName.length() > 0) {
            return cachedName;
        }
        if (resolvedName == null) {
            // Reached only when the call log has no usable cached name; the result is kept on this
            // item.
            ContactUtil.Contact contact = ContactUtil.queryContactWithNumber(c, number, false);
            if (contact == null) {
                // Storing an empty string marks a failed lookup, so later binds of the same item
                // return null without querying contacts again.
                resolvedName = "";
            } else {
                resolvedName = contact.getName();
            }
        }
        // An empty result is reported as null, so callers test a single case for no name.
        if (resolvedName.length() < 1) {
            return null;
        }
        return resolvedName;
    }

    @Override
    public long get_ID() {
        return _ID;
    }

    public String getNumber() {
        return number;
    }


    /**
     * Row view holder. The host fragment arrives through bind and supplies colours and click
     * handling, so the holder works only while bound.
     */
    static class LastCallViewHolder extends DeletableViewHolder<LastCall> {

        @BindView(R.id.txtRecyclerItemLastName)
        TextView txtMain;

        @BindView(R.id.txtRecyclerItemLastNumber)
        TextView txtSecondary;

        @BindView(R.id.txtRecyclerItemLastDate)
        TextView txtDate;

        @BindView(R.id.imgRecyclerItemLastCall)
        ImageView imgCall;

        @BindView(R.id.moreInfoButton)
        ImageView moreInfoButton;

        private LastFragment hostFragment;

        public LastCallViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener reads hostFragment and the adapter position at click time, so this one
            // listener serves whatever item is bound later.
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hostFragment.onInfoClick(getAdapterPosition());
                }
            });
        }

        @Override
        protected void onItemViewNonEditClick() {
            hostFragment.onItemClick(getAdapterPosition());
        }

        @Override
        public void bind(LastCall item, DeletableViewHolderCallback<LastCall> callback) {
            super.bind(item, callback);
            // The callback must be a LastFragment or this cast throws. It is assigned before the
            // setters because setCallType reads colours from it.
            this.hostFragment = (LastFragment) callback;

            setCallText(item);
            setCallType(item);
            setDateText(item);
        }

        @Override
        public void unbind() {
            super.unbind();
            // Dropping the fragment on unbind keeps a recycled holder from referring to it.
            this.hostFragment = null;
        }


        /**
         * Bind person's name and number
         *
         * @param call to extract data from
         */
        void setCallText(LastCall call) {
            // Example: " +48123456789 " trims to "+48123456789", which has 12 characters, so the
            // plus is dropped, giving "48123456789". A short code such as "+112" keeps its plus
            // because it is not longer than 9.
            String numberText = call.number == null ? null : call.number.trim();
            if (numberText != null && numberText.startsWith("+") && numberText.length() > 9) {
                numberText = numberText.substring(1);
            }

            // There are three cases. No name and no number shows the hidden-caller string alone.
            // No name but a number shows the number over the unknown label. A name shows it over
            // the number. The second getCallName call is answered from the item's stored fields.
            if (call.getCallName(itemView.getContext()) == null) {
                if (Strings.isNullOrEmpty(call.number)) {
                    txtMain.setText(R.string.zastrzezony);
                    txtSecondary.setVisibility(View.GONE);
                } else {
                    txtMain.setText(numberText);
                    txtSecondary.setText(R.string.nieznany);
                    txtSecondary.setVisibility(View.VISIBLE);
                }
            } else {
                txtMain.setText(call.getCallName(itemView.getContext()));
                txtSecondary.setText(numberText);
                txtSecondary.setVisibility(View.VISIBLE);
            }
        }

        void setDateText(LastCall call) {
            // Measured against now with a one-second minimum resolution, so a call 90 seconds ago
            // reads as "1 minute ago". This text ages, which is why the Time payload refresh
            // exists.
            CharSequence friendlyDate = DateUtils.getRelativeTimeSpanString(call.date, System.currentTimeMillis(), 1000L);

            txtDate.setText(friendlyDate);
        }

        void setCallType(LastCall call) {
            // Set color for call. RED for missed, BLACK otherwise.
            imgCall.setVisibility(View.INVISIBLE);
            // Icon and colours are reset to their defaults before the type check because holders
            // are reused. Without this, a row reused from a missed call would stay red or keep the
            // outgoing icon.
            txtMain.setTextColor(hostFragment.getBlackColor());
            txtSecondary.setTextColor(hostFragment.getBlackColor());
            // Only missed calls turn red and only outgoing calls show the icon. Incoming calls and
            // any other type keep black text and no icon.
            if (call.type == CallLog.Calls.MISSED_TYPE) {
                txtMain.setTextColor(hostFragment.getRedColor());
                txtSecondary.setTextColor(hostFragment.getRedColor());
            } else if (call.type == CallLog.Calls.OUTGOING_TYPE) {
                imgCall.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ArraySet<Enum> update(LastCall call, List<Object> payloads) {
            // Payload handling in the base class runs first, and its set is returned unchanged. A
            // Time payload here only redraws the date, leaving name, number and colours as they
            // are.
            ArraySet<Enum> changedViews = super.update(call, payloads);

            // Payloads of other types are ignored here.
            for (Object payload : payloads) {
                if (payload instanceof LastCallPayload) {
                    switch ((LastCallPayload) payload) {
                        case Time:
                            setDateText(call);
                            break;
                    }
                }
            }

            return changedViews;
        }

        /**
         * These ids name the row's confirm and delete buttons for the base holder.
         */
        @Override
        protected int getConfirmDeleteButtonId() {
            return R.id.btnRecyclerItemLastConfirmDelete;
        }

        @Override
        protected int getDeleteButtonId() {
            return R.id.btnRecyclerItemLastDelete;
        }
    }

}
