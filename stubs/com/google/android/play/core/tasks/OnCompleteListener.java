// Stand-in for Play Core's task API (not served by any registry): called when a task completes.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
