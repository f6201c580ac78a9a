// Stand-in for the Unity Ads 3 SDK's banner error.
package com.unity3d.services.banners

class BannerErrorInfo(val errorMessage: String)
