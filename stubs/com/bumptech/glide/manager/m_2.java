// Stands in for Glide's LifecycleListener (onStart, onStop, onDestroy).
package com.bumptech.glide.manager;

public interface m_2 {
    void b();

    void f();

    void k();
}
