// Stand-in for Play services Tasks: makes finished tasks, which other stand-ins hand back.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        System.out.println("[stand-in Tasks] forResult " + result);
        return new CompletedTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        System.out.println("[stand-in Tasks] forException " + e);
        return new CompletedTask<>(null, e);
    }
}
