package com.brisaria.church.forum;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.response.BasicResult;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for the posting-permission check; only a successful result sends
 * createTopicReq over the socket.
 */
final class PermissionCallback implements Callback
{
    private ForumEditFragment owner;
    private String title;

    PermissionCallback(ForumEditFragment owner, String title)
    {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public final void success(Object arg0, Response arg1) //发帖权限验证成功
    {
        BasicResult mBasicResult = (BasicResult) arg0;
        // Sends the saved user id and the title. Timeouts and failure replies both reach the
        // fragment handler as 0x03e8.
        if (mBasicResult.isSuccess())
        {
            ForumSocketManager socketManager = owner.dataCache;
            long studentId = UserSessionHolder.PreferenceHelper.getUserId(owner.context);
            String topicTitle = this.title;
            Handler handler = owner.handler;
            Emitter.Listener listener = ForumEditFragment.createPostListener(owner);
            JSONObject json = new JSONObject();
            try
            {
                json.put("studentId", studentId);
                json.put("title", topicTitle);
                socketManager.sendRequest("createTopicReq", "createTopicResp", listener, handler, 0x03e8, json);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // On refusal, the server message is shown as a toast.
            Toast.makeText(owner.context, mBasicResult.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Dismissed in every outcome, right after sending rather than after the socket reply
        // arrives.
        if (owner.progressDialog.isShowing())
        {
            owner.progressDialog.dismiss();
        }
    }

    @Override
    public final void failure(RetrofitError arg0) //发帖权限验证失败
    {
        Log.e("Topic", "发帖权限验证失败:" + arg0.getMessage());
        Toast.makeText(owner.context, "发帖权限验证失败,请重试", Toast.LENGTH_SHORT).show();
        if (owner.progressDialog.isShowing())
        {
            owner.progressDialog.dismiss();
        }
    }
}
