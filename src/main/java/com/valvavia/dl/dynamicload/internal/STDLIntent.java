package com.valvavia.dl.dynamicload.internal;

import android.content.Intent;

/**
 * An explicit intent for an activity class of the given package.
 */
public class STDLIntent extends Intent {

    public STDLIntent(String pluginPackage, Class<?> clazz) {
        super();
        setClassName(pluginPackage, clazz.getName());
    }
}
