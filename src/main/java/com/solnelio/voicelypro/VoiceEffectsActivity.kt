/*
 * Applies an FFmpeg audio filter to a recording at a fixed external-storage path and plays the
 * filtered result. onClick picks an effect method by view id. Each effect method stops playback,
 * shows the progress bar and hands an argument array to executeFFmpeg, which runs it on one worker
 * thread and, on success, plays the output through startVoiceEffect. Every effect reads the same
 * input and writes the same output file, so each run replaces the previous result. A banner is
 * shown at creation if ready, and back presses drive an ad counter shared through AppConstant.
 */
package com.solnelio.voicelypro

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.unity3d.ads.UnityAds
import java.io.IOException
import java.util.concurrent.Executors

class VoiceEffectsActivity : AppCompatActivity() {

    private var fileName: String = ""
    private var newFileName:String = ""
    private var mergeFileName:String = ""
    private var mediaRecorder: MediaRecorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private lateinit var lytBannerAds: LinearLayout
    private lateinit var progressBar: ProgressBar
    private var isEffectAddedOnce = false
    /**
     * Single-thread executor, so FFmpeg runs queue up one after another. It is shut down in
     * onDestroy, and tasks already queued still run after that.
     */
    private val worker = Executors.newSingleThreadExecutor()


    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_voice_effects)

        fileName = "${Environment.getExternalStorageDirectory()?.absolutePath}/audioRecord.mp3"
        newFileName = "${Environment.getExternalStorageDirectory()?.absolutePath}/audioRecordNew.mp3"
        mergeFileName = "${Environment.getExternalStorageDirectory()?.absolutePath}/audioRecordMerge.mp3"


        lytBannerAds = findViewById(R.id.lytBannerAds)
        progressBar = findViewById(R.id.progressBar)
        loadAdsBanner()


    }

    private fun  showProgress() {
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressBar.visibility = View.GONE
    }




    /**
     * Runs the given FFmpeg command and plays the resulting file on success.
     * @param action FFmpeg arguments
     */
    private fun executeFFmpeg(action: Array<String>) {
        // FFmpeg.execute blocks until the command finishes, so it runs on the worker, one command
        // at a time, and the return code and output read next belong to this run. The result is
        // handled back on the UI thread.
        worker.execute {
            FFmpeg.execute(action)
            val rc = FFmpeg.getLastReturnCode()
            val output = FFmpeg.getLastCommandOutput()

            runOnUiThread {
                hideProgress()
                // Only success starts playback. Cancel and failure are only logged, and the
                // progress bar is hidden in all three cases.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    isEffectAddedOnce = true
                    startVoiceEffect()

                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("GetInfo", "Command execution cancelled by user.")

                } else {
                    val error = String.format("Command execution failed with rc=%d and output=%s.", rc, output)
                    Log.i("GetInfo", error)
                }
            }
        }
    }

    private fun startVoiceEffect() {
        // A new player is created on every success, after the previous one is released.
        // newFileName is the FFmpeg output written by the onClick calls.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.apply {
                setDataSource(newFileName)
                prepare()
                start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    private fun playVoiceChipmunk(input: String, output: String) {
        showProgress()
        // Playback stops first, so the old result is not still playing while FFmpeg rewrites the
        // same output file.
        mediaPlayer?.stop()
        // The output is the file that startVoiceEffect plays back. "-y" overwrites it on every
        // effect.
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "asetrate=22100,atempo=1/2", output))
    }

    private fun playVoiceBee(input: String, output: String) {
        showProgress()
        mediaPlayer?.stop()
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "asetrate=41000,atempo=1/2", output))
    }

    private fun playVoiceCave(input: String, output: String) {
        showProgress()
        mediaPlayer?.stop()
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "aecho=0.8:0.9:1000:0.3", output))
    }

    private fun playVoiceCat(input: String, output: String) {
        showProgress()
        mediaPlayer?.stop()
        // Filters in the chain apply left to right, and the two atempo values multiply: 4/3 × 1/2
        // gives an overall tempo of 2/3.
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "asetrate=22050,atempo=4/3,atempo=1/2", output))
    }

    private fun playVoiceFunny(input: String, output: String) {
        showProgress()
        mediaPlayer?.stop()
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "atempo=1", output))
    }

    private fun playVoiceRobot(input: String, output: String) {
        showProgress()
        mediaPlayer?.stop()
        // The three atempo stages multiply to 4/3 × 1/2 × 3/4 = 1/2.
        executeFFmpeg(arrayOf("-y", "-i", input, "-af", "asetrate=11100,atempo=4/3,atempo=1/2,atempo=3/4", output))
    }


    /**
     * Dispatches by view id, and any id not listed here is ignored. Every effect uses fileName as
     * input and newFileName as output.
     */
    fun onClick(view: View) {
        when (view.id) {

            R.id.ivChipmunk -> {
                playVoiceChipmunk(fileName, newFileName)
            }

            R.id.ivBee -> {
                playVoiceBee(fileName, newFileName)
            }

            R.id.ivGhost -> {
                playVoiceCave(fileName, newFileName)
            }

            R.id.ivCat -> {
                playVoiceCat(fileName, newFileName)
            }

            R.id.ivFunny -> {
                playVoiceFunny(fileName, newFileName)
            }

            R.id.ivRobot -> {
                playVoiceRobot(fileName, newFileName)
            }

            // The back icon goes through onBackPressed, so it also counts toward the ad counter.
            R.id.imgBack -> {
                onBackPressed()
            }
        }
    }

    private fun loadAdsBanner() {

        // Readiness is checked only here, once in onCreate. If the placement is not ready yet, the
        // container stays hidden for this activity instance.
        if (UnityAds.isReady(AppConstant.adsBannerId)){
            AppConstant.bannerAds(this, lytBannerAds)

        }else{
            lytBannerAds.visibility = View.GONE
        }

    }

    private fun loadAdInterstitial() {

        // The counter lives in AppConstant, so it carries across activity instances. Back presses
        // take it to 1, then 2, and on the third it reaches 3, which shows the ad and resets it to
        // 0.
        AppConstant.adsPlayCounter++
        if (AppConstant.adsPlayCounter==3){
            AppConstant.rewardedAds(this)
            AppConstant.adsPlayCounter=0

        }

    }

    override fun onStop() {
        super.onStop()
        // Both are nulled after release, so a later successful effect builds a fresh player in
        // startVoiceEffect.
        mediaRecorder?.release()
        mediaRecorder = null
        mediaPlayer?.release()
        mediaPlayer = null

    }

    override fun onDestroy() {
        super.onDestroy()
        worker.shutdown()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        loadAdInterstitial()
    }


}
