package com.brisaria.church.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.forum.model.NoReadComment;
import com.brisaria.church.forum.model.NoReadConversation;
import com.brisaria.church.forum.model.NoReadLike;
import com.brisaria.church.forum.model.NoReadPostsResponse;
import com.brisaria.church.util.UserSessionHolder;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读消息页面: the signed-in student's unread likes, teacher replies and comments
 * (UnreadPostReq / UnreadPostResp), shown with MessageListAdapter. Tapping a row opens its topic.
 */
public final class UnreadMessageFragment extends Fragment implements AdapterView.OnItemClickListener {

    Context context;
    List<Object> items;
    MessageListAdapter adapter;
    ForumSocketManager socketClient;
    Handler handler;
    ProgressDialog progressDialog;
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        items = new ArrayList<>();
        adapter = new MessageListAdapter(context, R.layout.forum_message_adapter_view, items);
        socketClient = ForumSocketManager.getInstance();
        handler = new UnreadMessageHandler();
        progressDialog = AppUtils.createProgressDialog(context, "正在加载，请稍候...");
        progressDialog.show();
        JSONObject request = new JSONObject();
        try {
            request.put("userId", UserSessionHolder.PreferenceHelper.getUserId(context));
            request.put("userTp", UserType.Student);
            // On timeout the handler receives 1000.
            socketClient.sendRequest("UnreadPostReq", "UnreadPostResp", new UnreadPostListener(), handler, 1000, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        com.brisaria.church.AppUtils.setTitleText(context, "未读消息");
        View view = inflater.inflate(R.layout.forum_message_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.forum_message_list);
        emptyView = (TextView) view.findViewById(R.id.forum_message_empty);
        emptyView.setVisibility(items.isEmpty() && !progressDialog.isShowing() ? View.VISIBLE : View.GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Opens the topic the tapped message belongs to, as the topic lists do.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = items.get(position);
        long topicId;
        if (item instanceof NoReadLike) {
            topicId = ((NoReadLike) item).getqTopicId();
        } else if (item instanceof NoReadConversation) {
            topicId = ((NoReadConversation) item).getQtopicid();
        } else {
            topicId = ((NoReadComment) item).getqTopicId();
        }
        PostsDetailFragment detail = new PostsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("PostsId", topicId);
        detail.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, detail, "ForumPosts")
                .addToBackStack(null).commit();
    }

    /**
     * Parses the reply off the UI thread and hands the rows to the handler as message 0.
     */
    final class UnreadPostListener implements Emitter.Listener {
        @Override
        public void call(Object... args) {
            socketClient.cancelRequest("UnreadPostReq");
            NoReadPostsResponse response = AppUtils.getGson().fromJson(args[0].toString(), NoReadPostsResponse.class);
            List<Object> rows = new ArrayList<>();
            if (response != null) {
                if (response.getLikes() != null) rows.addAll(response.getLikes());
                if (response.getConversations() != null) rows.addAll(response.getConversations());
                if (response.getComments() != null) rows.addAll(response.getComments());
            }
            Message message = new Message();
            message.what = 0;
            message.obj = rows;
            handler.sendMessage(message);
        }
    }

    final class UnreadMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    items.clear();
                    items.addAll((List<Object>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 1000:
                    Toast.makeText(context, "未读消息加载失败，请返回重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            if (emptyView != null) {
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
}
