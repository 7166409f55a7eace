/*
 * Hosts SDK pages in the single container of yxt_fragment_activity and offers two ways to change
 * the shown page. replaceFragment destroys the old page's view, while switchFragment only hides
 * it. findFragment reuses a page by its class-name tag, so a page the system restored keeps its
 * state. createFragment goes through the fragment factory. onCreate must run before any of these,
 * since they all use fragmentManager.
 */
package com.zalterix.game.sdk.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.ui.utils.LoadingHelper;

/**
 * Base of the SDK's screens: one container (layout yxt_fragment_activity) showing one page
 * (fragment) at a time. Each page is tagged with its class name. The first page shown goes in
 * without a back-stack entry; every later change is put on the back stack, so
 * fragmentManager.popBackStack() (or the back key) returns to the page before.
 */
public class BaseFragmentActivity extends FragmentActivity {

    public FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(ResourceUtils.getResourceID(this, "R.layout.yxt_fragment_activity"));
    }

    /**
     * The container id is looked up by name on each call rather than cached.
     */
    private int containerId() {
        return ResourceUtils.getResourceID(this, "R.id.yxt_fragment_container");
    }

    /**
     * The page of this class the fragment manager already holds (e.g. restored after the
     * activity was recreated), or else a new one.
     */
    public <T extends Fragment> T findFragment(Class<? extends T> fragmentClass) {
        // Works because replaceFragment and switchFragment both tag pages with
        // getClass().getName(). A page added under any other tag is not found, and a new one is
        // made instead.
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());
        if (fragment == null) {
            return createFragment(fragmentClass);
        }
        return fragmentClass.cast(fragment);
    }

    /**
     * A new page of this class, made through its no-argument constructor.
     */
    public <T extends Fragment> T createFragment(Class<? extends T> fragmentClass) {
        // The factory builds the page the same way the system does on restore, so every page class
        // needs a public no-argument constructor.
        Fragment fragment = fragmentManager.getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        return fragmentClass.cast(fragment);
    }

    /**
     * Puts the page in the container in place of the one shown, whose view is destroyed (it is
     * made again when the back stack returns to it).
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The entry is added only when a page is already in the container. The first page is
        // therefore committed without one, and back from it leaves the activity instead of showing
        // an empty container.
        if (fragmentManager.findFragmentById(containerId()) != null) {
            transaction.addToBackStack(null);
        }
        transaction.replace(containerId(), fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Shows the page and hides the pages shown in the container; hidden pages keep their views
     * and input. A page not yet added is added.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean hidOther = false;
        // Every visible page in this container is hidden in one transaction. One back press undoes
        // the whole transaction and shows them all again.
        for (Fragment other : fragmentManager.getFragments()) {
            if (other != fragment && other.getId() == containerId() && !other.isHidden()) {
                transaction.hide(other);
                hidOther = true;
            }
        }
        // No back-stack entry when nothing was hidden, as for the first page or a page already
        // shown alone.
        if (hidOther) {
            transaction.addToBackStack(null);
        }
        // Adding a fragment that is already added throws, so an added page is only shown again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId(), fragment, fragment.getClass().getName());
        }
        // commit is applied asynchronously on the main thread. Until then getFragments, isAdded
        // and findFragmentByTag do not see this change.
        transaction.commit();
    }

    public void showLoading() {
        LoadingHelper.show(this);
    }

    public void hideLoading() {
        LoadingHelper.dismiss();
    }
}
