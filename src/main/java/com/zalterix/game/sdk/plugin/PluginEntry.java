/*
 * Carries one plugin description as plain fields, plus the plugin object once some code creates it
 * and calls setPlugin.
 */
package com.zalterix.game.sdk.plugin;

import com.zalterix.game.sdk.data.UParams;

/**
 * One entry of yxt_plugins.json: its type, name, class name and params, and the plugin object
 * made from the class.
 */
public class PluginEntry {
    /**
     * type and name are stored as given and are never checked against className.
     */
    private String type;
    private String name;
    private String className;
    private UParams params;
    private IPlugin plugin;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Null when the entry has no "params" object.
     */
    public UParams getParams() {
        return params;
    }

    public void setParams(UParams params) {
        this.params = params;
    }

    /**
     * Null until setPlugin is called; setting the class name does not create the object.
     */
    public IPlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(IPlugin plugin) {
        this.plugin = plugin;
    }
}
