// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui): what a file transcription tells its caller.
package com.alibaba.idst.nui;

public interface INativeFileTransCallback {
    void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int finish, AsrResult asrResult, String taskId);
}
