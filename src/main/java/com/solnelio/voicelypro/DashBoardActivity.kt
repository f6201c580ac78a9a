/*
 * Home screen that opens the recorder and starts Unity Ads. If GeneralSDK allows ads, it registers
 * as the Unity Ads listener and either initializes the SDK or, when the SDK is already
 * initialized, loads the banner at once. Every second press of the record button attempts a
 * full-screen ad.
 */
package com.solnelio.voicelypro

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.generalflow.bridge.GeneralBaseActivity
import com.generalflow.bridge.GeneralSDK
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds

class DashBoardActivity : GeneralBaseActivity(),IUnityAdsListener {

    private var btnStartRecord: Button? = null
    private var btnStartPortal: Button? = null
    private var lytBannerAds: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)
        btnStartRecord = findViewById(R.id.btnStartRecord)
        btnStartPortal = findViewById(R.id.btnStartPortal)
        lytBannerAds = findViewById(R.id.lytBannerAds)
        registerPButton(btnStartPortal)
        btnStartRecord!!.setOnClickListener {
            // Runs on each press before the recorder opens, so the ad attempt happens on presses
            // 2, 4, 6 and so on.
            loadAdInterstitial()
            startActivity(Intent(this,RecorderActivity::class.java))
        }

        // Any exception from the ad SDKs is printed and ignored, so the screen still works without
        // ads.
        try {
            if (GeneralSDK.getInstance().shouldShowAds()) {
                UnityAds.addListener(this)
                if (!UnityAds.isInitialized()) {
                    UnityAds.initialize(
                        applicationContext,
                        AppConstant.adsGameId,
                        false
                    )
                } else {
                    loadAdsBanner()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun manageButton() {}

    /**
     * May fire once per placement that becomes ready. loadAdsBanner checks the banner placement
     * itself, and bannerAds replaces any earlier banner in the container.
     */
    override fun onUnityAdsReady(placementId: String?) {
        loadAdsBanner()
    }

    override fun onUnityAdsStart(placementId: String?) {

    }

    override fun onUnityAdsFinish(placementId: String?, result: UnityAds.FinishState?) {

    }

    override fun onUnityAdsError(
        error: UnityAds.UnityAdsError?,
        message: String?
    ) {

    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    private fun loadAdsBanner(){
        if (UnityAds.isReady(AppConstant.adsBannerId)) {
            AppConstant.bannerAds(this,lytBannerAds!!)
        } else {
            lytBannerAds!!.visibility = View.GONE
        }
    }

    /**
     * Example: from 0, the first press makes the counter 1 and does nothing. The second makes it
     * 2, calls rewardedAds and resets it to 0, whether or not an ad was shown.
     */
    private fun  loadAdInterstitial(){
        AppConstant.adsMainCounter++
        if (AppConstant.adsMainCounter == 2){
            AppConstant.rewardedAds(this)
            AppConstant.adsMainCounter = 0
        }
    }

    override fun onResume() {
        super.onResume()
        UnityAds.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        UnityAds.removeListener(this)
    }
}
