/*
 * Process-wide singleton that holds one Android Context; getInstance creates it lazily under the
 * class lock, and getContext returns null until setContext has run.
 */
package com.quavivik.coolbar.config;

import android.content.Context;

public class Manager {
    private static Manager mgn = null;
    private Context context;

    private Manager() {

    }

    public static Manager getInstance() {

        synchronized (Manager.class) {
            if (mgn == null) {
                mgn = new Manager();
                return mgn;
            }
            return mgn;
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
