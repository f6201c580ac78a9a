/*
 * Holds shared ad state and helpers that show Unity Ads content from any activity. The counters
 * are mutable companion fields, so they keep their values across screens for the life of the
 * process. Both helpers do nothing unless GeneralSDK allows ads and the device is online.
 */
package com.solnelio.voicelypro

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.generalflow.bridge.GeneralSDK
import com.generalflow.bridge.Utils
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

class AppConstant {
    companion object{

        /**
         * Each activity's pacing method increments its own counter and resets it to 0 at 2:
         * adsMainCounter for DashBoardActivity, adsCounter for RecorderActivity.
         */
        var adsMainCounter = 0
        var adsCounter = 0
        var adsPlayCounter = 0
        const val adsGameId = "YOUR_UNITY_GAME_ID"
        const val adsBannerId = "banner"
        private const val adsInterstitialId = "video"
        private const val adsRewardedId = "rewardedVideo"
        const val endPoint = "endpoint.example"
        const val adjustToken = "YOUR_ADJUST_TOKEN"


        /**
         * Runs only when Unity Ads reports some placement ready. It shows the rewarded placement
         * if that one is ready; otherwise it shows the interstitial placement without checking
         * that placement's own readiness.
         */
        fun rewardedAds(activity: Activity) {
            if (GeneralSDK.getInstance().shouldShowAds()) {
                if (Utils.isConnectedToInternet(activity)) {
                    if (UnityAds.isReady()) {
                        if (UnityAds.isReady(adsRewardedId)) {
                            UnityAds.show(
                                activity,
                                adsRewardedId
                            )
                        } else {
                            UnityAds.show(
                                activity,
                                adsInterstitialId
                            )
                        }
                    }
                }
            }
        }
        fun bannerAds(activity: Activity, layoutAds: LinearLayout) {
            if (GeneralSDK.getInstance().shouldShowAds()) {
                if (Utils.isConnectedToInternet(activity)) {
                    val bannerView = BannerView(
                        activity,
                        adsBannerId,
                        UnityBannerSize.getDynamicSize(activity)
                    )
                    // The container is untouched until a callback arrives. removeAllViews keeps a
                    // single banner even when this helper runs several times for the same
                    // container.
                    bannerView.listener = object : BannerView.IListener {
                        override fun onBannerLoaded(bannerAdView: BannerView) {
                            layoutAds.visibility = View.VISIBLE
                            layoutAds.removeAllViews()
                            layoutAds.addView(bannerView)
                        }
                        override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
                            layoutAds.visibility = View.GONE
                        }
                        override fun onBannerClick(bannerAdView: BannerView) {}

                        override fun onBannerLeftApplication(bannerAdView: BannerView) {}
                    }
                    bannerView.load()
                }
            }
        }

    }
}
