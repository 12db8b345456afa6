/*
 * Tests AdManager's ad-bean loading and its show and click statistics, and AdStateMsg's failure
 * messages. It checks listener callbacks and the messages logged under the SubscribeSdk and
 * AdSdkApi tags, read back through ShadowLog. AdSdkManager.sIsInit is static; the first test sets
 * it false and then true again.
 */
package com.syvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.format.DateUtils;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.bean.ModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the messages logged under one tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void loadAdBeanFailsBeforeSdkInitAndLoadsAfter() {
        // sIsInit is already true when the test starts.
        assertTrue(AdSdkManager.sIsInit);
        final List<Object> results = new ArrayList<>();
        AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean isCache, AdModuleInfoBean bean) {
                results.add(bean.getModuleDataItemBean().getModuleId() + " " + bean.getAdInfoList());
            }

            @Override
            public void onAdFail(int statusCode) {
                results.add(statusCode);
            }
        };
        // With the SDK marked uninitialised, loadAdBean calls onAdFail(-10) at once and logs the
        // failure message for -10.
        AdSdkManager.sIsInit = false;
        AdManager.getInstance(app).loadAdBean(5, 2, listener);
        assertEquals(Arrays.<Object>asList(-10), results);
        assertEquals(Arrays.asList("wrongMessage -10"), logs("SubscribeSdk"));

        // Installed two days ago: the load asks for the third day of use.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS - 60000;
        AdSdkManager.sIsInit = true;
        // Install time is set two days plus one minute back; the minute keeps the elapsed time
        // just past two whole days. The load then returns module 5 with two ads, since the count
        // is 2, and logs tab 5, organic channel, userfrom 0 and cdays 3.
        AdManager.getInstance(app).loadAdBean(5, 2, listener);
        assertEquals(Arrays.<Object>asList(-10, "5 [ad 5#0, ad 5#1]"), results);
        assertEquals(Arrays.asList("load module 5 tab 5 buychannel organic userfrom 0 cdays 3 count 2"),
                logs("AdSdkApi"));
    }

    @Test
    public void statisticsGoToSdkSourceOrAdInfoAndSkipMissingBeans() {
        // There are three kinds of wrapper: own ads (type 1, with an AdInfoBean list), SDK ads
        // (type 2, with one source) and SDK ads with an empty source list.
        AdWrapper own = new AdWrapper();
        own.mBean = new AdModuleInfoBean(1, new ModuleDataItemBean(5),
                Arrays.asList(new AdInfoBean(5, 0), new AdInfoBean(5, 1)), null);
        AdWrapper sdk = new AdWrapper();
        sdk.mBean = new AdModuleInfoBean(2, new ModuleDataItemBean(7), null,
                Arrays.asList(new SdkAdSourceAdWrapper("fb1", "native")));
        AdWrapper sdkWithoutSource = new AdWrapper();
        sdkWithoutSource.mBean = new AdModuleInfoBean(2, new ModuleDataItemBean(8), null,
                Collections.<SdkAdSourceAdWrapper>emptyList());

        // Own ads report their first AdInfoBean, and SDK ads report their first source. An empty
        // source list, a null wrapper or a wrapper with no bean logs nothing, so only four lines
        // appear.
        AdManager.showAdStatistic(app, 5, own);
        AdManager.clickAdStatistic(app, 5, own);
        AdManager.showAdStatistic(app, 7, sdk);
        AdManager.clickAdStatistic(app, 7, sdk);
        AdManager.showAdStatistic(app, 8, sdkWithoutSource);
        AdManager.clickAdStatistic(app, 8, sdkWithoutSource);
        AdManager.showAdStatistic(app, 9, null);
        AdManager.clickAdStatistic(app, 9, null);
        AdManager.showAdStatistic(app, 9, new AdWrapper());
        AdManager.clickAdStatistic(app, 9, new AdWrapper());

        assertEquals(Arrays.asList("show ad 5#0 tab 5", "click ad 5#0 tab 5",
                "show module 7 source fb1 native tab 7", "click module 7 source fb1 native tab 7"), logs("AdSdkApi"));
    }

    @Test
    public void failMessagesNameCodes17To22AndNumberOthers() {
        // Codes 17 through 22 log fixed text; 16 and 23 on either side log the bare number.
        for (int state = 16; state <= 23; state++) {
            AdStateMsg.showAdFailMsg(state);
        }
        assertEquals(Arrays.asList("wrongMessage 16", "wrongMessage 网络错误", "wrongMessage 请求错误",
                "wrongMessage 模块下线", "wrongMessage 获取广告控制信息列表为空", "wrongMessage 获取广告信息列表为空",
                "wrongMessage 客户端取消继续加载广告", "wrongMessage 23"), logs("SubscribeSdk"));
    }
}
