// Replacement for mobile-ffmpeg's Config: the return codes of FFmpeg.execute.
package com.arthenica.mobileffmpeg

object Config {
    const val RETURN_CODE_SUCCESS = 0
    const val RETURN_CODE_CANCEL = 255
}
