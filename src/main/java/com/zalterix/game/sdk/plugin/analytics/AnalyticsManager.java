/*
 * Fans out SDK lifecycle and game events to every registered IAnalytics plugin. registerPlugin
 * adds each plugin once, keyed by name, and keeps registration order in the analytics list. Each
 * notify method walks that list and calls the matching plugin method with its arguments unchanged.
 * An exception from one plugin is printed and logged with the plugin's class name, and the
 * remaining plugins are still called. The list and map are public fields, so anything that edits
 * them directly bypasses the duplicate and type checks.
 */
package com.zalterix.game.sdk.plugin.analytics;

import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.PluginEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsManager {
    /**
     * Created lazily on the first getInstance call, with no locking around the null check.
     */
    public static AnalyticsManager instance;
    /**
     * Registration order is the order in which every notify method calls the plugins.
     */
    public List<IAnalytics> analytics = new ArrayList<IAnalytics>();
    /**
     * Keyed by plugin name and used only to reject a second plugin with a name that is already
     * present.
     */
    public Map<String, PluginEntry> plugins = new HashMap<>();
    public static AnalyticsManager getInstance(){
        if(instance == null){
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Each plugin gets the same loginType, user and success flag. A failure in one plugin does not
     * stop the loop.
     */
    public void notifyLogin(int loginType, UUser uUser, boolean isSuccess) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onLogin(loginType,uUser,isSuccess);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLogin failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Passes the status code and tutorial id through unchanged.
     */
    public void notifyCompleteTutorial(int statusCode, String tutorialId) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onCompleteTutorial(statusCode,tutorialId);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCompleteTutorial failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * The same UOrder object goes to every plugin, so a change made by one plugin is seen by the
     * plugins after it.
     */
    public void notifyPurchase(UOrder uOrder) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onPurchase(uOrder);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onPurchase failed."+analytic.getClass().getName());
            }
        }
    }

    public void notifyCreateRole(URoleData uRoleData) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onCreateRole(uRoleData);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCreateRole failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Rejects a null entry or null plugin and anything that is not an IAnalytics, logging a
     * warning. A duplicate name is ignored without a log. For example, if two entries named "a"
     * are registered, only the first is stored and called.
     */
    public void registerPlugin(PluginEntry plugin) {
        if(plugin == null || plugin.getPlugin() == null ) {
            Log.w("TSDK","registerPlugin in TSAnalytics failed. plugin is null");
            return;
        }
        if(plugin.getPlugin() instanceof IAnalytics){
            if(!plugins.containsKey(plugin.getName())){
                plugins.put(plugin.getName(), plugin);
                analytics.add((IAnalytics)plugin.getPlugin());
            }
        }else{
            Log.w("TSDK","registerPlugin in TSAnalytics failed. plugin is not implement IAnalytics");
        }

    }

    /**
     * extendsMap is passed by reference to each plugin in turn, so a plugin that edits it changes
     * what later plugins receive.
     */
    public void notifyCustomEvent(String eventId, Map<String, Object> extendsMap) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onCustomEvent(eventId,extendsMap);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onCustomEvent failed."+analytic.getClass().getName());
            }
        }
    }

    public void notifyInitBegin() {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onInitBegin();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInitBegin failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Called with the same arguments as notifyLogin, but routed to onRegister.
     */
    public void notifyRegister(int loginType, UUser uUser, boolean isSuccess) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onRegister(loginType,uUser,isSuccess);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onRegister failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Reports the order before payment, while notifyPurchase reports it after.
     */
    public void notifyPurchaseBegin(UOrder uOrder) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onPurchaseBegin(uOrder);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onPurchaseBegin failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * The same URoleData instance goes to every plugin's onEnterGame.
     */
    public void notifyEnterGame(URoleData uRoleData) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onEnterGame(uRoleData);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onEnterGame failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Maps to the plugin method named onInitSuc.
     */
    public void notifyInitSuccess() {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onInitSuc();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onInitSuc failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Each plugin receives the same role data; the new level is not computed here.
     */
    public void notifyLevelUp(URoleData uRoleData) {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onLevelUp(uRoleData);
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLevelUp failed."+analytic.getClass().getName());
            }
        }
    }

    /**
     * Takes no arguments; plugins are only told that a login has started.
     */
    public void notifyLoginBegin() {
        for(IAnalytics analytic : analytics) {
            try{
                analytic.onLoginBegin();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("TSDK", "analytic plugin onLoginBegin failed."+analytic.getClass().getName());
            }
        }
    }
}
