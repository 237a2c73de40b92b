/*
 * Queues work so each item is chained after the one before it. Every enqueue or submit builds its
 * task from the current tail and makes that task the new tail. The lock guards this
 * read-and-replace, so two callers never chain onto the same tail.
 */
package tasks.util;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import callbacks.CompletionListener;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class SerialExecutor implements Executor {
    private final ExecutorService executor;
    private final Object lock = new Object();
    /**
     * Initial tail that the first enqueue or submit chains onto; each call replaces it with the
     * task it builds.
     */
    private Task tail = Tasks.d(null);

    SerialExecutor(ExecutorService executorService) {
        this.executor = executorService;
    }

    public ExecutorService getExecutor() {
        return this.executor;
    }

    @Override // java.util.concurrent.Executor
    public void execute(Runnable runnable) {
        // Hands the runnable straight to the executor without touching tail, so it is not ordered
        // against enqueued or submitted work.
        this.executor.execute(runnable);
    }

    public Task enqueue(final Runnable runnable) {
        Task next;
        synchronized (this.lock) {
            next = this.tail.j(this.executor, new CompletionListener() {
                @Override // callbacks.CompletionListener
                public Task then(Task task) {
                    runnable.run();
                    return Tasks.d(null);
                }
            });
            this.tail = next;
        }
        return next;
    }

    public Task submit(final Callable callable) {
        Task next;
        synchronized (this.lock) {
            next = this.tail.j(this.executor, new CompletionListener() {
                @Override // callbacks.CompletionListener
                public Task then(Task task) {
                    try {
                        return (Task) callable.call();
                    } catch (Throwable thrown) {
                        // The RuntimeException return type lets this line be written as a throw;
                        // sneakyThrow itself always throws, so nothing is ever returned.
                        throw sneakyThrow(thrown);
                    }
                }
            });
            this.tail = next;
        }
        return next;
    }

    // Rethrows the callable's exception unchanged, even when it is checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
