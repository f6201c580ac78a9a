// Stand-in for the Unity Ads 3 SDK's banner: an empty view of the banner's size, which loads
// once Unity Ads is initialized. The ad itself is the service's and is not drawn.
package com.unity3d.services.banners

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.unity3d.ads.UnityAds

class BannerView(activity: Activity, placementId: String, size: UnityBannerSize) : View(activity) {

    var listener: IListener? = null

    init {
        val density = activity.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((size.width * density).toInt(), (size.height * density).toInt())
    }

    fun load() {
        // Answers at once, unlike Unity, which loads the banner asynchronously over the network.
        if (UnityAds.isInitialized()) {
            listener?.onBannerLoaded(this)
        } else {
            listener?.onBannerFailedToLoad(this, BannerErrorInfo("Unity Ads is not initialized"))
        }
    }

    interface IListener {
        fun onBannerLoaded(bannerAdView: BannerView)
        fun onBannerClick(bannerAdView: BannerView)
        fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo)
        fun onBannerLeftApplication(bannerAdView: BannerView)
    }
}
