// Stand-in for the GeneralFlow bridge SDK's base activity: its portal button opens the endpoint.
package com.generalflow.bridge

import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

abstract class GeneralBaseActivity : AppCompatActivity() {

    fun registerPButton(button: Button?) {
        button?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://" + GeneralSDK.getInstance().endPoint)))
        }
        manageButton()
    }

    abstract fun manageButton()
}
