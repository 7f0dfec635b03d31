/*
 * Handles the reply that marks an upload finished. On success it posts message 55 to the
 * fragment's callbackHandler. A server-side refusal shows the server's message with the flag
 * false. A failed request shows a fixed text with the flag true.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import com.brisaria.church.response.BasicResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class UploadFinishCallback implements Callback
{
    private RecordFragment owner;

    UploadFinishCallback(RecordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void success(Object result, Response response)
    {
        BasicResult result2 = (BasicResult) result;
        if (result2.isSuccess())
        {
            // Posting to the handler runs the follow-up in the handler's thread instead of inside
            // this callback.
            owner.callbackHandler.sendEmptyMessage(55);
        }
        else
        //服务器返回错误码
        {
            owner.showError("更新上传信息失败:" + result2.getMessage(), false);
            Log.e("upload", result2.getMessage());
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError)
    {
        //请求失败
        owner.showError("更新上传信息失败", true);
        Log.e("upload", "finish failed:" + retrofitError.getMessage());
    }
}
