/*
 * Initializes Realm when the base context is attached, before onCreate runs and before any
 * component opens Realm.
 */
package com.brabetia.newhindijokes.util;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

public class MyApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Realm.init(base);
    }
}
