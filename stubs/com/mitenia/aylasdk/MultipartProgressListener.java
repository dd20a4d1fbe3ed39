// Stand-in for the device-cloud SDK's progress listener of file transfers, named by
// AsyncDataBlobResponse (which nothing calls).
package com.mitenia.aylasdk;

public interface MultipartProgressListener {
}
