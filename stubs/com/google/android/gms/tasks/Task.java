package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Play services' Task: a database write, done once it is stored. */
public class Task<T> {

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    /** addOnCompleteListener: called later on the main looper. */
    public Task<T> g(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
