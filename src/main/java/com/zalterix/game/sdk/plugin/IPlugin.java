/*
 * Lets a class built from its name receive the app context and its own settings through one init
 * call.
 */
package com.zalterix.game.sdk.plugin;

import android.content.Context;

import com.zalterix.game.sdk.data.UParams;

/**
 * An extension plugin listed in yxt_plugins.json. PluginLoader creates it by class name and calls
 * init with the entry's params.
 */
public interface IPlugin {

    void init(Context context, UParams params);
}
