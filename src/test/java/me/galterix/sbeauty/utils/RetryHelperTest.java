/*
 * Checks RetryHelper's retry timing, a second caller joining a running retry, giving up, and
 * waiting for the network, along with DelayCounter spacing and ConnectivityObserver change
 * reports. Time moves only when Robolectric's main looper is idled. Connectivity changes by
 * replacing the shadow's active network and broadcasting CONNECTIVITY_ACTION. The task factory
 * counts calls in attempts, and record appends each promise's outcome to log, so each test reads
 * its whole history from these two fields.
 */
package me.galterix.sbeauty.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;
import me.galterix.utils.async.resolver.PromiseDeferred;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new ArrayList<>();
    /**
     * Shared by every task a test creates, so it has to be reset to 0 before a new helper starts
     * counting.
     */
    private int attempts;

    /** Fails until the given attempt, then resolves with the attempt number. */
    private PromiseFactory<String> task(final int succeedAt) {
        return new PromiseFactory<String>() {
            @Override
            public void run(Promise.Locker<String> locker) {
                // With succeedAt 3, calls 1 and 2 reject with "fail 1" and "fail 2" and call 3
                // resolves "ok 3"; with succeedAt 99 no call within these tests succeeds.
                attempts++;
                if (attempts < succeedAt) {
                    locker.reject(new Exception("fail " + attempts));
                } else {
                    locker.resolve("ok " + attempts);
                }
            }
        };
    }

    private void record(Promise<String> p) {
        p.done((e, v) -> log.add(e != null ? e.getMessage() : v));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // Changing the shadow alone notifies nobody. The broadcast, followed by idling the main
        // looper, delivers the change to registered receivers at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void retriesAfterTheIntervalUntilTheTaskSucceeds() {
        record(new RetryHelper<>(app, task(3), RetryHelper.FailoverPolicy.BASIC_RETRY).execute());
        // The first attempt runs synchronously inside execute.
        assertEquals(1, attempts);
        // The waits observed are 2000 ms, then 4000 ms. So after 5999 ms in total the third
        // attempt has not run, and after 6000 ms it has succeeded.
        idleFor(2000);
        assertEquals(2, attempts);
        idleFor(3999);
        assertEquals(2, attempts);
        idleFor(1);
        assertEquals("[ok 3]", log.toString());
    }

    @Test
    public void aSecondCallerSettlingItsUnstartedDeferredLeavesTheRunningRetriesAlone() {
        RetryHelper<String> helper = new RetryHelper<>(app, task(2), RetryHelper.FailoverPolicy.BASIC_RETRY);
        record(helper.execute());
        PromiseDeferred<String> other = PromiseDeferred.make();
        // This caller brings its own deferred. Rejecting it from outside ends only this caller
        // ("given up"), while the first keeps its retries and gets "ok 2" after 2000 ms.
        record(helper.execute(other));
        other.reject(new Exception("given up"));
        idleFor(2000);
        assertEquals("[given up, ok 2]", log.toString());
    }

    @Test
    public void givesUpWithTheLastErrorAndWaitsForTheNetworkBeforeRetrying() {
        record(new RetryHelper<>(app, task(99), RetryHelper.FailoverPolicy.BASIC_RETRY).execute());
        // Within 60 s, BASIC_RETRY stops after three attempts and passes on the last error, "fail
        // 3".
        idleFor(60000);
        assertEquals("[fail 3]", log.toString());

        attempts = 0;
        setConnected(false);
        // While offline, FOREVER_3_SECONDS makes only the first attempt in 60 s. Coming back
        // online alone triggers the second attempt, which succeeds without any further idling.
        record(new RetryHelper<>(app, task(2), RetryHelper.FailoverPolicy.FOREVER_3_SECONDS).execute());
        idleFor(60000);
        assertEquals(1, attempts);
        setConnected(true);
        assertEquals("[fail 3, ok 2]", log.toString());
    }

    @Test
    public void delayCounterSpacesRunsByItsInterval() {
        PromiseFactory<Long> stamped = DelayCounter.get("test", 1000).transform(new PromiseFactory<Long>() {
            @Override
            public void run(Promise.Locker<Long> locker) {
                locker.resolve(SystemClock.elapsedRealtime());
            }
        });
        idleFor(1000); // the clock starts near 0, as if the counter had just run
        long start = SystemClock.elapsedRealtime();
        PromiseDeferred<Long> first = PromiseDeferred.make();
        PromiseDeferred<Long> second = PromiseDeferred.make();
        // Both runs start at the same moment: the first resolves at once with offset 0, and the
        // second is held back one interval, to +1000.
        stamped.make(first).done((e, t) -> log.add("first +" + (t - start)));
        stamped.make(second).done((e, t) -> log.add("second +" + (t - start)));
        assertEquals("[first +0]", log.toString());
        idleFor(1000);
        assertEquals("[first +0, second +1000]", log.toString());
    }

    @Test
    public void connectivityObserverReportsOnlyRealChanges() {
        List<Boolean> changes = new ArrayList<>();
        // changes::add receives each reported connected state.
        ConnectivityObserver observer = new ConnectivityObserver(app, changes::add);
        setConnected(true);
        // Registered while already connected, so the next connected broadcast is not a change;
        // only the switch to false and the later switch to true are reported.
        observer.register();
        setConnected(true);
        setConnected(false);
        setConnected(false);
        setConnected(true);
        // After unregistering, the final change to false is not delivered.
        observer.unregister();
        setConnected(false);
        assertEquals("[false, true]", changes.toString());
    }
}
