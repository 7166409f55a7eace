/*
 * Reads a JSON array of plugin descriptions from the app asset yxt_plugins.json and turns each
 * element into a PluginEntry holding its type, name, class name, string params and an IPlugin
 * created by reflection. loadPlugins parses the file and builds the entries, and registerPlugins
 * consumes that list. It routes "analytics" entries to AnalyticsManager and advertisement entries
 * to AdvertisementManager, then calls init on each plugin with the entry's params. The loader has
 * no state of its own beyond the lazily created shared instance.
 */
package com.zalterix.game.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.FileUtils;
import com.zalterix.game.sdk.common.utils.ReflectUtils;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.plugin.advertisement.AdvertisementManager;
import com.zalterix.game.sdk.plugin.advertisement.IAdvertisement;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展插件加载器
 * <p>
 * 扩展插件配置文件 yxt_plugins.json
 * 格式如下：
 * [
 * {
 * "type": "analytics",
 * "name": "插件名称",
 * "class": "插件实现类全名",
 * "params": {
 * "param1": "key1",
 * "param2": "key2"
 * }
 * }
 * ]
 */
public class PluginLoader {
    public static PluginLoader instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /**
     * Missing "type", "class" or "name" keys become empty strings through optString, and params
     * stays unset when "params" is absent or is not an object. Any exception, such as the class
     * failing to load or not being an IPlugin, is logged and yields null, which loadPlugins drops.
     */
    public final PluginEntry parsePlugin(JSONObject plugin) {
        try {
            PluginEntry entry = new PluginEntry();
            entry.setType(plugin.optString("type"));
            entry.setClassName(plugin.optString("class"));
            entry.setName(plugin.optString("name"));

            JSONObject jParams = plugin.optJSONObject("params");
            if (jParams != null) {
                UParams params = new UParams();
                Iterator<String> keys = jParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Values that are not strings, such as numbers, are stored in their string
                    // form, so every value in UParams is text.
                    params.put(key, jParams.optString(key, null));
                }
                entry.setParams(params);
            }
            // An entry with an empty class name is still returned without a plugin;
            // registerPlugins then logs it and skips it.
            if (!TextUtils.isEmpty(entry.getClassName()))
                entry.setPlugin((IPlugin) ReflectUtils.newInstance(entry.getClassName()));
            return entry;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TSDK", "parse plugin with exception:" + plugin.toString());
        }
        return null;
    }

    /**
     * Each entry is handed to its manager before init runs, so a plugin whose init throws stays
     * registered. The failure is logged and the loop moves on to the next entry.
     */
    public void registerPlugins(Context context) {
        List<PluginEntry> plugins = loadPlugins(context);
        for (PluginEntry plugin : plugins) {
            if (plugin.getPlugin() == null) {
                Log.e("TSDK", "plugin instance failed." + plugin.getClassName());
                continue;
            }
            Log.d("TSDK", "begin to register a new plugin type:" + plugin.getType() + "; class:" + plugin.getClassName());
            // The two type checks are independent; an entry whose type matches neither is
            // registered nowhere but still gets init called.
            if ("analytics".equals(plugin.getType())) {
                AnalyticsManager.getInstance().registerPlugin(plugin);
            }
            if (IAdvertisement.TYPE.equals(plugin.getType())) {
                AdvertisementManager.getInstance().registerPlugin(plugin);
            }
            try {
                plugin.getPlugin().init(context, plugin.getParams());
            } catch (Exception e) {
                Log.e("TSDK", "plugin " + plugin.getName() + " init failed with exception." + e.getMessage(), e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Always returns a list, never null; an empty or missing asset gives an empty list.
     */
    public final List<PluginEntry> loadPlugins(Context context) {
        String pluginStr = FileUtils.readAsset(context, "yxt_plugins.json");
        if (TextUtils.isEmpty(pluginStr)) {
            Log.w("TSDK", "there is no plugin in yxt_plugins.json");
            return new ArrayList<>();
        }
        List<PluginEntry> list = new ArrayList<>();
        // A JSONException, from a malformed array or a non-object element, ends the loop but keeps
        // what was already parsed. For [{valid}, 5, {valid}], getJSONObject(1) throws and the list
        // holds one entry.
        try {
            JSONArray jPlugins = new JSONArray(pluginStr);
            for (int i = 0; i < jPlugins.length(); i++) {
                JSONObject jObj = jPlugins.getJSONObject(i);
                PluginEntry plugin = parsePlugin(jObj);
                if (plugin != null) list.add(plugin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
