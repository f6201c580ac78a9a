/*
 * Records up to about thirty seconds of microphone audio to a fixed file, then opens
 * VoiceEffectsActivity. onClick drives the flow. The record button checks permissions, then starts
 * a countdown and the MediaRecorder. The stop button, pressed by the user or by the countdown
 * itself, ends both through stopRecording. Every second finished recording attempts a full-screen
 * ad. onStop releases the recorder, the players and the timer when the screen is hidden.
 */
package com.solnelio.voicelypro

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.unity3d.ads.UnityAds
import java.io.IOException

class RecorderActivity : AppCompatActivity() {

    private var mediaRecorder: MediaRecorder? = null
    private var playerVoiceEffects: MediaPlayer? = null
    private var playerBackground: MediaPlayer? = null
    private var recorderTimer: CountDownTimer? = null
    private var lytBannerAds: LinearLayout? = null
    private var btnRecorder: Button? = null
    private var btnStop: Button? = null
    private var txtTimer: TextView? = null
    private val requestRecorderPermission = 200
    private var fileName = ""
    private var permissions: Array<String> = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)

        // Built once per creation, so every take in this screen writes to the same path.
        fileName = "${Environment.getExternalStorageDirectory()?.absolutePath}/audioRecord.mp3"
        // Requested up front; startRecording checks the permissions again and requests them again
        // if any is denied.
        ActivityCompat.requestPermissions(this, permissions, requestRecorderPermission)
        lytBannerAds = findViewById(R.id.lytBannerAds)
        btnRecorder = findViewById(R.id.btnRecorder)
        btnStop = findViewById(R.id.btnStop)
        txtTimer = findViewById(R.id.txtTimer)
        loadAdsBanner()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.btnRecorder -> {
                startRecording()
            }
            // The timer is cancelled first so that no later tick overwrites the text reset just
            // above.
            R.id.btnStop -> {
                btnRecorder!!.visibility = View.VISIBLE
                txtTimer!!.text = getString(R.string._30)
                recorderTimer?.cancel()
                stopRecording()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        mediaRecorder?.release()
        mediaRecorder = null
        playerBackground?.release()
        playerVoiceEffects?.release()
        recorderTimer?.cancel()
        playerBackground = null
        playerVoiceEffects = null
    }

    private fun stopRecording() {
        btnStop!!.visibility = View.GONE
        playerVoiceEffects?.stop()
        playerBackground?.stop()
        mediaRecorder?.apply {
            // MediaRecorder.stop throws RuntimeException when no valid data was captured, for
            // example when stop follows start almost at once. The error is printed, and release
            // still runs.
            try {
                stop()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            release()
        }
        mediaRecorder = null
        startActivity(Intent(this, VoiceEffectsActivity::class.java))
        loadAdInterstitial()
    }

    private fun startRecording() {
        // Compares each permission against PERMISSION_DENIED, so recording starts only when all
        // three are granted.
        if (ContextCompat.checkSelfPermission(this@RecorderActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(this@RecorderActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(this@RecorderActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {

            btnRecorder!!.visibility = View.GONE
            btnStop!!.visibility = View.VISIBLE
            txtTimer!!.text = getString(R.string._30)
            // A 31000 ms timer with 1000 ms ticks shows whole seconds counting down. When the text
            // reads 1, a press is posted one second later, which ends the take at roughly 31
            // seconds.
            recorderTimer = object : CountDownTimer(31000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    txtTimer!!.text = (millisUntilFinished / 1000).toString()
                    // On the last second, press the visible button to end the recording automatically
                    if (txtTimer!!.text == "1"){
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Skipped if the screen is finishing. While recording, btnRecorder is
                            // hidden, so btnStop is the button clicked.
                            if (!isFinishing) {
                                if (btnRecorder!!.visibility == View.VISIBLE) btnRecorder!!.performClick() else btnStop!!.performClick()
                                txtTimer!!.text = getString(R.string._30)
                            }
                        },1000)
                    }
                }
                override fun onFinish() {}
            }
            recorderTimer!!.start()

            // The calls follow MediaRecorder's required order: source, format, file and encoder,
            // then prepare, then start.
            mediaRecorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                setOutputFile(fileName)
                setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                try {
                    prepare()
                    start()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }else{
            ActivityCompat.requestPermissions(this@RecorderActivity, permissions, requestRecorderPermission)
        }
    }
    private fun loadAdsBanner(){
        if (UnityAds.isReady(AppConstant.adsBannerId)) {
            AppConstant.bannerAds(this,lytBannerAds!!)
        } else {
            lytBannerAds!!.visibility = View.GONE
        }
    }

    /**
     * Same pacing as the home screen but with adsCounter: the second, fourth and later finished
     * recordings call rewardedAds, and the counter then returns to 0.
     */
    private fun  loadAdInterstitial(){
        AppConstant.adsCounter++
        if (AppConstant.adsCounter == 2){
            AppConstant.rewardedAds(this)
            AppConstant.adsCounter = 0
        }
    }

}
