package com.brisaria.church.forum;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.church.forum.model.AddQuestionReq;
import com.brisaria.church.forum.model.AddStudentCommentReq;
import com.brisaria.church.forum.model.AddTeacherConversation;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsListRequest;
import com.brisaria.church.forum.model.UpLoadFile;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one socket.io connection to the forum server. It tracks outstanding requests by request
 * event name, each with a 5-second timeout task.
 */
public final class ForumSocketManager
{
    /**
     * Created lazily by getInstance; disconnect clears it, so the next getInstance builds and
     * connects a new socket.
     */
    private static ForumSocketManager instance;
    private Socket socket;


    /**
     * Created on the thread that constructs the manager, so the first getInstance must run on a
     * thread with a Looper.
     */
    Handler handler = new SocketHandler(this);
    private Emitter.Listener connectListener = new ConnectListener(this);
    private Emitter.Listener connectErrorListener = new ConnectErrorListener(this);
    private Emitter.Listener unreadListener = new UnreadCountListener2(this);
    
    /**
     * key - 请求事件名称
     * 记录已发送请求，超时时间内如果没有响应则将请求移除并报出超时错误
     */
    volatile HashMap<String, TimerTask> pendingRequests = new HashMap<String, TimerTask>();
    /**
     * Shared by all timeout tasks. Once disconnect cancels it, scheduling throws
     * IllegalStateException, so this manager cannot send tracked requests again.
     */
    private Timer timeoutTimer = new Timer();

    public ForumSocketManager()
    {
        IO.Options options = new IO.Options();
        // Each manager gets its own connection, websocket only, with no polling fallback.
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        options.reconnection = true;//可以连接失败后继续连接
        try
        {
            socket = IO.socket("http://qna.forum-app.example", options);
            Log.i("SocketIo", "create: " + socket.hashCode());
            socket.connect();
        }
        catch (URISyntaxException e)
        {
            // A malformed URI is a programming error and is rethrown unchecked.
            throw new RuntimeException(e);
        }
        socket.on("connect", connectListener);
        socket.on("connect_error", connectErrorListener);
        socket.on("connect_timeout", connectErrorListener);
    }

    public static ForumSocketManager getInstance()
    {
        if (instance == null)
        {
            instance = new ForumSocketManager();
        }
        return instance;
    }




    public final void disconnect()
    {
        // The socket is disconnected and cleared whenever it is still held, even while connecting;
        // the timer is always cancelled and the singleton dropped.
        if (socket != null)
        {
            socket.disconnect();
            socket = null;
        }
        if (timeoutTimer != null)
            timeoutTimer.cancel();
        if (instance != null)
            instance = null;
        Log.d("SockIOUtils", instance + "dd" + socket + "ff");
    }

    // 进入个人房间
    public final void joinUserRoom(long userId, UserType userType,
                                   Handler handler, int msg, Emitter.Listener listener)
    {

        JSONObject json = new JSONObject();
        try
        {
            json.put("userId", userId);
            json.put("userTp", userType);
            // On timeout the given handler receives what=msg.
            sendRequest("joinUserRoomReq", "joinUserRoomResp",
                    listener, handler, msg, json);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    // 离开个人房间
    public final void leaveUserRoom(long userId, UserType userType)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("userId", userId);
            json.put("userTp", userType);

            // The emit is skipped once disconnect has cleared the socket.
            if (socket != null)
                socket.emit("leaveUserRoomReq", json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 获取未读消息数
    public final void getUnreadCount(long userId, UserType userType, final Emitter.Listener listener)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("userId", userId);
            json.put("userTp", userType);
            // The default listener cancels this request's timeout and forwards the payload to the
            // internal handler as 0x08. No handler is passed, so a timeout is only logged.
            sendRequest("UnreadCountReq", "UnreadCountResp",
                    listener == null ? unreadListener : listener, null, 0x03e8, json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    // 获取帖子列表
    public final void listTopics(long userId, UserType userType,
                                 Long lastId, Integer lastReplyCount, int limit,
                                 TopicFilter filterType, Long qTopicId, Handler handler, final Emitter.Listener listener)
    {
        listTopics(userId, userType, lastId, lastReplyCount, limit, filterType, null, qTopicId, handler, listener);
    }

    // 获取帖子列表; keyword is sent with TopicFilter.keyword (null for the other filters)
    public final void listTopics(long userId, UserType userType,
                                 Long lastId, Integer lastReplyCount, int limit,
                                 TopicFilter filterType, String keyword, Long qTopicId, Handler handler, final Emitter.Listener listener)
    {
        PostsListRequest postListRequest = new PostsListRequest();
        postListRequest.setUserId(userId);
        // Enum names go out as strings, e.g. "Student".
        postListRequest.setUserTp(userType.toString());
        postListRequest.setLastId(lastId);
        // qTopicId is sent as firstId.
        postListRequest.setFirstId(qTopicId);
        postListRequest.setLastReplyCount(lastReplyCount);
        // Page size is the given limit, sorted descending.
        postListRequest.setLimit(limit);
        postListRequest.setSortOrder("desc");
        postListRequest.setFilterType(filterType.toString());
        postListRequest.setKeyword(keyword);

        try
        {
            sendRequest("listTopicsReq", "listTopicsResp",
                    listener, handler, 0x03e8, new JSONObject(AppUtils.getGson().toJson(postListRequest)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    public final void addListener(String msg, Emitter.Listener listener)
    {
        // Registers a persistent listener, unlike the one-shot listener in sendRequest; the socket
        // must be non-null.
        socket.on(msg, listener);
    }

    //离开topic room
    public final void leaveTopicRoom(long userId, UserType userType, Long qTopicId)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("userId", userId);
            json.put("userTp", userType);
            json.put("qTopicId", qTopicId);

            socket.emit("leaveTopicRoomReq", json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * 追加问题
     * @param qTopicId 主题ID
     * @param content  内容
     * @param uploads  List<UploadFile>附件信息
     * @param links    List<String>链接信息
     */
    public final void addQuestion(long qTopicId, String content, List<UpLoadFile> uploads, List<String> links)
    {
        AddQuestionReq mAddQuestionReq = new AddQuestionReq();
        mAddQuestionReq.setqTopicId(qTopicId);
        mAddQuestionReq.setContent(content);
        mAddQuestionReq.setAssetFileUploads(uploads);
        mAddQuestionReq.setLinkUrls(links);

        try
        {
            JSONObject object = new JSONObject(AppUtils.getGson().toJson(mAddQuestionReq));
            // Sent without a response listener or timeout tracking.
            this.socket.emit("addExtendReq", object);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 新增教师回复内容
     *
     * @param teacher      教师信息
     * @param conversation 教师评论内容
     */
    public final void addConversation(ForumTeacher teacher, AddTeacherConversation conversation)
    {
        JSONObject data = new JSONObject();
        Gson gson = AppUtils.getGson();
        try
        {
            JSONObject teacherObj = new JSONObject(gson.toJson(teacher));
            data.put("teacher", teacherObj);
            JSONObject conversationObj = new JSONObject(gson.toJson(conversation));
            data.put("conversation", conversationObj);
            this.socket.emit("addConversationReq", data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 新增学生comment
     *
     * @param student        学生信息
     * @param qTopicId       主题ID
     * @param parentMsgId    评论ID
     * @param comment        评论内容
     * @param fileUploadList 附件
     */
    public final void addComment(ForumStudent student, Long qTopicId, Long parentMsgId, String comment, List<UpLoadFile> fileUploadList)
    {
        AddStudentCommentReq mAddStudentCommentReq = new AddStudentCommentReq();
        mAddStudentCommentReq.setqTopicId(qTopicId);
        mAddStudentCommentReq.setqCommentId(parentMsgId);
        mAddStudentCommentReq.setContent(comment);
        mAddStudentCommentReq.setAssetFileUploads(fileUploadList);
        JSONObject data = new JSONObject();
        try
        {
            JSONObject studentObj = new JSONObject(AppUtils.getGson().toJson(student));
            JSONObject commentObj = new JSONObject(AppUtils.getGson().toJson(mAddStudentCommentReq));
            data.put("student", studentObj);
            data.put("comment", commentObj);
            this.socket.emit("addCommentReq", data);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes every listener for each event name; does nothing after the socket was cleared.
     */
    public final void removeListeners(String... requests)
    {
        for (String s : requests)
        {
            if (socket != null)
                socket.off(s);
        }
    }


    /**
     * 向服务器发送消息<br/>
     * 如果超时间内没有收到服务器响应则取消本次请求，并且发送一条错误消息给主线程
     * @param request  请求名称
     * @param response 响应名称
     * @param listener 响应回调
     * @param handler  回调句柄(当请求超时时发送一条信息给主线程提醒)
     * @param error    请求超时后发送给主线程的错误id
     * @param args     请求参数
     */
    public final synchronized void sendRequest(String request, final String response, Emitter.Listener listener, Handler handler, int error, Object... args)
    {
        // A repeat of the same request replaces its pending entry and response listener, so only
        // the newest send can time out and the first reply is handled once.
        if (socket != null)
            socket.emit(request, args);
        if (pendingRequests.containsKey(request))
        {
            pendingRequests.get(request).cancel();
            removeListeners(response);
        }
        if (socket != null)
            socket.once(response, listener);

        RequestTimeoutTask task = new RequestTimeoutTask(this, request, response, handler, error);
        pendingRequests.put(request, task);
        // Fires after 5000 ms unless cancelRequest removed the entry first.
        timeoutTimer.schedule(task, 5000);
    }

    /**
     * Response listeners call this so the timeout does not also fire; unknown names are ignored.
     */
    public final synchronized void cancelRequest(String request)
    {
        if (pendingRequests.containsKey(request))
        {
            pendingRequests.get(request).cancel();
            pendingRequests.remove(request);
        }
    }
}
