package com.mitenia.aylasdk;

import com.mitenia.aylasdk.error.ErrorListener;

import f.b.b.p;

/**
 * Callbacks that finish a data blob transfer for a given file URL. The caller supplies success,
 * error and multipart progress listeners.
 */
public interface AsyncDataBlobResponse {
    void uploadFinish(String fileUrl,
                      p.b<AylaAPIRequest.EmptyResponse> listener,
                      ErrorListener errorListener,
                      MultipartProgressListener multipartProgressListener);

    void downloadFinish(String fileUrl,
                        p.b<AylaAPIRequest.EmptyResponse> listener,
                        ErrorListener errorListener,
                        MultipartProgressListener multipartProgressListener);
}
