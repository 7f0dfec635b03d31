/*
 * Handles the server's answer on whether the record may be uploaded. If it is allowed, the
 * returned upload id is kept on the fragment, set on the upload record and saved through
 * recordDao, and UploadTask starts from offset 0. If it is refused, the hint is hidden and a
 * message is shown. A failed request goes to RecordFragment's shared failure path with code 54.
 */
package com.brisaria.church.recorder;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brisaria.church.model.CheckUploadRightResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CheckUploadRightCallback implements Callback
{
    private RecordFragment owner;

    CheckUploadRightCallback(RecordFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void success(Object result, Response response)
    {
        String text;
        CheckUploadRightResponse result2 = (CheckUploadRightResponse) result;
        if (result2.isSuccess())
        {
            // The id is held in memory on the fragment and the record and also written through
            // recordDao under the record's own id.
            owner.uploadedId = result2.getUploadId();
            owner.uploadRecord.setUploadedId(owner.uploadedId);
            owner.recordDao.updateUploadId(owner.uploadedId, owner.uploadRecord.getId());
            owner.showStatus("正在上传...");
            // Offset 0 starts a fresh upload, whereas UploadSizeCallback passes the size the
            // server already holds.
            owner.new UploadTask().execute(new Long[] {owner.uploadedId, 0L});
        }
        else
        {
            // The progress view is hidden whenever the server refuses.
            owner.hintText.setVisibility(View.INVISIBLE);
            switch (result2.getMessage())
            {
                // The one known refusal code is replaced by a local message, and any other server
                // message is shown as it is.
                case "userHaveNotMarkAssignment":
                    text = "你在当前练习下有作业未批改,暂时不能提交";
                    break;
                default:
                    text = result2.getMessage();
                    break;
            }
            Toast.makeText(owner.context, text, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError)
    {
        // Code 54 and this text take the same failure route that UploadSizeCallback uses when its
        // request fails.
        RecordFragment.showFailure(owner, 54, "请求提交作业失败");
        Log.e("Recorder0", "request failed:" + retrofitError.getMessage());
    }
}
