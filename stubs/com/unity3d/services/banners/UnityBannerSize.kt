// Stand-in for the Unity Ads 3 SDK's banner size, in dp.
package com.unity3d.services.banners

import android.content.Context

class UnityBannerSize(val width: Int, val height: Int) {

    companion object {
        // The standard banner
        fun getDynamicSize(context: Context) = UnityBannerSize(320, 50)
    }
}
