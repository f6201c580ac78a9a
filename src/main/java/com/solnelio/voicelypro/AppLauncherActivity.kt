/*
 * Entry screen that configures GeneralSDK with this activity, the application, the scheme string,
 * the endpoint and the token, then hands control over through launch.
 */
package com.solnelio.voicelypro

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.generalflow.bridge.GeneralSDK

class AppLauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneralSDK.initialize()
                  .with(this)
                  .setApplication(application)
                  .setScheme(getString(R.string.app_scheme))
                  .setEndPoint(AppConstant.endPoint)
                  .withFCMNotification(AppConstant.adjustToken)
                  .launch(this)
        // Finishing right after launch keeps this screen off the back stack.
        finish();
    }
}
