/*
 * Wraps one Socket.IO client connection for a forum and turns its events into callbacks on the
 * thread that built the object. Request methods build a JSON payload and send a named request
 * event. Most route through emit, which registers a one-shot listener for the matching response
 * event and starts a 5-second timeout. Each response listener first calls eventBack to cancel that
 * timeout, then posts the first event argument to the internal Handler, which dispatches on the
 * message code to the callback registered through the matching setter. Server broadcasts are
 * subscribed separately through the on... methods, and a shared instance lives in a static field
 * until disConnect clears it.
 */
package com.brisaria.church.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.RecommendType;
import com.brisaria.church.forum.model.AddQuestionReq;
import com.brisaria.church.forum.model.AddStudentCommentReq;
import com.brisaria.church.forum.model.AddStudentCommentResp;
import com.brisaria.church.forum.model.AddTeacherConversation;
import com.brisaria.church.forum.model.AddTeacherConversationResp;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsContentExtend;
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

public class SockIOUtils {
    /**
     * Shared instance created lazily by getInstances and reset to null by disConnect, so the next
     * getInstances call builds a new socket and timer.
     */
    public static SockIOUtils ioUtils;
    /**
     * Default code sent to a caller's Handler when a request times out, for request methods that
     * take no timeErrorWhat of their own.
     */
    public static final int TIMEOUT_ERROR = 1000;
    public static final int LOAD_TEACHER_CONVERSATIONS_ERROR = 15;
    public static final int LOAD_STUDENT_COMMENTS_ERROR = 16;
    public static final int LOAD_TOPIC_CONTENT_ERROR = 17;

    /**
     * Set in the constructor and nulled by disConnect; leaveRoom, offRespEvents and the timeout
     * task check for null before using it, while the other methods use it directly.
     */
    Socket mSocket;

    private final String TAG = SockIOUtils.class.getSimpleName();

    /**
     * Internal message codes 0 to 14, used only as msg.what on the private handler; they never
     * reach callers' Handlers, so they can overlap with caller-chosen error codes.
     */
    private final int JOIN_ROOM_RESPONSE = 0;
    private final int POSTS_LIST_RESPONSE = 1;
    private final int POSTS_CONTENT_RESPONSE = 2;
    private final int SERVER_POSTS_CONTENT = 3;
    private final int ADD_QUESTION_FAIL = 4;
    private final int CLICK_LIKE_RESPONSE = 5;
    private final int POSTS_NO_READ_MESSAGE = 6;
    private final int POSTS_NO_READ_LIST = 7;
    private final int TEACHER_DIS_LIST = 8;
    private final int STUDENT_DIS_LIST = 9;
    private final int CREATE_POSTS_RESPONSE = 10;
    private final int SERVER_POSTS_COMMENT = 11;
    private final int JOIN_STUDENT_FAIL = 12;
    private final int SERVER_POSTS_CONVERSATION = 13;
    private final int ADD_CONVERSATION_REQ_FAIL = 14;


    /**
     * One callback per message kind, each stored by its setter; handleMessage calls them without a
     * null check, so a setter must run before the matching response or broadcast can arrive.
     */
    JoinRoomInterface joinRoomInterface;
    PostsListInterface postsListInterface;
    PostsContentInterface contentInterface;
    ServerContentInterface serverContentInterface;
    AddQuestionFailInterface questionFailInterface;
    ClickLikeInterface clickLikeInterface;
    PostsNoReadMessageInterface noReadMessageInterface;
    NoReadListInterface noReadListInterface;
    PostsConversationInterface conversationInterface;
    ServerConversationInterface serverConversationInterface;
    ServerCommentInterface serverCommentInterface;
    StudentCommentInterface commentInterface;
    CreatePostsInterface createPostsInterface;
    AddCommentFailInterface addCommentFailInterface;
    AddConversationFailInterface addConversationFailInterface;


    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs SockIOUtils; socket listeners run on the socket's own thread and post here so
     * callbacks run on that Looper's thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Three cases cast obj to a model type because their listeners already parsed the JSON
            // with Gson; every other case passes on the raw first event argument or its string
            // form.
            switch (msg.what) {
                case JOIN_ROOM_RESPONSE:
                    joinRoomInterface.JoinRoomResponse(msg.obj);
                    break;
                case POSTS_LIST_RESPONSE:
                    postsListInterface.getPostsList(msg.obj);
                    break;
                case POSTS_CONTENT_RESPONSE:
                    contentInterface.postsContentResponse(msg.obj);
                    break;
                case SERVER_POSTS_CONTENT:
                    PostsContentExtend content = (PostsContentExtend) msg.obj;
                    serverContentInterface.serverContent(content);
                    break;
                case ADD_QUESTION_FAIL:
                    questionFailInterface.addQuestionFail(msg.obj);
                    break;
                case CLICK_LIKE_RESPONSE:
                    clickLikeInterface.clickLikeResponse(msg.obj);
                    break;
                case POSTS_NO_READ_MESSAGE:
                    noReadMessageInterface.getPostsNoReadMessage(msg.obj);
                    break;
                case POSTS_NO_READ_LIST:
                    noReadListInterface.getPostsNoReadList(msg.obj);
                    break;
                case TEACHER_DIS_LIST:
                    conversationInterface.getConversationList(msg.obj);
                    break;
                case STUDENT_DIS_LIST:
                    commentInterface.getStudentCommentList(msg.obj);
                    break;
                case CREATE_POSTS_RESPONSE:
                    createPostsInterface.createPostsResponse(msg.obj);
                    break;
                case SERVER_POSTS_COMMENT:
                    AddStudentCommentResp commentResp = (AddStudentCommentResp) msg.obj;
                    serverCommentInterface.serverComment(commentResp);
                    break;
                case JOIN_STUDENT_FAIL:
                    addCommentFailInterface.joinStudentFail(msg.obj);
                    break;
                case SERVER_POSTS_CONVERSATION:
                    AddTeacherConversationResp conversationResp = (AddTeacherConversationResp) msg.obj;
                    serverConversationInterface.serverConversation(conversationResp);
                    break;
                case ADD_CONVERSATION_REQ_FAIL:
                    addConversationFailInterface.addConversationFail(msg.obj);
                    break;
                // Codes not listed here are ignored.
                default:
                    break;
            }
        }
    };


    private Emitter.Listener onConnectedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "连接成功");
        }
    };

    /**
     * Shared by the connect-error and connect-timeout events; it only logs the first argument.
     */
    private Emitter.Listener onErrorLister = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "连接出错" + args[0]);
        }
    };

    /**
     * Response to joinUserRoomReq: eventBack must use the exact request event name given to emit,
     * since that is the key of the pending timeout.
     */
    private Emitter.Listener joinRoom = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("joinUserRoomReq");
            sendHandlerMessage(JOIN_ROOM_RESPONSE, args[0]);
        }
    };

    /**
     * Reply to a getPostsNoReadMessage request; it cancels that request's timeout and then posts
     * the same code as the server push below.
     */
    private Emitter.Listener noReadMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, args[0] + " 自己请求未读消息数");
            eventBack("UnreadCountReq");
            sendHandlerMessage(POSTS_NO_READ_MESSAGE, args[0]);
        }
    };

    /**
     * Broadcast counterpart of noReadMessage. It posts the same POSTS_NO_READ_MESSAGE code, so the
     * callback cannot tell a pushed count from a requested one. It calls no eventBack, because
     * broadcasts have no timer.
     */
    private Emitter.Listener servePushNoReadMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, args[0] + " 服务器推送未读消息数");
            sendHandlerMessage(POSTS_NO_READ_MESSAGE, args[0]);
        }
    };

    /**
     * Unlike the other listeners it is package-private; the log line prints the socket and this
     * listener.
     */
    Emitter.Listener forumList = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d(TAG, "列表请求回复" + mSocket + "---------" + forumList + "----------");
            eventBack("listTopicsReq");
            sendHandlerMessage(POSTS_LIST_RESPONSE, args[0]);
        }
    };

    private Emitter.Listener noReadPostsList = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("UnreadPostReq");
            sendHandlerMessage(POSTS_NO_READ_LIST, args[0]);
        }
    };

    /**
     * Shares JOIN_ROOM_RESPONSE with joinRoom, so the same JoinRoomInterface receives both
     * user-room and topic-room join replies.
     */
    private Emitter.Listener joinTopicRoomResp = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("joinTopicRoomReq");
            sendHandlerMessage(JOIN_ROOM_RESPONSE, args[0]);
        }
    };

    /**
     * Broadcast handler: it parses args[0].toString() into PostsContentExtend on the socket
     * thread, so the Handler case can cast obj directly.
     */
    private Emitter.Listener postsContentExtent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Gson gson = BaseUtils.createGson();
            PostsContentExtend postsContentExtend = gson.fromJson(args[0].toString(), PostsContentExtend.class);
            sendHandlerMessage(SERVER_POSTS_CONTENT, postsContentExtend);
        }
    };

    /**
     * Same pattern as postsContentExtent, producing AddTeacherConversationResp for
     * SERVER_POSTS_CONVERSATION.
     */
    private Emitter.Listener postsTeacher = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Gson gson = BaseUtils.createGson();
            AddTeacherConversationResp conversationResp = gson.fromJson(args[0].toString(), AddTeacherConversationResp.class);
            sendHandlerMessage(SERVER_POSTS_CONVERSATION, conversationResp);
        }
    };

    /**
     * Same pattern again, producing AddStudentCommentResp for SERVER_POSTS_COMMENT.
     */
    private Emitter.Listener postsStudent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            AddStudentCommentResp commentResp = BaseUtils.createGson().fromJson(args[0].toString(), AddStudentCommentResp.class);
            sendHandlerMessage(SERVER_POSTS_COMMENT, commentResp);
        }
    };

    private Emitter.Listener postsContent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("findTopicReq");
            sendHandlerMessage(POSTS_CONTENT_RESPONSE, args[0]);
        }
    };

    private Emitter.Listener teacherConversation = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("listConversationReq");
            sendHandlerMessage(TEACHER_DIS_LIST, args[0]);
        }
    };

    private Emitter.Listener studentCommentList = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("listCommentReq");
            sendHandlerMessage(STUDENT_DIS_LIST, args[0]);
        }
    };

    /**
     * Registered with on by onAddQuestion, so it stays attached for every addExtendResp.
     * addQuestion starts no timer, so there is nothing to cancel here.
     */
    private Emitter.Listener addQuestionResp = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            sendHandlerMessage(ADD_QUESTION_FAIL, args[0].toString());
        }
    };

    /**
     * Registered by onAddConversationResp. It forwards the reply's string form, as with
     * addQuestionResp.
     */
    private Emitter.Listener addConversationReqFailCallback = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            sendHandlerMessage(ADD_CONVERSATION_REQ_FAIL, args[0].toString());
        }
    };

    /**
     * Registered by onAddCommentQuestion; the JOIN_STUDENT_FAIL code routes it to
     * addCommentFailInterface.joinStudentFail.
     */
    private Emitter.Listener addStudentComment = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            sendHandlerMessage(JOIN_STUDENT_FAIL, args[0].toString());
        }
    };

    private Emitter.Listener createPost = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            eventBack("createTopicReq");
            sendHandlerMessage(CREATE_POSTS_RESPONSE, args[0]);
        }
    };


    /**
     * forceNew makes Socket.IO build a separate manager instead of reusing a cached one for the
     * same URL. A URISyntaxException is rethrown unchecked, so construction fails rather than
     * leaving mSocket null.
     */
    public SockIOUtils() {
        {
            try {
                IO.Options opts = new IO.Options();
                opts.forceNew = true;
                mSocket = IO.socket("http://forum.app.example", opts);
                Log.i("SocketIo", "create: " + mSocket.hashCode());
                mSocket.connect();
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }

        // These listeners are attached after connect() has started the asynchronous connection;
        // they only log.
        mSocket.on(Socket.EVENT_CONNECT, onConnectedListener);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onErrorLister);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onErrorLister);

    }


    /**
     * Starts a connection only when the socket reports it is not connected, so repeated calls are
     * harmless.
     */
    public void connectSocket() {
        if (!mSocket.connected())
            mSocket.connect();
    }

    /**
     * Cancelling the Timer makes any later schedule call on it throw IllegalStateException, so
     * this instance's emit cannot be used afterwards. Clearing ioUtils makes getInstances build a
     * fresh instance instead of returning this one.
     */
    public void disConnect() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket = null;
        }
        timer.cancel();
        if (ioUtils != null) {
            ioUtils = null;
        }
        Log.d(TAG, ioUtils + "dd" + mSocket + "ff");
    }

    /**
     * Creates the shared instance on first call and returns the same object on every call until
     * disConnect clears the field.
     */
    public static SockIOUtils getInstances() {
        if (ioUtils == null)
            ioUtils = new SockIOUtils();
        return ioUtils;
    }

    /**
     * Builds a new listener for each like request. haveLike selects which request's timeout
     * eventBack cancels, matching the event clickLikesRequest chose; both cases post
     * CLICK_LIKE_RESPONSE.
     */
    private Emitter.Listener listener(final boolean haveLike) {
        return new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (haveLike) {
                    eventBack("cancelLikeReq");
                } else {
                    eventBack("addLikeReq");
                }
                sendHandlerMessage(CLICK_LIKE_RESPONSE, args[0]);
            }
        };
    }


    /**
     * Wraps code and payload in a Message for the private handler, moving delivery from the socket
     * thread to the handler's thread.
     */
    final void sendHandlerMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    //加入房间
    public void joinRoom(long userId, UserType userType, final Handler handler, final int timeErrorWhat) {
        try {
            JSONObject joinRoomReq = new JSONObject();
            joinRoomReq.put("userId", userId);
            joinRoomReq.put("userTp", userType);
            emit("joinUserRoomReq", "joinUserRoomResp", joinRoom, handler, timeErrorWhat, joinRoomReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //帖子列表信息
    public void getForumPosts(long userId, UserType userType, Long lastId,
                              Integer lastReplyCount, int limit, PostsFilterType filterType, Long firstId,Handler handler) {
        PostsListRequest request = new PostsListRequest();
        request.setUserId(userId);
        request.setUserTp(userType.toString());
        request.setLastId(lastId);
        request.setFirstId(firstId);
        request.setLastReplyCount(lastReplyCount);
        request.setLimit(limit);
        request.setSortOrder("desc");
        request.setFilterType(filterType.toString());
        try {
            JSONObject object = new JSONObject(BaseUtils.createGson().toJson(request));
            emit("listTopicsReq", "listTopicsResp", forumList, handler, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 退出房间
    public void leaveRoom(long userId, UserType userType) {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            object.put("userTp", userType);
            if (mSocket != null) {
                mSocket.emit("leaveUserRoomReq", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    //添加问题
    /**
     * 发表新问题
     */
    public void addQuestion(long qTopicId, String content, List<UpLoadFile> assetFileUploads, List<String> linkUrls) {
        AddQuestionReq req = new AddQuestionReq();
        req.setqTopicId(qTopicId);
        req.setContent(content);
        req.setAssetFileUploads(assetFileUploads);
        req.setLinkUrls(linkUrls);
        try {
            JSONObject jsonObject = new JSONObject(BaseUtils.createGson().toJson(req));
            mSocket.emit("addExtendReq", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加入帖子的房间
    public void joinTopicRoom(long qTopicId, UserType utp, long userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", utp);
            object.put("qTopicId", qTopicId);
            emit("joinTopicRoomReq", "joinTopicRoomResp", joinTopicRoomResp, null, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //离开帖子的房间
    public void leaveTopicRoom(long userId, UserType utp, Long qTopicId) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", utp);
            object.put("qTopicId", qTopicId);
            mSocket.emit("leaveTopicRoomReq", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加跟帖
     */
    public void addStudentQuestion(ForumStudent student, Long qTopicId, Long qCommentId,
                                   String content, List<UpLoadFile> assetFileUploads) {
        AddStudentCommentReq req = new AddStudentCommentReq();
        req.setqTopicId(qTopicId);
        req.setqCommentId(qCommentId);
        req.setContent(content);
        req.setAssetFileUploads(assetFileUploads);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonStudent = new JSONObject(BaseUtils.createGson().toJson(student));
            JSONObject jsonComment = new JSONObject(BaseUtils.createGson().toJson(req));
            jsonObject.put("student", jsonStudent);
            jsonObject.put("comment", jsonComment);
            mSocket.emit("addCommentReq", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same nesting as addStudentQuestion, with keys teacher and conversation; replies come through
     * onAddConversationResp.
     */
    public void addConversationReq(ForumTeacher teacher, AddTeacherConversation conversation) {
        JSONObject object = new JSONObject();
        Gson gson = BaseUtils.createGson();
        try {
            object.put("teacher", new JSONObject(gson.toJson(teacher)));
            object.put("conversation", new JSONObject(gson.toJson(conversation)));
            mSocket.emit("addConversationReq", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞请求
     *
     * @param userId   用户id
     * @param userType 用户身份
     * @param postId   点赞id
     * @param postType content帖子或者comment评论
     */
    public void clickLikesRequest(boolean haveLike, long userId, UserType userType, long postId, PostsType postType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", userType);
            object.put("postId", postId);
            object.put("postTp", postType);
            if (haveLike) { //取消赞
                emit("cancelLikeReq", "cancelLikeResp", listener(haveLike), null, TIMEOUT_ERROR, object);
            } else {
                emit("addLikeReq", "addLikeResp", listener(haveLike), null, TIMEOUT_ERROR, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //创建帖子
    public void createPosts(long userId, String content, Handler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("studentId", userId);
            object.put("title", content);
            emit("createTopicReq", "createTopicResp", createPost, handler, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取帖子未读消息
    public void getNoReadPostsList(long userId, UserType userType, Handler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", userType);
            emit("UnreadPostReq", "UnreadPostResp", noReadPostsList, handler, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取消息通知
    public void getPostsNoReadMessage(long userId, UserType userType) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", userType);
            emit("UnreadCountReq", "UnreadCountResp", noReadMessage, null, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //进入帖子请求
    public void getPostsContent(long topicId, UserType userType, long userId, Handler handler, int timeErrorWhat) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId);
            object.put("userTp", userType);
            object.put("qTopicId", topicId);
            emit("findTopicReq", "findTopicResp", postsContent, handler, timeErrorWhat, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取师生聊天记录
     * @param studentId  当前用户id
     * @param userTp     当前用户身份
     * @param qtopicId   当前帖子的id
     */
    public void getTeacherDisConversation(long studentId, UserType userTp, long qtopicId, Handler handler, int timeErrorWhat) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId0", studentId);
            object.put("userTp", userTp);
            object.put("qTopicId", qtopicId);
            emit("listConversationReq", "listConversationResp", teacherConversation, handler, timeErrorWhat, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取学生评论记录
     * @param userId 用户id
     * @param qTopicId 帖子id
     * @param lastQCommentId 最后一条评论
     * @param limit 上限
     */
    public void getStudentCommentList(long userId, long qTopicId, long lastQCommentId, int limit, Handler handler, int timeErrorWhat) {
        JSONObject object = new JSONObject();
        try {
            object.put("studentId", userId);
            object.put("qTopicId", qTopicId);
            object.put("lastQCommentId", lastQCommentId);
            object.put("limit", limit);
            emit("listCommentReq", "listCommentResp", studentCommentList, handler, timeErrorWhat, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's listener bypasses the internal Handler and runs on the socket thread. Unless it
     * calls eventBack with findTeacherFranchiseesReq, the timer still fires after 5 seconds and
     * sends TIMEOUT_ERROR even when a reply did arrive.
     */
    public void teacherLogin(String phoneNumber, String authCode, Emitter.Listener listener, Context context, Handler handler) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", phoneNumber);
            jsonObject.put("pwd", authCode);
            emit("findTeacherFranchiseesReq", "findTeacherFranchiseesResp", listener, handler, TIMEOUT_ERROR, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Shown on the calling thread, so the caller must be on a Looper thread for the toast
            // to appear.
            Toast.makeText(context, "程序异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same contract as teacherLogin: the supplied listener must call eventBack with
     * findRecommendReq to stop the timeout.
     */
    public void findRecommendReq(long teacherId, long studentId, RecommendType type, Emitter.Listener listener, Handler handler) {
        JSONObject object = new JSONObject();
        try {
            object.put("studentId", studentId);
            object.put("teacherId", teacherId);
            object.put("recommendTp", type);
            emit("findRecommendReq", "findRecommendResp", listener, handler, TIMEOUT_ERROR, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each setter replaces the previously stored callback, and the instance is shared, so the last
     * screen to register receives the messages.
     */
    public void setJoinRoomInterface(JoinRoomInterface joinRoomInterface) {
        this.joinRoomInterface = joinRoomInterface;
    }

    public void setPostsListInterface(PostsListInterface postsListInterface) {
        this.postsListInterface = postsListInterface;
    }

    public void setContentInterface(PostsContentInterface contentInterface) {
        this.contentInterface = contentInterface;
    }

    public void setServerContentInterface(ServerContentInterface serverContentInterface) {
        this.serverContentInterface = serverContentInterface;
    }

    public void setQuestionFailInterface(AddQuestionFailInterface questionFailInterface) {
        this.questionFailInterface = questionFailInterface;
    }

    public void setClickLikeInterface(ClickLikeInterface clickLikeInterface) {
        this.clickLikeInterface = clickLikeInterface;
    }

    public void setNoReadMessageInterface(PostsNoReadMessageInterface noReadMessageInterface) {
        this.noReadMessageInterface = noReadMessageInterface;
    }

    public void setNoReadListInterface(NoReadListInterface noReadListInterface) {
        this.noReadListInterface = noReadListInterface;
    }

    public void setConversationInterface(PostsConversationInterface conversationInterface) {
        this.conversationInterface = conversationInterface;
    }

    public void setCommentInterface(StudentCommentInterface commentInterface) {
        this.commentInterface = commentInterface;
    }

    public void setServerCommentInterface(ServerCommentInterface serverCommentInterface) {
        this.serverCommentInterface = serverCommentInterface;
    }

    public void setServerConversationInterface(ServerConversationInterface serverConversationInterface) {
        this.serverConversationInterface = serverConversationInterface;
    }

    public void setCreatePostsInterface(CreatePostsInterface createPostsInterface) {
        this.createPostsInterface = createPostsInterface;
    }

    public void setAddCommentFailInterface(AddCommentFailInterface addCommentFailInterface) {
        this.addCommentFailInterface = addCommentFailInterface;
    }

    public void setAddConversationFailInterface(AddConversationFailInterface addConversationFailInterface) {
        this.addConversationFailInterface = addConversationFailInterface;
    }

    /**
     * Removes every listener on each named event, persistent broadcast listeners included. It does
     * not touch eventMap, so a pending timeout for a removed response still fires.
     */
    public void offRespEvents(String... respEvent) {
        for (String s : respEvent) {
            if (mSocket != null)
                mSocket.off(s);
        }
    }

    /**
     * Registered with on, so the listener stays for every broadcast until offRespEvents removes
     * it; each call adds another registration.
     */
    public void onServeNoReadMessage() {
        mSocket.on("broadcastUnreadCount", servePushNoReadMessage);
    }

    public void onServePostsContentExtent() {
        mSocket.on("broadcastExtend", postsContentExtent);
    }

    public void onServeTeacherConversation() {
        mSocket.on("broadcastConversation", postsTeacher);
    }

    public void onServerStudentComment() {
        mSocket.on("broadcastComment", postsStudent);
    }

    /**
     * The listener is attached directly, with no Handler in between, so it runs on the socket
     * thread.
     */
    public void onServerDeletePosts(String resp, Emitter.Listener listener) {
        mSocket.on(resp, listener);
    }

    public void onAddQuestion() {
        mSocket.on("addExtendResp", addQuestionResp);
    }

    public void onAddCommentQuestion() {
        mSocket.on("addCommentResp", addStudentComment);
    }

    public void onAddConversationResp() {
        mSocket.on("addConversationResp", addConversationReqFailCallback);
    }


    // 添加 事件 计时任务，如果一定时间后未回复便指定 错误 码
    volatile HashMap<String, TimerTask> eventMap = new HashMap<String, TimerTask>();
    /**
     * A single background thread runs every timeout task of this instance.
     */
    Timer timer = new Timer();

    /**
     * Calling emit for a request name that is already pending cancels the old task and removes the
     * old once-listener before registering the new one. Example: two getForumPosts calls 2 seconds
     * apart leave one listTopicsResp listener and one timer, due 5 seconds after the second call.
     */
    public synchronized void emit(final String reqEvt, final String respEvt, final Emitter.Listener listener, final Handler errHandler, final int timeErrorWhat, Object... args) {
        mSocket.emit(reqEvt, args);
        if (eventMap.containsKey(reqEvt)) {
            eventMap.get(reqEvt).cancel();
            mSocket.off(respEvt);
        }
        mSocket.once(respEvt, listener);

        // add Request/Response timeout check
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (SockIOUtils.this) {
                    // The identity check stops a task that was already running when it was
                    // replaced from tearing down the newer request's listener and timer entry.
                    if (eventMap.get(reqEvt) == this) {
                        // Copied into a local because disConnect may null mSocket between the
                        // check and the use.
                        Socket socket = mSocket;
                        if (socket != null) {
                            socket.off(respEvt);
                        }
                        eventMap.remove(reqEvt);
                        Log.e(TAG, reqEvt + " time out 5s");
                        if (errHandler != null) {
                            // The error goes to the caller's Handler, not the private one, so no
                            // registered callback sees it.
                            errHandler.sendEmptyMessage(timeErrorWhat);
                        }
                        this.cancel();
                    }
                }
            }
        };

        eventMap.put(reqEvt, task);
        // Fixed delay of 5000 ms, the 5 seconds named in the log message above.
        timer.schedule(task, 5000);
    }

    /**
     * Called by response listeners before forwarding; it is a no-op when the timeout has already
     * fired or the request was sent without emit.
     */
    public synchronized void eventBack(String reqEvet) {
        if (eventMap.containsKey(reqEvet)) {
            eventMap.get(reqEvet).cancel();
            eventMap.remove(reqEvet);
        }
    }


    /**
     * Callbacks run on the private handler's thread. Object parameters carry the raw first event
     * argument, or its string form for the failure callbacks.
     */
    public interface PostsListInterface {
        void getPostsList(Object obj);
    }

    public interface JoinRoomInterface {
        void JoinRoomResponse(Object obj);
    }

    public interface PostsContentInterface {
        void postsContentResponse(Object object);
    }

    public interface ServerContentInterface {
        void serverContent(PostsContentExtend extend);
    }

    public interface AddQuestionFailInterface {
        void addQuestionFail(Object object);
    }

    public interface ClickLikeInterface {
        void clickLikeResponse(Object object);
    }

    public interface PostsNoReadMessageInterface {
        void getPostsNoReadMessage(Object object);
    }

    public interface NoReadListInterface {
        void getPostsNoReadList(Object object);
    }

    public interface PostsConversationInterface {
        void getConversationList(Object object);
    }

    public interface ServerConversationInterface {
        void serverConversation(AddTeacherConversationResp response);
    }

    public interface StudentCommentInterface {
        void getStudentCommentList(Object obj);
    }

    public interface ServerCommentInterface {
        void serverComment(AddStudentCommentResp response);
    }

    public interface CreatePostsInterface {
        void createPostsResponse(Object object);
    }

    public interface AddCommentFailInterface {
        void joinStudentFail(Object object);
    }

    public interface AddConversationFailInterface {
        void addConversationFail(Object object);
    }
}
