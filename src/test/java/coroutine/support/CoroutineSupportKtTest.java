/*
 * Calls the Kotlin coroutine-start functions of CoroutineSupportKt from Java. Each test hands them
 * a Completion, which waits on a CompletableFuture for the result the coroutine resumes it with.
 * The tests cover a receiver block, dispatching through the context's dispatcher, a throw while
 * starting, and the $default form, whose mask decides whether the handler argument is used.
 */
package coroutine.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import org.junit.Test;

public class CoroutineSupportKtTest {
    /** A completion that keeps the result it is resumed with. */
    private static final class Completion implements Continuation<Object> {
        private final CoroutineContext context;
        /**
         * A future, so the test thread can wait while the result comes from the dispatcher's
         * thread.
         */
        private final CompletableFuture<Object> result = new CompletableFuture<>();

        Completion(CoroutineContext context) {
            this.context = context;
        }

        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object value) {
            // value is a Kotlin Result in boxed form: the plain value on success, or a failure
            // wrapper that ResultKt.throwOnFailure unwraps.
            result.complete(value);
        }

        Object value() throws Exception {
            // Throws TimeoutException if nothing resumes this within five seconds.
            return result.get(5, TimeUnit.SECONDS);
        }
    }

    /** A coroutine that answers the name of the thread it runs on. */
    private static Continuation<Unit> threadName(Completion completion) {
        // Wraps the lambda as a suspend function without starting it. It takes its context, and so
        // its dispatcher, from the completion, and it returns the thread name without suspending.
        return IntrinsicsKt.createCoroutineUnintercepted(
                (Function1<Continuation<? super Object>, Object>) continuation -> Thread.currentThread().getName(),
                completion);
    }

    @Test
    public void theBlockRunsWithItsReceiverAndCompletes() throws Exception {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        CoroutineSupportKt.startCoroutineCancellableWithReceiver(
                (receiver, continuation) -> receiver + " ran", "block", completion, null);
        assertEquals("block ran", completion.value());
    }

    @Test
    public void theCoroutineRunsOnItsDispatcher() throws Exception {
        // A named thread lets the reported thread name prove where the coroutine ran.
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> new Thread(task, "dispatcher"));
        // The coroutine's context comes from this completion, so its dispatcher is the one built
        // from the executor.
        Completion completion = new Completion(ExecutorsKt.from(executor));
        // The second completion only receives failures during start-up, and none happens here.
        CoroutineSupportKt.startCoroutineCancellable(threadName(completion), new Completion(EmptyCoroutineContext.INSTANCE));
        assertEquals("dispatcher", completion.value());
        executor.shutdown();
    }

    @Test
    public void aThrowWhileStartingReachesFatalCompletionAndTheCaller() {
        IllegalStateException refused = new IllegalStateException("refused");
        // Every dispatch throws, so starting fails before the coroutine body runs.
        CoroutineDispatcher refusing = new CoroutineDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable block) {
                throw refused;
            }
        };
        Completion fatal = new Completion(EmptyCoroutineContext.INSTANCE);
        assertSame(refused, assertThrows(IllegalStateException.class,
                () -> CoroutineSupportKt.startCoroutineCancellable(threadName(new Completion(refusing)), fatal)));
        // The same exception is also given to the fatal completion as a failure, which
        // throwOnFailure rethrows.
        assertSame(refused, assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(fatal.value())));
    }

    @Test
    public void theDefaultFormWithBitFourPassesNoCancellationHandler() {
        // A Job with no parent, cancelled straight away, so a cancellable start sees it as
        // cancelled.
        Job cancelled = JobKt.Job(null);
        cancelled.cancel((CancellationException) null);
        // Unconfined dispatches on the calling thread, so any handler call has happened by the
        // time each start returns.
        CoroutineContext context = cancelled.plus(Dispatchers.getUnconfined());
        List<Throwable> handled = new ArrayList<>();
        Function1<Throwable, Unit> handler = cause -> {
            handled.add(cause);
            return Unit.INSTANCE;
        };
        // Mask 4 makes the handler argument take its default, so the handler is not called and the
        // count stays 0.
        CoroutineSupportKt.startCoroutineCancellableWithReceiver$default(
                (receiver, continuation) -> receiver, "value", new Completion(context), handler, 4, null);
        assertEquals(0, handled.size());
        // Mask 0 keeps the handler, and the cancelled job makes it run once.
        CoroutineSupportKt.startCoroutineCancellableWithReceiver$default(
                (receiver, continuation) -> receiver, "value", new Completion(context), handler, 0, null);
        assertEquals(1, handled.size());
    }
}
