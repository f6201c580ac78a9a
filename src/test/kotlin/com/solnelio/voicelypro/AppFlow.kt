package com.solnelio.voicelypro

import android.app.Activity
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The app as a user starts it: the launcher, and the dashboard that it opens.
fun launchDashboard(): DashBoardActivity {
    // setup() takes the launcher through create, start and resume, so the dashboard intent it
    // starts is already queued here.
    val launcher = Robolectric.buildActivity(AppLauncherActivity::class.java).setup().get()
    return Robolectric.buildActivity(DashBoardActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
}

// The screen that `from` has just started.
fun <T : Activity> follow(from: Activity, screen: Class<T>): T {
    // nextStartedActivity removes the intent from the queue, so each started screen can be
    // followed only once.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(screen.name, intent.component!!.className)
    return Robolectric.buildActivity(screen, intent).setup().get()
}

// The placements that Unity Ads starts showing from now on.
class AdsSeen : IUnityAdsListener {
    val started = mutableListOf<String?>()

    /**
     * Registered for good when constructed, so only ads shown after construction are counted.
     */
    init {
        UnityAds.addListener(this)
    }

    override fun onUnityAdsReady(placementId: String?) {}
    override fun onUnityAdsStart(placementId: String?) {
        started.add(placementId)
    }
    override fun onUnityAdsFinish(placementId: String?, result: UnityAds.FinishState?) {}
    override fun onUnityAdsError(error: UnityAds.UnityAdsError?, message: String?) {}
}
