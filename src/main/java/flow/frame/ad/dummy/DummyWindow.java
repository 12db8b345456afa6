/*
 * A Window subclass whose overrides nearly all do nothing or return false, zero or null, so code
 * that needs a Window can be given one with no surface, decor view, panels or input handling
 * behind it. Its one instance field is a WindowManager, stored by setWindowManager and handed back
 * by getWindowManager, which logs each call. Until setWindowManager is called, getWindowManager
 * returns null. findViewById defers to the platform, but any Throwable it raises is swallowed and
 * null is returned.
 */
package flow.frame.ad.dummy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import flow.frame.util.FlowLog;

public class DummyWindow extends Window {


    public static final String TAG = DummyWindow.class.getSimpleName();
    /**
     * Read only by getWindowManager, and null until setWindowManager runs.
     */
    private WindowManager mProxyWindowManager;

    /**
     * Constructor for main window of an activity.
     */
    public DummyWindow(Context context) {
        // Only the platform Window(Context) constructor runs, and no other state is set up.
        super(context);
    }

    @Override
    public void takeSurface(SurfaceHolder.Callback2 callback) {

    }

    @Override
    public void takeInputQueue(InputQueue.Callback callback) {

    }

    @Override
    public boolean isFloating() {
        // Always reported as a non-floating window, whatever flags or attributes are set.
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {

    }

    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    protected void onActive() {

    }

    @Override
    @Nullable
    public View getCurrentFocus() {
        // No focus is tracked, so there is never a focused view to return.
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setTitleColor(int textColor) {

    }

    @Override
    public void openPanel(int featureId, KeyEvent event) {

    }

    @Override
    public void togglePanel(int featureId, KeyEvent event) {

    }

    @Override
    public void closePanel(int featureId) {

    }

    @Override
    public void closeAllPanels() {

    }

    @Override
    public boolean performPanelShortcut(int featureId, int keyCode, KeyEvent event, int flags) {
        // No panels exist, so every panel shortcut or action is reported as not performed.
        return false;
    }

    @Override
    public boolean performPanelIdentifierAction(int featureId, int id, int flags) {
        return false;
    }

    @Override
    public void invalidatePanelMenu(int featureId) {

    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performContextMenuIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {

    }

    @Override
    public void setFeatureDrawableResource(int featureId, int resId) {

    }

    @Override
    public void setFeatureDrawableUri(int featureId, Uri uri) {

    }

    @Override
    public void setFeatureDrawable(int featureId, Drawable drawable) {

    }

    @Override
    public void setFeatureDrawableAlpha(int featureId, int alpha) {

    }

    @Override
    public void setFeatureInt(int featureId, int value) {

    }

    @Override
    public void takeKeyEvents(boolean get) {

    }

    /**
     * The superDispatch methods all return false, so every key, shortcut, touch, trackball and
     * generic motion event is reported as unhandled.
     */
    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchTrackballEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean superDispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public View getDecorView() {
        // No decor view is ever built, so this and peekDecorView both return null, and callers
        // must handle that.
        return null;
    }

    @Override
    public View peekDecorView() {
        return null;
    }

    @Override
    public Bundle saveHierarchyState() {
        // Nothing is saved, so restoreHierarchyState has no state to restore and ignores its
        // bundle.
        return null;
    }

    @Override
    public void restoreHierarchyState(Bundle savedInstanceState) {

    }

    @Override
    public void setChildDrawable(int featureId, Drawable drawable) {

    }

    @Override
    public void setChildInt(int featureId, int value) {

    }

    @Override
    public void setDecorCaptionShade(int decorCaptionShade) {

    }

    @Override
    public void setResizingCaptionDrawable(Drawable drawable) {

    }

    @Override
    public <T extends View> T findViewById(int id) {
        View v = null;
        try {
            // Any Throwable from the platform lookup is printed and caught here, leaving v null,
            // so callers get null and no exception.
            v = super.findViewById(id);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // An unchecked cast, so a wrong T fails only at the caller's assignment, while null passes
        // through unchanged.
        return (T) v;
    }

    @Override
    public void setVolumeControlStream(int streamType) {

    }

    @Override
    public int getVolumeControlStream() {
        // The stream passed to setVolumeControlStream is not stored, so 0 is returned every time.
        return 0;
    }

    /** Additional methods. */
    public void setWindowManager(WindowManager windowManager) {
        // Replaces any earlier manager, and a null argument is stored and later returned as-is.
        mProxyWindowManager = windowManager;
    }

    /*
     * @see android.view.Window#getWindowManager()
     */
    @Override
    public WindowManager getWindowManager() {
        // Logged at error level on every call, so each lookup of the window manager shows up in
        // the log.
        FlowLog.e(TAG, "getWindowManager");
        return mProxyWindowManager;
    }

    @Override
    public void setStatusBarColor(int color) {

    }

    @Override
    public int getStatusBarColor() {
        // The colour setters store nothing, so both colour getters always return 0.
        return 0;
    }

    @Override
    public void setNavigationBarColor(int color) {

    }

    @Override
    public int getNavigationBarColor() {
        return 0;
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        return null;
    }

    // Hidden abstract members of the platform's Window (left out of the public SDK), no-ops too.
    public void alwaysReadCloseOnTouchAttr() {
    }

    public void clearContentView() {
    }

    public void onMultiWindowModeChanged() {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }
}
