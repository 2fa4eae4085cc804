/*
 * Shows the device call log as a list that can switch between all calls and missed calls only,
 * with an edit mode for deleting single entries or the whole shown set. A CursorLoader queries the
 * call log with the current filter, each row becomes a LastCall, and the adapter built here shows
 * them; switching the filter restarts that loader. While the fragment is resumed, a handler
 * redraws the relative call times every five seconds. Tapping a row places a call, the info button
 * opens the matching contact, and the chosen filter survives recreation through the saved state.
 */
package com.caldano.iosdialer.tab_fragments.last;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog.Calls;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.common.base.Strings;
import com.caldano.iosdialer.R;
import com.caldano.iosdialer.tab_fragments.contactDetails.ContactFragment;
import com.caldano.iosdialer.ui.bottomDialog.BottomDialogClickableBuilder;
import com.caldano.iosdialer.ui.main.DialerActivity;
import com.caldano.iosdialer.ui.recyclerViewCommon.DeletableItemsFragment;
import com.caldano.iosdialer.util.ContactUtil;
import com.caldano.iosdialer.util.PermissionUtils;

import java.util.ArrayList;

public class LastFragment extends DeletableItemsFragment<LastCall, View>
        implements View.OnClickListener {

    /**
     * Period between relative-time refreshes while resumed: 5000 ms.
     */
    private final static int TIME_UPDATE_PERIOD_MS = 5000;
    private static final String SAVE_ALLCALLS_SHOWN = "SAVE_ALLCALLS_SHOWN";
    private Button btnAll;
    private Button btnMissed;
    private TextView btnEdit;
    private TextView btnDeleteAll;
    /**
     * true shows all calls, false only missed calls. It drives the header selection, the loader
     * filter and which calls delete-all removes.
     */
    private boolean mAllCallsShown = true;
    private int redColor;
    private int blackColor;

    private Runnable mTimeUpdateRunnable = new TimeUpdateRunnable();
    /**
     * Created in onCreate, before onResume first posts to it.
     */
    private Handler mTimeHandler;

    private static final String TAG = "LastFragment";

    @BindView(R.id.recLastCalls)
    RecyclerView recRecycler;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restoring here, before the header is created, lets onCreateHeader select the right
            // button. Without saved state, all calls are shown.
            mAllCallsShown = savedInstanceState.getBoolean(SAVE_ALLCALLS_SHOWN, true);
        }

        mTimeHandler = new Handler();


    }

    @Nullable
    @Override
    protected View onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.header_last, null);
        btnAll = headerView.findViewById(R.id.btnLastHeaderAll);
        btnAll.setOnClickListener(this);
        btnMissed = headerView.findViewById(R.id.btnLastHeaderMissed);
        btnMissed.setOnClickListener(this);
        btnEdit = headerView.findViewById(R.id.btnLastHeaderEdit);
        btnEdit.setOnClickListener(this);
        btnDeleteAll = headerView.findViewById(R.id.btnLastHeaderDeleteAll);
        btnDeleteAll.setOnClickListener(this);

        // Exactly one of the two filter buttons is selected.
        btnAll.setSelected(mAllCallsShown);
        btnMissed.setSelected(!mAllCallsShown);

        // Colours are read once here. Rows fetch them through getRedColor and getBlackColor, so
        // both are 0 until the header exists.
        redColor = getActivity().getResources().getColor(R.color.red);
        blackColor = getActivity().getResources().getColor(R.color.black);

        return headerView;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last, parent, false);

        // The unbinder is kept so onDestroyView can null recRecycler, which updateTime checks.
        unbinder = ButterKnife.bind(this, view);

        DialerActivity.attachRecyclerToSharedRecycledPool(recRecycler);

        recRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        return view;
    }

    @Nullable
    @Override
    protected RecyclerView getRecyclerView() {
        return recRecycler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears recRecycler once the view is destroyed, so updateTime stops touching the list.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first refresh runs one period after resume; the runnable then reposts itself.
        mTimeHandler.postDelayed(mTimeUpdateRunnable, TIME_UPDATE_PERIOD_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh cycle so no updates run while paused.
        mTimeHandler.removeCallbacks(mTimeUpdateRunnable);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAll) {
            showOnlyMissedCalls(false);
        } else if (v == btnMissed) {
            showOnlyMissedCalls(true);
        } else if (v == btnEdit) {
            setEditMode(!isEditModeOn());
        } else if (v == btnDeleteAll) {
            showDeleteAllDialog();
        }
    }

    /**
     * Set call head to MISSED or ALL mode.
     *
     * @param onlyMissed true to show missed calls only
     */
    private void showOnlyMissedCalls(boolean onlyMissed) {

        // Returns when the requested mode is already on. With all calls shown, a Missed tap
        // (onlyMissed true) gives !true == true as false, so the mode switches. A second Missed
        // tap finds !false == true and returns without reloading.
        if (!mAllCallsShown == onlyMissed) {
            return;
        }
        mAllCallsShown = !onlyMissed;

        btnAll.setSelected(!onlyMissed);
        btnMissed.setSelected(onlyMissed);

        // Refresh loader
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void setEditMode(boolean enable) {
        super.setEditMode(enable);
        // Delete-all is offered only in edit mode; INVISIBLE keeps its space in the header.
        if (enable) {
            btnEdit.setText(R.string.gotowe);
            btnDeleteAll.setVisibility(View.VISIBLE);
        } else {
            btnEdit.setText(R.string.edycja);
            btnDeleteAll.setVisibility(View.INVISIBLE);
        }
    }

    void onItemClick(int position) {
        LastCall call = items.get(position);
        // Rows without a number, such as a hidden caller, are logged and not dialled.
        if (!Strings.isNullOrEmpty(call.getNumber())) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel: " + call.getNumber()));
            startActivity(callIntent);
        } else {
            Log.e(TAG, "onItemClick: cannot call this number");
        }

    }

    private void showDeleteAllDialog() {
        new BottomDialogClickableBuilder(getContext())
                .addHeader(R.string.usu_historie_polaczen)
                .addButton(R.string.usu_akceptuj, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAllAccepted();
                    }
                })
                .show();
    }

    private void deleteAllAccepted() {
        // Without write permission, only a toast is shown and nothing is deleted.
        if (PermissionUtils.checkWriteCallLogsPermission(getContext(), 1111)) {
            ContentResolver contentResolver = getContext().getContentResolver();


            String where = null;
            String[] args = null;
            // The delete filter matches the loader's. In missed mode only missed calls are
            // removed; in all mode the whole call log goes.
            if (!mAllCallsShown) {
                where = Calls.TYPE + "= ?";
                args = new String[]{String.valueOf(Calls.MISSED_TYPE)};
            }

            int count = contentResolver.delete(Calls.CONTENT_URI, where ,args);
            // When nothing was deleted, the failure is only logged and edit mode stays on;
            // otherwise edit mode ends.
            if (count == 0) {
                Log.e(TAG, "confirmDelete: Didn't manage to delete any calls?");
            } else {
                setEditMode(false);
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.need_write_log_permission), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void performDeleteItem(LastCall lastCall) {
        ContentResolver contentResolver = getContext().getContentResolver();
        // Deletes the single call-log row whose _ID matches. A miss leaves the log as it is and is
        // only logged.
        String where = Calls._ID + " = ?";
        String[] args = new String[]{String.valueOf(lastCall.get_ID())};
        int rows = contentResolver.delete(Calls.CONTENT_URI, where, args);
        if (rows == 0) {
            Log.e(TAG, "confirmDelete: Failed to delete missed call! " + lastCall.get_ID());
        }
    }

    /**
     * Update call date text etc
     */
    private void updateTime() {
        // recRecycler is null once the view is destroyed, and adapter may not exist yet. The Time
        // payload is handled by LastCallViewHolder.update, which redraws only the date text.
        if (recRecycler != null && adapter != null) {
            adapter.notifyChange(LastCall.LastCallPayload.Time);
        }
    }

    public int getRedColor() {
        return redColor;
    }

    public int getBlackColor() {
        return blackColor;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_ALLCALLS_SHOWN, mAllCallsShown);
    }

    private class TimeUpdateRunnable implements Runnable {

        @Override
        public void run() {
            updateTime();
            // Removing before reposting keeps at most one pending run of this runnable on the
            // handler.
            mTimeHandler.removeCallbacks(this);
            mTimeHandler.postDelayed(this, TIME_UPDATE_PERIOD_MS);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String where = null;
        String[] selectionArgs = null;

        // Missed mode restricts TYPE to MISSED_TYPE; all mode passes no selection.
        if (!mAllCallsShown) {
            where = Calls.TYPE + " =?";
            selectionArgs = new String[]{String.valueOf(Calls.MISSED_TYPE)};
        }

        // Sorted by _ID descending, so the most recently inserted entries come first.
        return new CursorLoader(getContext(),
                Calls.CONTENT_URI,
                LastCall.PROJECTION,
                where,
                selectionArgs,
                Calls._ID + " DESC");
    }


    @Override
    protected LastAdapter createAdapter(ArrayList<LastCall> items) {
        return new LastAdapter(this, items);
    }

    @Override
    protected LastCall createItemFromCursor(Cursor c) {
        return new LastCall(c);
    }

    public void onInfoClick(int adapterPosition) {
        LastCall lastCall = items.get(adapterPosition);
        // The info button acts only for numbers that match a contact; other numbers do nothing.
        ContactUtil.Contact contact =ContactUtil.queryContactWithNumber(getContext(), lastCall.getNumber(), false);
        if (contact != null) {
            addOverlayFragment(ContactFragment.newInstance(contact.getLookupKey(), R.string.last));
        }
    }

    @Override
    protected int getOverlayContainer() {
        // Container id for overlay fragments, such as the contact details opened by onInfoClick.
        return R.id.layLastOverlay;
    }
}
