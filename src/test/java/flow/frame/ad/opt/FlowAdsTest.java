/*
 * Tests the flow.frame ad layer. The GDT interstitial and reward linkers turn SDK callbacks into
 * IAdLoader events, and Appmonet initialises once and only with a key. AbsAdOpt checks and logs
 * classes, and DummyWindow keeps a window manager but holds no views. Loader records each event as
 * a string, and log checks read ShadowLog by tag.
 */
package flow.frame.ad.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flow.frame.ad.AdType;
import flow.frame.ad.dummy.DummyWindow;
import flow.frame.ad.opt.gdt.GDTInterstitialLinker;
import flow.frame.ad.opt.gdt.GDTRewardLinker;
import flow.frame.ad.opt.mopub.Appmonet;
import flow.frame.ad.requester.AdRequester;
import flow.frame.lib.IAdHelper;

@RunWith(RobolectricTestRunner.class)
public class FlowAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's loader: records what reaches it. */
    private static class Loader implements IAdHelper.IAdLoader {
        /**
         * Events in arrival order; each test compares the whole list.
         */
        final List<String> events = new ArrayList<>();

        public void onAdLoadSuccess(boolean flag) { events.add("loaded " + flag); }
        public void onAdLoadFailed(int code) { events.add("failed " + code); }
        public void onAdShowed() { events.add("showed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdVideoPlayFinish() { events.add("finished"); }
    }

    /**
     * A minimal AbsAdOpt whose two resolved classes both exist, so onAttach logs each as found;
     * canHandle accepts any state.
     */
    private static class Opt extends AbsAdOpt {
        Opt() {
            super("OptTag", new AdType());
        }

        protected Class[] resolveClasses() {
            return new Class[]{String.class, AdType.class};
        }

        public boolean canHandle(Object state) {
            return true;
        }
    }

    private static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void interstitialEventsReachHandedInLoader() {
        Loader loader = new Loader();
        GDTInterstitialLinker linker = new GDTInterstitialLinker();
        linker.setOutLoader(loader);
        // onNoAD gives a failure with the error's code. Receive gives "loaded false", exposure
        // gives "showed", and opened and left-application add nothing.
        linker.onNoAD(new AdError(5004, "no fill"));
        linker.onADReceive();
        linker.onADExposure();
        linker.onADOpened();
        linker.onADClicked();
        linker.onADLeftApplication();
        linker.onADClosed();
        assertEquals(Arrays.asList("failed 5004", "loaded false", "showed", "clicked", "closed"),
                loader.events);
    }

    @Test
    public void rewardVideoEventsReachHandedInLoader() {
        Loader loader = new Loader();
        // A shared singleton: setOutLoader replaces whatever loader an earlier use left on it.
        GDTRewardLinker linker = GDTRewardLinker.INSTANCE;
        linker.setOutLoader(loader);
        // Of nine callbacks, six produce events. Load and cache give one "loaded false", show and
        // expose give one "showed", onReward adds nothing, and completion gives "finished".
        linker.onADLoad();
        linker.onVideoCached();
        linker.onADShow();
        linker.onADExpose();
        linker.onReward();
        linker.onADClick();
        linker.onVideoComplete();
        linker.onADClose();
        linker.onError(new AdError(4011, "timeout"));
        assertEquals(Arrays.asList("loaded false", "showed", "clicked", "finished", "closed",
                "failed 4011"), loader.events);
    }

    @Test
    public void appMonetInitialisesOnceAndOnlyWithKey() {
        // A null key logs nothing. The first key initialises the SDK and the second call is
        // ignored, so exactly one init line appears.
        Appmonet.initMonet(app, null);
        assertEquals(0, logs("AppMonetSdk").size());
        Appmonet.initMonet(app, "key1");
        Appmonet.initMonet(app, "key2");
        assertEquals(Arrays.asList("init applicationId=key1 disableBannerListener=true"),
                logs("AppMonetSdk"));
    }

    @Test
    public void adOptTellsResolvedClassesAndChecksClientClasses() throws Throwable {
        Opt opt = new Opt();
        // onAttach logs each resolved class under the tag passed to the constructor.
        opt.onAttach(new AdRequester());
        assertEquals(Arrays.asList("tellClass: 类路径存在 ：class java.lang.String",
                "tellClass: 类路径存在 ：class flow.frame.ad.AdType"), logs("OptTag"));

        try {
            // Names are checked in order, and each one found is logged. The first missing name is
            // thrown as a ClassNotFoundException with that name as its message, so
            // "java.lang.String" after it is never checked.
            opt.tellClientClass(app, "flow.frame.ad.opt.OutAdLinker", "no.such.Cls", "java.lang.String");
            fail();
        } catch (ClassNotFoundException e) {
            assertEquals("no.such.Cls", e.getMessage());
        }
        assertEquals(Arrays.asList("tellClientClass: 类路径存在：flow.frame.ad.opt.OutAdLinker"),
                logs(AbsAdOpt.TAG));
        try {
            // A null context is rejected with IllegalStateException.
            opt.tellClientClass(null, "java.lang.String");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void dummyWindowKeepsWindowManagerAndFindsNoViews() {
        // DummyWindow returns the window manager it was given. Content and panel calls leave no
        // views, so the decor view and lookups are null.
        DummyWindow window = new DummyWindow(app);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        window.setWindowManager(wm);
        assertSame(wm, window.getWindowManager());
        window.setContentView(new View(app));
        window.openPanel(0, null);
        assertNull(window.getDecorView());
        assertNull(window.findViewById(android.R.id.content));
    }
}
