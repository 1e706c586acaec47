// Stand-in for the AnyThink (TopOn) SDK's rewarded video ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBaseAd;

public class ATRewardVideoAd extends ATBaseAd {
    private ATRewardVideoListener listener;

    /**
     * The context argument is not used here, while the AnyThink SDK uses it.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId, "RewardedVideo");
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onRewardedVideoAdLoaded(), e -> listener.onRewardedVideoAdFailed(e));
    }

    public void show(Activity activity) {
        show(activity, i -> listener.onRewardedVideoAdPlayStart(i), i -> listener.onReward(i),
                i -> listener.onRewardedVideoAdPlayClicked(i), i -> listener.onRewardedVideoAdClosed(i));
    }
}
