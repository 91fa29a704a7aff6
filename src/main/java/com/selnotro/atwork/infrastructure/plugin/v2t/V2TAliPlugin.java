package com.selnotro.atwork.infrastructure.plugin.v2t;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin;
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener;

import java.util.Map;

/** Holder of the voice-to-text (Aliyun speech) plugin's contract. */
public class V2TAliPlugin {

    /** Live recognition from the microphone, and transcription of a recorded file. */
    public interface IV2TAli extends WorkplusPlugin {
        void init(Context context);

        int startRecognizing(Context context, Map<String, String> params, V2TRecognizeListener listener);

        void stopRecognizing();

        void release();

        void decodeAudio(String path, V2TRecognizeListener recognizeListener);
    }
}
