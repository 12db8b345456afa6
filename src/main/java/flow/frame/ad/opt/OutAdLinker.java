/*
 * Subclasses call the protected invoke methods from an outside SDK's listener. Each one fetches
 * the loader through outLoader and forwards the event with its argument unchanged; when no loader
 * is set, it only logs an error. The loader can be swapped at any time, and later events go to the
 * new one.
 */
package flow.frame.ad.opt;

import flow.frame.lib.IAdHelper;
import flow.frame.util.FlowLog;

/**
 * Joins an outside SDK's listener to the loader that its caller hands in with setOutLoader: each
 * invoke goes on to that loader. With no loader handed in, the event is only logged.
 */
public class OutAdLinker {

    private final String mTag;
    /**
     * volatile, so a loader set on one thread is seen by SDK callbacks that run on another.
     */
    private volatile IAdHelper.IAdLoader mOutLoader;

    public OutAdLinker(String tag) {
        mTag = tag;
    }

    public void setOutLoader(IAdHelper.IAdLoader loader) {
        mOutLoader = loader;
    }

    private IAdHelper.IAdLoader outLoader(String event) {
        // Read once into a local, so the null check and the call that follows use the same loader
        // even if setOutLoader runs in between.
        IAdHelper.IAdLoader loader = mOutLoader;
        if (loader == null) {
            FlowLog.e(mTag, event, ": no loader handed in");
        }
        return loader;
    }

    protected void invokeOutLoadSuccess(boolean flag) {
        IAdHelper.IAdLoader loader = outLoader("loadSuccess");
        if (loader != null) {
            loader.onAdLoadSuccess(flag);
        }
    }

    protected void invokeOutLoadFailed(int code) {
        IAdHelper.IAdLoader loader = outLoader("loadFailed");
        if (loader != null) {
            loader.onAdLoadFailed(code);
        }
    }

    protected void invokeOutLoaderOnAdShowed() {
        IAdHelper.IAdLoader loader = outLoader("adShowed");
        if (loader != null) {
            loader.onAdShowed();
        }
    }

    protected void invokeOutLoaderOnAdClicked() {
        IAdHelper.IAdLoader loader = outLoader("adClicked");
        if (loader != null) {
            loader.onAdClicked();
        }
    }

    protected void invokeOutLoaderOnAdClosed() {
        IAdHelper.IAdLoader loader = outLoader("adClosed");
        if (loader != null) {
            loader.onAdClosed();
        }
    }

    protected void invokeOutLoaderOnAdVideoPlayFinish() {
        IAdHelper.IAdLoader loader = outLoader("adVideoPlayFinish");
        if (loader != null) {
            loader.onAdVideoPlayFinish();
        }
    }
}
