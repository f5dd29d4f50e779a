/*
 * Download callbacks: progress with a finish flag, the resulting file with its name, or failure.
 */
package com.lanvotor.merchantyouc.http;

import java.io.File;

public interface DownloadResponseListener {
    void onSuccess(int progress, boolean isFinish);

    void onSuccess(File file, String fileName);

    void onfailure();
}
