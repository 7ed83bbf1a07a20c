/*
 * Checks that MainThreadRunnable.run passes its context, tid list and flag through to the
 * MainHandler stub, which logs them under tag ALP. It also checks that a failure inside run is
 * caught rather than thrown, and that it writes a log line only when debug mode is on.
 */
package com.alipay.mobilesecuritysdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** The security collection run. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadRunnableTest {

    @Test
    public void handsContextTidsAndFlagToMainHandler() {
        Application app = RuntimeEnvironment.getApplication();
        new MainThreadRunnable(app, Arrays.asList("t1", "t2"), true).run();
        List<LogItem> logs = ShadowLog.getLogsForTag("ALP");
        assertEquals(1, logs.size());
        // List.toString gives the "[t1, t2]" form that appears in the stub's Log.i message.
        assertEquals("collect " + app.getPackageName() + " tid=[t1, t2] collected=true", logs.get(0).msg);
    }

    @Test
    public void failureIsSwallowedAndLoggedOnlyInDebug() {
        ShadowLog.setLoggable("ALP", Log.INFO);
        // A null context makes the stub handler throw on getPackageName. At INFO the stub's
        // isDebug is false, so the error is swallowed without a log line.
        new MainThreadRunnable(null, Arrays.asList("t1"), false).run();
        assertTrue(ShadowLog.getLogsForTag("ALP").isEmpty());

        ShadowLog.setLoggable("ALP", Log.DEBUG);
        new MainThreadRunnable(null, Arrays.asList("t1"), false).run();
        List<LogItem> logs = ShadowLog.getLogsForTag("ALP");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.startsWith("mainThread error :"));
    }
}
