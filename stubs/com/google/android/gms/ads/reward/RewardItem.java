// Stand-in for the Admob SDK's reward.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
