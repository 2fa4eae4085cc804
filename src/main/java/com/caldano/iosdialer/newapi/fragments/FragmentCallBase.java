/*
 * Shared base for the call screens, showing one caller's name, type label, photo and call timer
 * inside a caller container. onViewCreated finds these views, lets the subclass bind its buttons,
 * then triggers invalidateCallerData, whose subclass hook picks a call and passes it to
 * setCallerId. setCallerId looks the number up in the host's contact cache only when the handle
 * changes, then switches the container between photo and no-photo constraints and updates the
 * timer.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.telecom.Call;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.newapi.Utils;
import com.caldano.iosdialer.util.ContactUtil;
import com.caldano.iosdialer.util.fixedSize.FixedSizeChronometer;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;

@RequiresApi(api = Build.VERSION_CODES.M)
public abstract class FragmentCallBase extends FragmentDialerChildBase {

    /**
     * Both layouts serve only as ConstraintSet sources; curInflatedType records which one was last
     * applied to layCallerContainer.
     */
    private static final int LAYOUT_NO_PHOTO = R.layout.fragment_caller_no_photo_view;
    private static final int LAYOUT_WITH_PHOTO = R.layout.fragment_caller_with_photo_view;
    @LayoutRes
    private int curInflatedType = LAYOUT_NO_PHOTO;
    protected ConstraintLayout layCallerContainer;
    protected TextView txtCallerId, txtCallType;
    protected FixedSizeChronometer txtChronometer;
    protected ImageView imgCallerPhoto;
    /**
     * Last handle shown; setCallerId skips the contact lookup when the same handle comes again.
     */
    private Uri callHandle;
    private RoundedBitmapDrawable photoDrawable;

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Layouts without the caller container leave the caller views null, and
        // invalidateContactInfoLayout throws IllegalStateException if reached for them.
        layCallerContainer = getView().findViewById(R.id.f_in_call_caller_container);
        if (layCallerContainer != null) {
            txtCallerId = getView().findViewById(R.id.f_in_call_caller_id);
            txtCallType = getView().findViewById(R.id.f_in_call_caller_type);
            txtChronometer = getView().findViewById(R.id.f_in_call_chronometer);
            imgCallerPhoto = getView().findViewById(R.id.f_in_call_caller_image);
        }

        // Subclass views are bound before the first caller refresh, so onInvalidateCallerData can
        // use them, as FragmentActiveCall does with holdButton.
        this.onBindView(view, savedInstanceState);

        KLog.d();
        invalidateCallerData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped so the timer no longer ticks once the view is gone.
        if (txtChronometer != null) {
            txtChronometer.stop();
        }
        layCallerContainer = null;
        txtCallerId = null;
        txtCallType = null;
        txtChronometer = null;
        imgCallerPhoto = null;
        // Reset so a recreated view starts from the no-photo state again and is filled anew.
        curInflatedType = LAYOUT_NO_PHOTO;
        callHandle = null;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the timer stopped in onStop, with its base taken again from the call's connect
        // time.
        validateChrono();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (txtChronometer != null && txtChronometer.isStarted()) {
            txtChronometer.stop();
        }
    }

    /**
     * Shows either the running timer or the state label, switching which is visible. For an active
     * call the base is the connect time on the system clock, so the time counts from connection;
     * any other state stops the timer and shows the state text, and with no call the previous text
     * stays.
     */
    private void validateChrono() {

        if (txtChronometer == null) return;
        Call currentCall = callsHost.getCurrentCall();
        if (currentCall != null && currentCall.getState() == Call.STATE_ACTIVE) {

            long connectTime = Utils.getCallConnectTimeInSystemClock(currentCall);
            txtChronometer.setBase(connectTime);
            txtChronometer.start();
            txtChronometer.setVisibility(View.VISIBLE);
            txtCallType.setVisibility(View.INVISIBLE);

        } else {
            txtChronometer.stop();
            if (currentCall != null) {
                txtCallType.setText(Utils.stateToStringResource(currentCall.getState()));
            }
            txtChronometer.setVisibility(View.INVISIBLE);
            txtCallType.setVisibility(View.VISIBLE);
        }

    }

    public abstract void onBindView(@NonNull View view, @Nullable Bundle savedInstanceState);

    public Uri getCallHandle() {
        return callHandle;
    }

    protected void setCallerId(@Nullable Call call) {
        if (call != null) {
            setCallerId(call.getDetails().getHandle());
        } else {
            setCallerId(((Uri) null));
        }

    }

    /**
     * Must run while attached, since the photo is read through getContext(); without a context it
     * throws IllegalStateException. The same handle passed twice runs the lookup once, but layout,
     * timer and photo are refreshed both times.
     */
    protected void setCallerId(@Nullable Uri handle) {

        if (getContext() == null) {
            throw new IllegalStateException("This should only be invoked from onInvalidateCallerData()");
        }

        if (handle != null) {
            if (!handle.equals(callHandle)) {
                callHandle = handle;

                String number = Utils.getNumberFromUri(handle);
                ContactUtil.Contact contact = contactInfoCache.getContact(number);



                if (contact != null) {
                    KLog.e(contact.getName());

                    // An empty contact name falls back to the contact's number, so an entry
                    // without a name shows its number.
                    String callerName = !contact.getName().equals("") ? contact.getName() : contact.getNumber();
                    photoDrawable = createUserImagePhoto(contact);

                    txtCallerId.setText(callerName);
                    txtCallType.setText(contact.getType());
                } else {

                    txtCallerId.setText(number);
                    txtCallType.setText(null);
                    photoDrawable = null;
                }


            }

        } else {
            // A null handle shows the R.string.zastrzezony text and clears the photo. callHandle
            // is cleared, so a caller shown before is looked up again.
            callHandle = null;
            txtCallerId.setText(R.string.zastrzezony);
            txtCallType.setText(null);
            photoDrawable = null;
            imgCallerPhoto.setImageDrawable(null);
        }

        // These run even when the handle is unchanged, so a state change still updates the timer
        // and label.
        invalidateContactInfoLayout();
        validateChrono();
        imgCallerPhoto.setImageDrawable(photoDrawable);
    }


    /**
     * Returns null when the contact gives no photo stream; otherwise a circular, antialiased
     * drawable decoded from the stream, which is then closed, a close failure being only printed.
     */
    public RoundedBitmapDrawable createUserImagePhoto(ContactUtil.Contact contact) {
        InputStream inputStream = contact.openPhotoAsStream(getContext());
        KLog.e(inputStream);
        RoundedBitmapDrawable croppedPhoto = null;
        if (inputStream != null) {
            croppedPhoto = RoundedBitmapDrawableFactory.create(getResources(), inputStream);
            croppedPhoto.setCircular(true);
            croppedPhoto.setAntiAlias(true);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return croppedPhoto;
    }


    /**
     * Applies a new ConstraintSet only when the photo's presence differs from curInflatedType; for
     * example a photo arriving under the no-photo set switches to LAYOUT_WITH_PHOTO, and a later
     * photo keeps it.
     */
    private void invalidateContactInfoLayout() {

        if (layCallerContainer == null) {
            throw new IllegalStateException("Invalid state - contact view doesn't exist.");
        }

        KLog.d(curInflatedType);
        if (photoDrawable != null) {
            if (curInflatedType == LAYOUT_WITH_PHOTO) {
                return;
            }
            setContactLayout(LAYOUT_WITH_PHOTO);
        } else {
            if (curInflatedType == LAYOUT_NO_PHOTO) {
                return;
            }
            setContactLayout(LAYOUT_NO_PHOTO);
        }
        KLog.d(curInflatedType);


    }

    private void setContactLayout(@LayoutRes int layoutId) {

        ConstraintSet contactLayoutSet = new ConstraintSet();
        // Copies constraints from the layout resource onto the existing container, so the same
        // views are moved rather than inflated again.
        contactLayoutSet.clone(getContext(), layoutId);
        contactLayoutSet.applyTo(layCallerContainer);

        curInflatedType = layoutId;
    }


    private void removeContactInfoViews() {
        ViewGroup rootView = ((ViewGroup) getView());
        if (rootView == null) return;
        View contactInfoContainer = rootView.findViewById(R.id.f_in_call_caller_container);
        rootView.removeView(contactInfoContainer);
    }


    /**
     * Null entries are skipped, and nothing happens before the view exists.
     */
    protected void removeViews(View... views) {
        ViewGroup rootView = ((ViewGroup) getView());
        if (rootView == null) return;

        for (View view : views) {
            if (view != null) {
                rootView.removeView(view);
            }
        }
    }
}
