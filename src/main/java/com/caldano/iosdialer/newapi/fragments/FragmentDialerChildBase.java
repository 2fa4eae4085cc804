/*
 * Base for the dialer's child fragments: on attach it casts the host context to four callback
 * interfaces and keeps them until detach, and invalidateCallerData runs the subclass refresh only
 * while a view exists.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.caldano.iosdialer.newapi.interfaces.ContactInfoCache;

public abstract class FragmentDialerChildBase extends Fragment {

    protected OnCallActionListener onCallListener;
    protected OnActiveCallActionsListener onActiveCallActionsListener;
    protected CallsHost callsHost;
    protected ContactInfoCache contactInfoCache;

    public abstract String getTagName();

    protected abstract void onInvalidateCallerData();

    public void invalidateCallerData() {
        // Skipped without a view because subclasses write into views;
        // FragmentCallBase.onViewCreated calls this again once the view exists.
        if (getView() == null) return;
        onInvalidateCallerData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all four interfaces, or these casts throw ClassCastException.
        this.onCallListener = (OnCallActionListener) context;
        this.onActiveCallActionsListener = (OnActiveCallActionsListener) context;
        this.callsHost = (CallsHost) context;
        this.contactInfoCache = (ContactInfoCache) context;
        this.invalidateCallerData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onCallListener = null;
        onActiveCallActionsListener = null;
        callsHost = null;
        contactInfoCache = null;
    }


}
