// Replacement for mobile-ffmpeg's FFmpeg, whose native code is built for Android alone: it runs
// Debian's ffmpeg program with the same arguments, waits for it and keeps its exit code and output.
package com.arthenica.mobileffmpeg

import java.io.File

object FFmpeg {

    private var lastReturnCode = 0
    private var lastCommandOutput = ""

    fun execute(arguments: Array<String>): Int {
        // Starts an ffmpeg process, where the library runs in-process.
        val process = ProcessBuilder(listOf("ffmpeg") + arguments)
            .redirectInput(File("/dev/null"))
            .redirectErrorStream(true)
            .start()
        lastCommandOutput = process.inputStream.bufferedReader().readText()
        lastReturnCode = process.waitFor()
        return lastReturnCode
    }

    fun getLastReturnCode() = lastReturnCode

    fun getLastCommandOutput() = lastCommandOutput
}
