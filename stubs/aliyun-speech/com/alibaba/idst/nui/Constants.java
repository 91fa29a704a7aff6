// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui): its log levels and events.
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel { LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR }

    public enum NuiEvent { EVENT_FILE_TRANS_CONNECTED, EVENT_FILE_TRANS_UPLOADED, EVENT_FILE_TRANS_RESULT, EVENT_ASR_ERROR }
}
