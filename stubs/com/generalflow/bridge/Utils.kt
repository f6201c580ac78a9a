// Stand-in for the GeneralFlow bridge SDK's helpers.
package com.generalflow.bridge

import android.content.Context
import android.net.ConnectivityManager

object Utils {

    fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
