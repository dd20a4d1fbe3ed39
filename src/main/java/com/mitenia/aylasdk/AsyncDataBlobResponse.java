/*
 * Callback contract for data blob transfers: uploadFinish and downloadFinish each take the file
 * URL with the Volley success listener, error listener and multipart progress listener to be
 * notified.
 */
package com.mitenia.aylasdk;

import com.mitenia.aylasdk.error.ErrorListener;

import com.android.volley.Response;

public interface AsyncDataBlobResponse {
    void uploadFinish(String fileUrl,
                      Response.Listener<AylaAPIRequest.EmptyResponse> listener,
                      ErrorListener errorListener,
                      MultipartProgressListener multipartProgressListener);

    void downloadFinish(String fileUrl,
                        Response.Listener<AylaAPIRequest.EmptyResponse> listener,
                        ErrorListener errorListener,
                        MultipartProgressListener multipartProgressListener);
}
