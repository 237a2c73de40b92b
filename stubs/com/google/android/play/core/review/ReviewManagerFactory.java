// Stand-in for Play In-App Review: a manager whose request succeeds and whose flow finishes at once (no store UI here).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        System.out.println("[stand-in ReviewManagerFactory] create " + context.getPackageName());
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                System.out.println("[stand-in ReviewManager] requestReviewFlow");
                // Always succeeds here; the real request can fail with a ReviewException.
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                System.out.println("[stand-in ReviewManager] launchReviewFlow " + activity.getClass().getName());
                return Tasks.forResult(null);
            }
        };
    }
}
