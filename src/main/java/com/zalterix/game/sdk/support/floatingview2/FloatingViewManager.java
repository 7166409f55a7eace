/*
 * Keeps two draggable overlay windows above a game activity: an icon (type 1) and a "more" panel
 * with a close button (type 2), both held in one lazily created shared instance. The show methods
 * remove any existing window of that type and rebuild it from layout resources, adding it to the
 * activity's WindowManager as an attached dialog window. The hide methods remove the window on the
 * UI thread and drop its view references. Touch listeners move a window with the finger and tell
 * taps from drags. A tap fires the matching click listener, and a drag schedules a delayed snap to
 * the nearer horizontal edge. Both windows share the dragging and locked flags, the window
 * manager, the activity and screenWidth.
 */
package com.zalterix.game.sdk.support.floatingview2;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.utils.DensityUtils;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.support.floatingview2.utils.AlphaUtils;
import com.zalterix.game.sdk.utils.ScreenUtils;

/**
 * Floating view manager
 */
public class FloatingViewManager {
    /**
     * getInstance creates this on its first call and returns the same object afterwards.
     */
    public static FloatingViewManager instance;
    /**
     * Passed to AlphaUtils.setAlpha while a window is at rest; ALPHA_OPAQUE is used while a finger
     * is moving it.
     */
    public static final int ALPHA_DIM = 100;
    public static final int ALPHA_OPAQUE = 255;
    /**
     * Set once the finger strays past the drag threshold, and cleared on each press and on each
     * release. One flag serves both windows' listeners, and UP reads it to choose between a snap
     * and a click.
     */
    public boolean dragging = false;
    /**
     * When true, MOVE events return false at once, so neither window can be dragged; no code here
     * assigns it.
     */
    public boolean locked = false;

    /**
     * Fetched from the activity when a window's layout params are first built. Removal, updates
     * and snapping all go through it, and removeFloatView skips the system call while it is null.
     */
    public WindowManager windowManager;
    /**
     * The last activity passed to a create method. The hide methods post their removal through it,
     * and adjustPosition reads its resources for the dp margin.
     */
    public Activity activity;

    /**
     * The root view added to the window manager for the icon; iconParent is the inner layout whose
     * margins tuck the icon past the edge.
     */
    public RelativeLayout iconLayout;
    public RelativeLayout iconParent;
    /**
     * Non-null only once the icon window has been built. Whether it is null decides whether
     * createIconView adds the window and whether a pending snap still runs.
     */
    public WindowManager.LayoutParams iconLayoutParams;
    public ImageView iconImage;

    public LinearLayout moreParent;
    public RelativeLayout moreLayout;
    public WindowManager.LayoutParams moreLayoutParams;
    public ImageView moreImage;
    public ImageView closeImage;


    /**
     * Assigned only while createIconView wires the icon image; the snap side and the right-edge x
     * of both windows read it.
     */
    public int screenWidth;
    /**
     * Exposed through getMoreY. createMoreView seeds it, and drags of the more window update it.
     */
    public int moreY;

    public interface IconClickListener {
        public void onClick();
    }

    /**
     * Only the tap branch of the icon's touch listener calls it, and only when it is non-null.
     */
    public void setIconClickListener(IconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }
    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }


    public interface MoreClickListener {
        public void onClick();
    }
    public IconClickListener iconClickListener;
    public MoreClickListener moreClickListener;


    /**
     * Get instance of floating view manager
     * @return FloatingViewManager
     */
    public static FloatingViewManager getInstance(){
        if (instance == null){
            instance = new FloatingViewManager();
        }
        return instance;
    }

    public int getMoreY() {
        return moreY;
    }

    /**
     * Type 1 is the icon window and type 2 the more window; any other value does nothing. The
     * removal is wrapped because the view may not be attached, and the references are cleared
     * either way so the next create call inflates and adds a fresh window. closeImage is not
     * cleared here.
     */
    public final void removeFloatView(int type) {
        switch (type) {
            case 1: {
                if (windowManager != null && iconLayout != null) {
                    try {
                        windowManager.removeViewImmediate(iconLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                iconLayout = null;
                iconParent = null;
                iconImage = null;
                iconLayoutParams = null;
            }
            break;
            case 2 : {
                if (windowManager != null && moreLayout != null) {
                    try {
                        windowManager.removeViewImmediate(moreLayout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                moreLayout = null;
                moreParent = null;
                moreImage = null;
                moreLayoutParams = null;
            }
            break;
        }
    }

    /**
     * Builds each piece only when its field is null, so a second call without removeFloatView(1)
     * reuses the views and does not add the window twice. The touch listener is attached only when
     * the image is first looked up, and the window is added only when the params are first built.
     */
    public final void createIconView(final Activity activity) {
        Log.d("TSDK", "createFloatView called");
        this.activity = activity;
        if (iconLayout == null) {
            // The layout is resolved by name through ResourceUtils and inflated with the
            // application context.
            int layoutId = ResourceUtils.getResourceID(activity.getApplicationContext(), "R.layout.yxt_sdk_floating_icon_view");
            iconLayout = (RelativeLayout) View.inflate(activity.getApplicationContext(), layoutId, null);
        }
        if (iconParent == null) {
            iconParent = (RelativeLayout)ResourceUtils.getViewByParent(iconLayout,"R.id.yxt_float_parent");
        }
        if (iconImage == null) {
            iconImage = (ImageView)ResourceUtils.getViewByParent(iconLayout,"R.id.yxt_sdk_floating_icon");
            AlphaUtils.setAlpha(iconImage, ALPHA_DIM);
            // Picasso replaces the layout's image only when a URL is configured, and falls back to
            // the bundled drawable if loading fails.
            if(!GlobalConfig.getInstance().getFloatIconURL().equals("")) {
                Picasso.with(activity)
                        .load(GlobalConfig.getInstance().getFloatIconURL())
                        .error(ResourceUtils.getDrawable(activity, "R.drawable.yxt_floating_icon"))
                        .noFade()
                        .into(iconImage);
            }
            screenWidth = ScreenUtils.getScreenWidth(activity);

            iconImage.setOnTouchListener(new View.OnTouchListener() {
                // downX and downY hold the press point for the drag threshold; startX and startY
                // hold the last seen point for the per-move deltas and the snap side.
                int startX, startY, downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragging = false;
                            // Clears any -25dp edge tuck left by a previous snap, so the whole
                            // icon shows while it is touched.
                            resetMargins(1);
                            startX = downX = (int) event.getRawX();
                            startY = downY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (locked) {
                                return false;
                            }
                            AlphaUtils.setAlpha(iconImage, ALPHA_OPAQUE);
                            // The window is updated before this event's delta is added, so it
                            // shows the position from the previous MOVE; the newest delta is
                            // applied on the next move or by the snap.
                            windowManager.updateViewLayout(iconLayout, iconLayoutParams);
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            int dx = x - startX;
                            int dy = y - startY;
                            // Example: a press at (100, 200) and then a MOVE at (103, 204) add dx
                            // 3 and dy 4. The squared distance 9 + 16 = 25 exceeds 20, so this
                            // counts as a drag. A finger within about 4 px of the press stays a
                            // tap.
                            iconLayoutParams.x += dx;
                            iconLayoutParams.y += dy;
                            startX = x;
                            startY = y;
                            // Each MOVE compares the squared distance from the press against 20.
                            if (Math.abs((x - downX) * (x - downX)) + Math.abs((y - downY) * (y - downY)) > 20) {
                                dragging = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (dragging) {
                                dragging = false;
                                AlphaUtils.setAlpha(iconImage, ALPHA_DIM);
                                // snap to the nearer screen edge
                                if (startX < screenWidth / 2) {
                                    // With screenWidth 1080, a release at x 539 snaps left and one
                                    // at 541 snaps right. At exactly 540 neither branch runs, and
                                    // no snap is scheduled.
                                    scheduleSnap(1,"left");
                                } else if (startX > screenWidth / 2) {
                                    scheduleSnap(1,"right");
                                }
                                return false;
                            } else {
                                Log.d("TSDK", "float view clicked");
                                // A tap fires the listener; with no listener set, the tap is only
                                // logged.
                                if(iconClickListener != null) {
                                    AlphaUtils.setAlpha(iconImage, ALPHA_DIM);
                                    iconClickListener.onClick();
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        if (iconLayoutParams == null) {
            // Both the window manager and the token come from the activity, so the activity's
            // window must already be attached when this runs.
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            iconLayoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            iconLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            iconLayoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            // The icon's transparent parts show the game beneath.
            iconLayoutParams.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL lets touches outside the small window reach the game behind it, and
            // NOT_FOCUSABLE keeps key input with the game.
            iconLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // LEFT|TOP gravity makes x and y offsets from the top-left corner, which the drag
            // deltas and the snaps assume.
            iconLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            iconLayoutParams.x = 0;
            // Starts one pixel below the top third.
            iconLayoutParams.y = dm.heightPixels / 3 + 1;
            iconLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            iconLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            iconLayout.setVisibility(View.VISIBLE);
            windowManager.addView(iconLayout, iconLayoutParams);
        }
    }

    /**
     * Mirrors createIconView for the more window, with the same null-guarded building, and also
     * wires the close button. Unlike the icon, it loads no remote image.
     */
    public final void createMoreView(final Activity activity){
        Log.d("TSDK", "createMoreGameFloatView called");
        this.activity = activity;

        if (moreLayout == null) {
            int layoutId = ResourceUtils.getResourceID(activity.getApplicationContext(), "R.layout.yxt_sdk_floating_more_view");
            moreLayout = (RelativeLayout) View.inflate(activity.getApplicationContext(), layoutId, null);
        }
        if (moreParent == null) {
            moreParent = (LinearLayout)ResourceUtils.getViewByParent(moreLayout,"R.id.yxt_float_more_parent");
        }
        if (moreImage == null) {
            moreImage = (ImageView)ResourceUtils.getViewByParent(moreLayout,"R.id.yxt_sdk_floating_more");
            closeImage = (ImageView)ResourceUtils.getViewByParent(moreLayout,"R.id.yxt_sdk_floating_close");
            AlphaUtils.setAlpha(moreImage, ALPHA_DIM);

            // Close removes the more window through hideMoreView, on the UI thread of the stored
            // activity.
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMoreView();
                }
            });

            moreImage.setOnTouchListener(new View.OnTouchListener() {
                int startX, startY, downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dragging = false;
                            // resetMargins(2) restores zero margins on the more window's parent,
                            // the same margins its snap sets.
                            resetMargins(2);
                            startX = downX = (int) event.getRawX();
                            startY = downY = (int) event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (locked) {
                                return false;
                            }
                            AlphaUtils.setAlpha(moreImage, ALPHA_OPAQUE);
                            windowManager.updateViewLayout(moreLayout, moreLayoutParams);
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            int dx = x - startX;
                            int dy = y - startY;
                            moreLayoutParams.x += dx;
                            moreLayoutParams.y += dy;
                            // moreY trails the window's y by 50; at creation it equals y instead.
                            moreY = moreLayoutParams.y - 50;
                            startX = x;
                            startY = y;
                            if (Math.abs((x - downX) * (x - downX)) + Math.abs((y - downY) * (y - downY)) > 20) {
                                dragging = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (dragging) {
                                dragging = false;
                                AlphaUtils.setAlpha(moreImage, ALPHA_DIM);
                                // snap to the nearer screen edge
                                if (startX < screenWidth / 2) {
                                    scheduleSnap(2,"left");
                                } else if (startX > screenWidth / 2) {
                                    scheduleSnap(2,"right");
                                }
                                return false;
                            } else {
                                Log.d("TSDK", "float view clicked");
                                if(moreClickListener != null) {
                                    AlphaUtils.setAlpha(moreImage, ALPHA_DIM);
                                    moreClickListener.onClick();
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        if (moreLayoutParams == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            moreLayoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            moreLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            moreLayoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            moreLayoutParams.format = PixelFormat.RGBA_8888;
            moreLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            moreLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            moreLayoutParams.x = 0;
            // Starts just below mid-screen, and seeds moreY with the same value.
            moreLayoutParams.y = moreY = dm.heightPixels / 2 + 1;
            moreLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            moreLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            moreLayout.setVisibility(View.VISIBLE);
            windowManager.addView(moreLayout, moreLayoutParams);
        }
    }


    /**
     * Posts the snap 1500 ms later on a Handler bound to the calling thread's looper, which is the
     * UI thread when the touch listeners call it. By then the window may have been hidden, so the
     * runnable checks the params again and returns for a removed window or an unknown type.
     * Anything adjustPosition throws is printed, not propagated.
     */
    public final void scheduleSnap(final int type, final String direction) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    switch (type) {
                        case 1: {
                            if (iconLayoutParams == null) {
                                return;
                            }
                        }
                        break;
                        case 2 : {
                            if (moreLayoutParams == null) {
                                return;
                            }
                        }
                        break;
                        default:
                            return;
                    }
                    adjustPosition(type, direction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }

    /**
     * Replaces the parent's layout params with fresh WRAP_CONTENT ones with zero margins, undoing
     * an edge tuck. It does nothing if the parent is gone and ignores other types.
     */
    public final void resetMargins(final int type) {
        RelativeLayout.LayoutParams layoutParams;
        switch (type) {
            case 1 : {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                if(iconParent == null) return;
                iconParent.setLayoutParams(layoutParams);
            }
            break;
            case 2 : {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 0, 0);
                if(moreParent == null) return;
                moreParent.setLayoutParams(layoutParams);
            }
            break;
        }

    }

    /**
     * Sets the window's x to 0 for "left" and to screenWidth for any other direction, pushes that
     * to the window manager, then sets the inner parent's margins. Every field it needs is checked
     * first because it runs after the delay, possibly after removal.
     */
    public final void adjustPosition(final int type, final String direction) {
        RelativeLayout.LayoutParams layoutParams;
        switch (type) {
            case 1 : {
                if (activity == null || iconLayoutParams == null || windowManager == null || iconLayout == null) {
                    return;
                }
                if (direction.equals("left")) iconLayoutParams.x = 0;
                else iconLayoutParams.x = screenWidth;
                windowManager.updateViewLayout(iconLayout, iconLayoutParams);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (direction.equals("left")) {
                    // Pushes the icon 25dp past the left edge; the right snap below does the same
                    // through the right margin.
                    layoutParams.setMargins(-DensityUtils.dpToPx(activity.getResources(), 25.0F), 0, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, -DensityUtils.dpToPx(activity.getResources(), 25.0F), 0);
                }
                if(iconParent == null) return;
                iconParent.setLayoutParams(layoutParams);
            }
            break;
            case 2 : {
                if (activity == null || moreLayoutParams == null || windowManager == null || moreLayout == null) {
                    return;
                }
                if (direction.equals("left")) moreLayoutParams.x = 0;
                else moreLayoutParams.x = screenWidth;
                windowManager.updateViewLayout(moreLayout, moreLayoutParams);
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The more window is not tucked; its parent gets zero margins on either side.
                layoutParams.setMargins(0, 0, 0, 0);
                if(moreParent == null) return;
                moreParent.setLayoutParams(layoutParams);
            }
            break;
        }
    }

    /**
     * Hide the icon view of floating view
     */
    public void hideIconView(){
        // Does nothing if no create call ever stored an activity; otherwise the removal runs on
        // that activity's UI thread.
        Log.d("TSDK", "hide float view...");
        if(activity!= null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    removeFloatView(1);
                }
            });
        }
    }
    /**
     * Show the icon view of floating view
     */
    public void showIconView(final Activity activity){
        try {
            // Removing first forces a full rebuild, so the window is added again with the new
            // activity's token and its starting position. Exceptions from either step are printed
            // and swallowed.
            removeFloatView(1);
            createIconView(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide the more view of floating view
     */
    public void hideMoreView(){
        Log.d("TSDK", "hide more float view...");
        if(activity!= null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    removeFloatView(2);
                }
            });
        }
    }

    /**
     * Show the more view of floating view
     * @param activity current activity
     */
    public void showMoreView(final Activity activity){
        try {
            // The same rebuild as showIconView for type 2; creating the window seeds moreY again.
            removeFloatView(2);
            createMoreView(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
