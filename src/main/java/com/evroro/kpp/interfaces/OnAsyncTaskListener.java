package com.evroro.kpp.interfaces;

/** Told when a background request starts and when it ends, with its reply text. */
public interface OnAsyncTaskListener {

    void onTaskComplete(boolean isCompleted, String reply);

    void onTaskBegin();
}
