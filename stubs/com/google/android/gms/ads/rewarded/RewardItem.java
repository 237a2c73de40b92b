// Stand-in for Google Mobile Ads' RewardItem: the reward a user earned (type only).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
