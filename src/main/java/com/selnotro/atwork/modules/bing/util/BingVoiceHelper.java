package com.selnotro.atwork.modules.bing.util;

public class BingVoiceHelper {
}
