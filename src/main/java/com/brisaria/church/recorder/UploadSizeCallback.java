/*
 * Resumes an upload. The server's reply is the size it already holds, which is stored on the
 * fragment as bufferSize and passed to UploadTask as the start offset. A failed request takes the
 * shared failure path with code 54.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UploadSizeCallback implements Callback
{
    private RecordFragment owner;
    private long uploadId;

    UploadSizeCallback(RecordFragment owner, long uploadId)
    {
        this.owner = owner;
        this.uploadId = uploadId;
    }

    @Override
    public final void success(Object result, Response response)
    {
        Integer bufferSize = (Integer) result;
        owner.bufferSize = bufferSize.intValue();
        // The offset is the server's count, so a reply of 4096 starts UploadTask with {uploadId,
        // 4096}, unlike the offset of 0 used for a new upload.
        owner.new UploadTask().execute(new Long[] {uploadId, (long) owner.bufferSize});
    }

    @Override
    public final void failure(RetrofitError retrofitError)
    {
        Log.e("Recorder0", "请求已上传大小失败:" + retrofitError.getMessage());
        RecordFragment.showFailure(owner, 54, "请求续传失败");
    }
}
