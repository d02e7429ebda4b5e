/*
 * Pins down the Promise contract from the caller's side. A DirectResolver maps both outcomes to a
 * value, and a SimplePromiseResolver adopts the promise it returns and lets a rejection pass it
 * untouched. A deferred settles only once, done still fires when added after settling, and an
 * exception thrown in a resolver rejects the next promise. Every outcome is written to log through
 * record, so each test compares the whole sequence as one string.
 */
package me.galterix.utils.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.SimplePromiseResolver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromiseTest {

    private final List<String> log = new ArrayList<>();

    private <T> DoneResolver<T> record() {
        return new DoneResolver<T>() {
            @Override
            public void callback(Exception e, T value) {
                log.add(e != null ? "error " + e.getMessage() : "value " + value);
            }
        };
    }

    @Test
    public void thenChainsAdoptReturnedPromisesAndDoneSeesTheEnd() {
        final PromiseDeferred<Integer> first = PromiseDeferred.make();
        final PromiseDeferred<String> inner = PromiseDeferred.make();
        // Traced with 21: the DirectResolver doubles it to 42, and the second step logs "got 42"
        // and returns inner. end then stays pending until inner settles.
        Promise<String> end = first.promise()
                .then(new DirectResolver<Integer, Integer>() {
                    @Override
                    public Integer resolve(Integer v) {
                        return v * 2;
                    }

                    @Override
                    public Integer reject(Exception e) {
                        return -1;
                    }
                })
                .then(new SimplePromiseResolver<Integer, String>() {
                    @Override
                    public Promise<String> resolve(Integer v) {
                        log.add("got " + v);
                        return inner.promise();
                    }
                });
        // Added before anything settles, so it fires when inner settles.
        end.done(this.<String>record());

        first.resolve(21);
        assertEquals("[got 42]", log.toString());
        inner.resolve("done");
        // Only the first settlement counts: the later resolve and reject of inner are ignored, and
        // end keeps "done".
        inner.resolve("again");
        inner.reject(new Exception("late"));
        // A done added after settling is still called, with the kept value.
        end.done(this.<String>record());
        assertEquals("[got 42, value done, value done]", log.toString());
        assertTrue(first.done());
    }

    @Test
    public void rejectSkipsPromiseResolversAndDirectResolverRecovers() {
        PromiseDeferred<Integer> d = PromiseDeferred.make();
        // This resolver has only a resolve step. On rejection it is skipped, and passed carries
        // the same error.
        Promise<String> passed = d.promise().then(new SimplePromiseResolver<Integer, String>() {
            @Override
            public Promise<String> resolve(Integer v) {
                log.add("not called");
                return Promise.resolve("x");
            }
        });
        passed.done(this.<String>record());
        Promise<Integer> recovered = passed.then(new DirectResolver<String, Integer>() {
            @Override
            public Integer resolve(String s) {
                return 0;
            }

            @Override
            public Integer reject(Exception e) {
                return 7;
            }
        });
        // Rejecting d logs "error boom" through passed. The DirectResolver's reject then turns
        // that rejection into 7 on recovered.
        d.reject(new Exception("boom"));
        recovered.done(this.<Integer>record());
        // Promise.reject creates a promise that is already rejected, so done logs at once.
        Promise.<Integer>reject(new IllegalStateException("now")).done(this.<Integer>record());
        assertEquals("[error boom, value 7, error now]", log.toString());
        // cast returns the very same object, not a wrapper.
        assertSame(passed, passed.cast());
    }

    @Test
    public void throwingResolverRejectsTheNextPromise() {
        Promise.resolve("a").then(new DirectResolver<String, String>() {
            @Override
            public String resolve(String s) {
                // The thrown exception becomes the rejection of the promise that then returns,
                // with its message kept.
                throw new IllegalArgumentException("bad " + s);
            }

            @Override
            public String reject(Exception e) {
                return null;
            }
        }).done(this.<String>record());
        assertEquals("[error bad a]", log.toString());
    }
}
