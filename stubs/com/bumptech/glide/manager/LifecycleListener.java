// Stands in for Glide's LifecycleListener (onStart, onStop, onDestroy).
package com.bumptech.glide.manager;

public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}
