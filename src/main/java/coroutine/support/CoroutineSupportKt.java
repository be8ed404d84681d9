/*
 * Starts a suspending computation through its continuation's interceptor with cancellable
 * dispatch; if starting throws, the exception is delivered to fatalCompletion as a failed result
 * and then rethrown to the caller.
 */
package coroutine.support;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineSupportKt {
    /**
     * Resumes continuation with a failure, then throws the same exception; the catch passes it, or
     * any throwable resumeWith itself raised, through sneakyThrow unchecked.
     */
    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        try {
            continuation.resumeWith(ResultKt.createFailure(exception));
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCoroutineCancellable(Continuation<? super Unit> receiver, Continuation<?> fatalCompletion) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(receiver), Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(fatalCompletion, e);
        }
    }

    public static final <R, T> void startCoroutineCancellableWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> receiver, R r, Continuation<? super T> fatalCompletion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(receiver, r, fatalCompletion)), Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(fatalCompletion, e);
        }
    }

    /**
     * Bit 4 of mask marks onCancellation as omitted, so it becomes null: mask 4 passes null, mask
     * 0 passes the given value.
     */
    public static void startCoroutineCancellableWithReceiver$default(Function2 receiver, Object r, Continuation fatalCompletion, Function1 onCancellation, int mask, Object unused) {
        startCoroutineCancellableWithReceiver(receiver, r, fatalCompletion, (mask & 4) != 0 ? null : onCancellation);
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
