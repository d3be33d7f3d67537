// Stand-in for Google Play services' OnCompleteListener: what a Task calls when it is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
