/*
 * Lets the call fragments ask their host for the current call, every call, or one call in a given
 * state.
 */
package com.caldano.iosdialer.newapi.fragments;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telecom.Call;

import java.util.List;

public interface CallsHost {

    @Nullable
    Call getCurrentCall();

    @NonNull
    List<Call> getCalls();

    @Nullable
    Call getCallForState(int state);

}
