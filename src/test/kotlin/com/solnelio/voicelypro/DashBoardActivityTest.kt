/*
 * Drives the dashboard under Robolectric through the ways in: the launcher that starts it, the
 * record button that opens the recorder, the portal button and the banner layout. The ad test sets
 * the AppConstant counter first, so the number of presses before an ad is known, and an AdsSeen
 * listener records which placements start.
 */
package com.solnelio.voicelypro

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashBoardActivityTest {

    @Test
    fun launcherOpensTheDashboardAndFinishes() {
        val launcher = Robolectric.buildActivity(AppLauncherActivity::class.java).setup().get()
        val intent = shadowOf(launcher).nextStartedActivity
        assertTrue(launcher.isFinishing)
        // The intent may name no component, as an implicit VIEW intent for the app's scheme does,
        // so the target is found through the package manager rather than read from the intent.
        assertEquals(DashBoardActivity::class.java.name, launcher.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, dashboard.findViewById<Button>(R.id.btnStartRecord).visibility)
    }

    @Test
    fun recordButtonOpensTheRecorderAndEverySecondPressShowsTheRewardedAd() {
        val dashboard = launchDashboard()
        // With the counter at 0, the first press only opens the recorder and the second shows the
        // rewarded ad and leaves the counter at 0 again.
        AppConstant.adsMainCounter = 0
        val ads = AdsSeen()
        dashboard.findViewById<Button>(R.id.btnStartRecord).performClick()
        follow(dashboard, RecorderActivity::class.java)
        assertEquals(emptyList<String>(), ads.started)
        dashboard.findViewById<Button>(R.id.btnStartRecord).performClick()
        assertEquals(listOf("rewardedVideo"), ads.started)
        assertEquals(0, AppConstant.adsMainCounter)
    }

    @Test
    fun portalButtonOpensTheEndpoint() {
        val dashboard = launchDashboard()
        dashboard.findViewById<Button>(R.id.btnStartPortal).performClick()
        val intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://" + AppConstant.endPoint, intent.dataString)
    }

    @Test
    fun bannerFillsItsLayoutOnceAdsAreInitialized() {
        val banner = launchDashboard().findViewById<LinearLayout>(R.id.lytBannerAds)
        assertEquals(View.VISIBLE, banner.visibility)
        // The banner must be the layout's first child, which the BannerView stub reports as loaded
        // only once UnityAds is initialized.
        assertTrue(banner.getChildAt(0) is BannerView)
    }
}
