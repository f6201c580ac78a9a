/*
 * Takes the recorder screen, opened from the dashboard, through recording, the 30-second
 * countdown, stopping and the permission request. The MediaRecorder in use is read from the
 * activity's private field by reflection. Its shadow state and output path, together with the
 * views, show how far the recording has got. The main looper runs on fake time, so the countdown
 * ticks without real waiting. Any stop, by button or by the countdown, must release the recorder,
 * reset the timer and start VoiceEffectsActivity.
 */
package com.solnelio.voicelypro

import android.Manifest
import android.media.MediaRecorder
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.unity3d.services.banners.BannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecorderActivityTest {

    /**
     * The permissions are granted before the record button is pressed, so the recorder screen has
     * them from the start; with granted false the screen is left to request them.
     */
    private fun openRecorder(granted: Boolean): RecorderActivity {
        val dashboard = launchDashboard()
        if (granted) {
            shadowOf(dashboard.application).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        dashboard.findViewById<Button>(R.id.btnStartRecord).performClick()
        return follow(dashboard, RecorderActivity::class.java)
    }

    /**
     * Renaming the mediaRecorder field in RecorderActivity breaks this helper; a null result means
     * no recorder was created.
     */
    private fun mediaRecorderOf(recorder: RecorderActivity) = RecorderActivity::class.java.getDeclaredField("mediaRecorder")
        .apply { isAccessible = true }.get(recorder) as MediaRecorder?

    private fun assertStoppedIntoEffects(recorder: RecorderActivity, mediaRecorder: MediaRecorder) {
        // Shared by both ways of stopping, so the button and the countdown must leave the screen
        // in the same state and start the effects screen.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mediaRecorder).state)
        assertEquals("30", recorder.findViewById<TextView>(R.id.txtTimer).text)
        assertEquals(View.VISIBLE, recorder.findViewById<Button>(R.id.btnRecorder).visibility)
        assertEquals(View.GONE, recorder.findViewById<Button>(R.id.btnStop).visibility)
        follow(recorder, VoiceEffectsActivity::class.java)
    }

    @Test
    fun withPermissionsRecordsIntoTheRecordingFileWithACountdown() {
        val recorder = openRecorder(granted = true)
        recorder.findViewById<Button>(R.id.btnRecorder).performClick()
        val mediaRecorder = mediaRecorderOf(recorder)!!
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).state)
        // The recording goes to a fixed name under external storage, the same file the effects
        // test renders from.
        assertEquals("${Environment.getExternalStorageDirectory().absolutePath}/audioRecord.mp3", shadowOf(mediaRecorder).outputPath)
        assertEquals(View.GONE, recorder.findViewById<Button>(R.id.btnRecorder).visibility)
        assertEquals(View.VISIBLE, recorder.findViewById<Button>(R.id.btnStop).visibility)
        // Ten seconds of looper time leave the text at 21, one above 30 minus 10, so a change in
        // how the remaining time is counted or rounded moves this value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("21", recorder.findViewById<TextView>(R.id.txtTimer).text)
        assertTrue(recorder.findViewById<LinearLayout>(R.id.lytBannerAds).getChildAt(0) is BannerView)
    }

    @Test
    fun withoutPermissionsAsksAgainAndRecordsNothing() {
        val recorder = openRecorder(granted = false)
        // The request made when the screen opened is kept, so the next check shows that pressing
        // record makes a new request, not just that one exists.
        val asked = shadowOf(recorder).lastRequestedPermission
        recorder.findViewById<Button>(R.id.btnRecorder).performClick()
        assertNotSame(asked, shadowOf(recorder).lastRequestedPermission)
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(recorder).lastRequestedPermission.requestedPermissions[0])
        // An unset recorder field means recording never started.
        assertNull(mediaRecorderOf(recorder))
        assertEquals(View.GONE, recorder.findViewById<Button>(R.id.btnStop).visibility)
    }

    @Test
    fun countdownEndsTheRecordingByItselfAfter30Seconds() {
        val recorder = openRecorder(granted = true)
        recorder.findViewById<Button>(R.id.btnRecorder).performClick()
        val mediaRecorder = mediaRecorderOf(recorder)!!
        // 29 seconds is short of the 30-second limit, so the recorder is still recording; three
        // more take it past 30, where the countdown stops it by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertStoppedIntoEffects(recorder, mediaRecorder)
    }

    @Test
    fun stopButtonEndsTheRecordingAndOpensTheEffectsAndEverySecondStopShowsAnAd() {
        val recorder = openRecorder(granted = true)
        // Starting at 0, the first stop shows no ad, and the second shows one and sets the counter
        // back to 0.
        AppConstant.adsCounter = 0
        val ads = AdsSeen()
        recorder.findViewById<Button>(R.id.btnRecorder).performClick()
        val mediaRecorder = mediaRecorderOf(recorder)!!
        recorder.findViewById<Button>(R.id.btnStop).performClick()
        assertStoppedIntoEffects(recorder, mediaRecorder)
        assertEquals(emptyList<String>(), ads.started)
        // Recording again on the same screen, so the second stop adds to the same count.
        recorder.findViewById<Button>(R.id.btnRecorder).performClick()
        recorder.findViewById<Button>(R.id.btnStop).performClick()
        assertEquals(listOf("rewardedVideo"), ads.started)
        assertEquals(0, AppConstant.adsCounter)
    }
}
