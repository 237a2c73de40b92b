// Stand-in for Play services Tasks: called with the result when a task has succeeded.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
