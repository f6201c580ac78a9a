// Stand-in for the Unity Ads 3 SDK, an ad service that is not rebuilt: once initialized every
// placement is ready, and showing one tells the listeners that it started and completed.
package com.unity3d.ads

import android.app.Activity
import android.content.Context

object UnityAds {

    enum class FinishState { COMPLETED }

    enum class UnityAdsError

    private val listeners = LinkedHashSet<IUnityAdsListener>()
    private var initialized = false

    fun initialize(context: Context, gameId: String, testMode: Boolean) {
        initialized = true
        listeners.forEach { it.onUnityAdsReady(null) }
    }

    fun isInitialized() = initialized

    fun isReady() = initialized

    fun isReady(placementId: String) = initialized

    fun addListener(listener: IUnityAdsListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: IUnityAdsListener) {
        listeners.remove(listener)
    }

    fun show(activity: Activity, placementId: String) {
        // Both callbacks fire at once, unlike Unity, which reports them asynchronously.
        listeners.forEach {
            it.onUnityAdsStart(placementId)
            it.onUnityAdsFinish(placementId, FinishState.COMPLETED)
        }
    }
}
