// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here):
// the reward granted when a rewarded ad is watched.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
