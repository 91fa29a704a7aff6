/*
 * Single-method callback that hands a FileStatusInfo to its implementer.
 */
package com.selnotro.atwork.modules.bing.listener;

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;

public interface UpdateFileDataListener {
    void update(FileStatusInfo fileStatusInfo);
}
