/*
 * Renders each voice effect from a real one-second recording and checks the file that comes out.
 * The FFmpeg stub runs the system ffmpeg program, so ffmpeg and ffprobe must be on the path. A
 * ShadowMediaPlayer create listener collects every player the screen makes, and media info
 * registered for the output path lets those players start. The render runs off the UI thread, so
 * apply polls the progress bar while idling the main looper.
 */
package com.solnelio.voicelypro

import android.media.MediaPlayer
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoiceEffectsActivityTest {

    /**
     * The recording keeps the recorder's file name; the output path is the one the players are
     * given.
     */
    private val recording = File(Environment.getExternalStorageDirectory(), "audioRecord.mp3")
    private val output = File(Environment.getExternalStorageDirectory(), "audioRecordNew.mp3")
    private val players = mutableListOf<MediaPlayer>()

    // The screen as the recorder opens it, with the players it creates
    private fun openEffects(): VoiceEffectsActivity {
        // Set before the activity is built, so players made while it is created are counted too.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        return Robolectric.buildActivity(VoiceEffectsActivity::class.java).setup().get()
    }

    // Taps the effect, which shows the progress while FFmpeg runs off the UI thread, and waits for its result
    private fun apply(effects: VoiceEffectsActivity, effect: Int) {
        val progress = effects.findViewById<ProgressBar>(R.id.progressBar)
        effects.findViewById<View>(effect).performClick()
        assertEquals(View.VISIBLE, progress.visibility)
        // Polls up to 1000 times, 10 ms apart, about ten seconds, idling the main looper each time
        // so the result posted from the worker thread can hide the progress bar; when the limit
        // runs out, the loop just ends and the caller's checks fail.
        for (wait in 1..1000) if (progress.visibility == View.VISIBLE) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun run(vararg command: String): String {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val text = process.inputStream.bufferedReader().readText()
        // The command's output is the failure message, so a failing command shows what ffmpeg
        // printed.
        assertEquals(text, 0, process.waitFor())
        return text
    }

    @Test
    fun eachEffectRendersTheRecordingAndPlaysIt() {
        // The sine is written as WAV under the .mp3 name; ffmpeg detects the input format from the
        // content, so the effects still read it.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=1", "-f", "wav", recording.path)
        // Without media info for this data source, the shadow player would not treat it as
        // playable; this one is 1000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val effects = openEffects()
        // Seconds of output from one second of recording: asetrate and atempo change the length,
        // and the echo adds its one-second delay
        val seconds = mapOf(
            R.id.ivChipmunk to 4.0, R.id.ivBee to 2.15, R.id.ivGhost to 2.0,
            R.id.ivCat to 3.0, R.id.ivFunny to 1.0, R.id.ivRobot to 8.0
        )
        for ((effect, length) in seconds) {
            // Deleting the file first means ffprobe reads only this effect's output, not one left
            // over from the effect before.
            output.delete()
            apply(effects, effect)
            // csv=p=0 prints only the format name and duration, as in mp3,4.0, which is split into
            // the two values.
            val (format, duration) = run("ffprobe", "-v", "error", "-show_entries", "format=format_name,duration", "-of", "csv=p=0", output.path).trim().split(",")
            assertEquals("mp3", format)
            // The 0.1-second tolerance allows for small differences in encoded length.
            assertEquals(length, duration.toDouble(), 0.1)
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.last()).state)
            assertEquals(DataSource.toDataSource(output.path), shadowOf(players.last()).dataSource)
            assertEquals(View.GONE, effects.findViewById<ProgressBar>(R.id.progressBar).visibility)
        }
        // Exactly one player for each effect: a player created for any other reason breaks this
        // count.
        assertEquals(seconds.size, players.size)
    }

    @Test
    fun withoutARecordingTheFailureIsLoggedAndNothingPlays() {
        recording.delete()
        apply(openEffects(), R.id.ivChipmunk)
        // The failure is looked for in the last log under the GetInfo tag, with a nonzero rc and
        // ffmpeg's missing-file message in the output.
        val logged = ShadowLog.getLogsForTag("GetInfo").last().msg
        assertTrue(logged, Regex("Command execution failed with rc=[1-9]\\d* and output=.*No such file or directory.*", RegexOption.DOT_MATCHES_ALL).matches(logged))
        assertTrue(players.isEmpty())
    }

    @Test
    fun backLeavesTheScreenAndEveryThirdBackShowsAnAd() {
        // Only the launch's side effects are needed; the dashboard itself is not used.
        launchDashboard()
        AppConstant.adsPlayCounter = 0
        val ads = AdsSeen()
        // Three separate screens share one counter, so closing each once makes three backs; only
        // the third shows the ad and sets the counter back to 0.
        val screens = List(3) { openEffects() }
        screens[0].findViewById<View>(R.id.imgBack).performClick()
        // The system back and the back image add to the same count.
        screens[1].onBackPressed()
        assertEquals(emptyList<String>(), ads.started)
        screens[2].findViewById<View>(R.id.imgBack).performClick()
        assertTrue(screens.all { it.isFinishing })
        assertEquals(listOf("rewardedVideo"), ads.started)
        assertEquals(0, AppConstant.adsPlayCounter)
    }
}
