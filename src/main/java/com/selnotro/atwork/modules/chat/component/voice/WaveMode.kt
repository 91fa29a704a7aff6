package com.selnotro.atwork.modules.chat.component.voice

/** How VoiceWaveView lays out its bars: mirrored from the middle to both sides, or as one row. */
enum class WaveMode {
    LEFT_RIGHT,
    UP_DOWN
}
