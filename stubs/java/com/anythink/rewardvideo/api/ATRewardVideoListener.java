// Stand-in for the AnyThink (TopOn) SDK's rewarded video listener.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * Lacks the SDK interface's play end and play failed callbacks.
 */
public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart(ATAdInfo info);

    void onReward(ATAdInfo info);

    void onRewardedVideoAdPlayClicked(ATAdInfo info);

    void onRewardedVideoAdClosed(ATAdInfo info);
}
