/*
 * Four callbacks for a rewarded video: reward granted, clicked, closed, failed.
 */
package com.garvorio.base.adv;

public interface OnRewardVideoListener {
    void onGetReward();

    void onRewardClicked();

    void onRewardVideoAdClose();

    void onRewardVideoError();
}
