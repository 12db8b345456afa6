/*
 * Abstract base for an ad option that is tied to one or more AdType values and a log tag. Its
 * lifecycle hooks canUse, prepare, onLoaded, isAvailable and destroy default to permissive no-ops,
 * so a subclass overrides only what it needs but must supply resolveClasses and canHandle.
 * onAttach passes the resolveClasses result to tellClass, which only logs each class.
 * tellClientClass loads classes by name through the application's class loader, so a class that
 * cannot be found surfaces as an exception thrown to the caller.
 */
package flow.frame.ad.opt;

import android.app.Application;
import android.support.annotation.Size;

import flow.frame.ad.AdType;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;
import flow.frame.lib.IAdHelper;
import flow.frame.util.DataUtil;
import flow.frame.util.FlowLog;

@SuppressWarnings("all")
public abstract class AbsAdOpt {

    public static final String TAG = AbsAdOpt.class.getSimpleName();

    protected final AdType[] mAdTypes;

    private final String mTag;

    public AbsAdOpt(String tag, @Size(min = 1) AdType... types) {
        this.mTag = tag;
        // The varargs array is kept as given and returned unchanged by getAdTypes.
        this.mAdTypes = types;
    }

    public AdType[] getAdTypes() {
        return mAdTypes;
    }

    public String getTag() {
        return mTag;
    }

    protected void tellClass(Class... clss) throws Throwable {
        int len = DataUtil.getSize(clss);
        for (int i = 0; i < len; i++) {
            FlowLog.d(mTag, "tellClass: 类路径存在 ：", clss[i]);
        }
    }

    protected void tellClientClass(Application context, String... clsNames) throws Throwable {
        if (context == null) {
            // A null application fails fast, before any class is looked up.
            throw new IllegalStateException("Unable to fetch application instance");
        }
        ClassLoader cl = context.getClassLoader();
        int len = DataUtil.getSize(clsNames);
        for (int i = 0; i < len; i++) {
            String clsName = clsNames[i];
            // loadClass throws for a name it cannot find, so the loop stops at the first missing
            // class and later names go unchecked.
            cl.loadClass(clsName);
            FlowLog.d(TAG, "tellClientClass: 类路径存在：", clsName);
        }
    }

    public boolean canUse(AdRequester requester, Object state) {
        return true;
    }

    public void destroy(AdRequester requester, Object state) {
    }

    public void prepare(AdRequester requester, IAdHelper.IAdLoader loader) {
    }

    public boolean isAvailable(LoadedAd ad) {
        return true;
    }

    public void onLoaded(AdRequester requester, LoadedAd ad) {
    }

    public void onAttach(AdRequester requester) throws Throwable {
        // A subclass's own classes are resolved here, so a missing class throws from
        // resolveClasses before anything is logged.
        tellClass(resolveClasses());
    }

    protected abstract Class[] resolveClasses();

    public abstract boolean canHandle(Object state);
}
