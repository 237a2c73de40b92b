/*
 * Combines two tasks into one. A single listener is attached to both, passes the first result or
 * error it sees on to completion, and shares an AtomicBoolean so the cancel path fires only on its
 * second visit.
 */
package tasks.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.tasks.a_2;
import com.google.android.gms.tasks.b_2;

import callbacks.CompletionListener;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskUtils {
    /**
     * Runs each runnable at once on the calling thread, so the listener runs on whichever thread
     * delivers it, with no hop to another thread.
     */
    private static final Executor directExecutor = new Executor() {
        @Override // java.util.concurrent.Executor
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    };

    // Completes with the first task that succeeds or fails; cancels only once both were cancelled.
    public static Task race(Task first, Task second) {
        final a_2 cancellation = new a_2();
        final b_2 completion = new b_2(cancellation.b());
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        CompletionListener completionListener = new CompletionListener() {
            @Override // callbacks.CompletionListener
            public final Task then(Task completed) {
                if (completed.p()) {
                    completion.e(completed.l());
                } else if (completed.k() != null) {
                    completion.d(completed.k());
                } else if (atomicBoolean.getAndSet(true)) {
                    cancellation.a();
                }
                return Tasks.d(null);
            }
        };
        Executor executor = directExecutor;
        first.j(executor, completionListener);
        second.j(executor, completionListener);
        return completion.a();
    }
}
