// Stand-in for the GeneralFlow bridge SDK, which no registry serves. It keeps what the launcher
// configures and opens the app's main screen through the app's scheme; the ad, push and
// attribution services behind the real SDK are not rebuilt, and the push token is not sent.
package com.generalflow.bridge

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri

class GeneralSDK private constructor() {

    private var activity: Activity? = null
    private var application: Application? = null
    private var scheme = ""
    internal var endPoint = ""
    private var notificationToken = ""

    fun with(activity: Activity) = apply { this.activity = activity }

    fun setApplication(application: Application) = apply { this.application = application }

    fun setScheme(scheme: String) = apply { this.scheme = scheme }

    fun setEndPoint(endPoint: String) = apply { this.endPoint = endPoint }

    fun withFCMNotification(token: String) = apply { notificationToken = token }

    fun launch(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://")).setPackage(activity.packageName))
    }

    // This is the free app, which shows ads.
    fun shouldShowAds() = true

    companion object {
        private val instance = GeneralSDK()

        fun initialize() = instance

        fun getInstance() = instance
    }
}
