// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui): a recognition result, as the service's JSON.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
