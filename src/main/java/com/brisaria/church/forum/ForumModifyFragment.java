/*
 * Shows one forum topic with its teacher conversations and pages of student comments, and lets a
 * signed-in student collect the topic or post text, images, voice or song links to it. The topic
 * loads over ForumSocketManager as a chain of requests: loadTopic's result goes to onTopicLoaded,
 * which calls loadTeacherConversations; onConversationsLoaded then calls loadStudentComments,
 * whose pages reach onCommentsLoaded. The static on* helpers take the fragment as an argument and
 * write its fields, so every loaded view and list must exist before they run. All rows share the
 * adapter's items list, and footerState records what a tap on the list footer should retry or load
 * next. Sending goes through forumType, which picks one of three uploads that run on executor.
 */
package com.brisaria.church.forum;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.base.ImageManager;
import com.brisaria.base.ResultCode;
import com.brisaria.base.imageSelect.ImagePickerConfig;
import com.brisaria.base.imageSelect.ImageSelectBuilder;
import com.brisaria.church.R;
import com.brisaria.church.constant.MediaType;
import com.brisaria.church.forum.model.BaseFailResponse;
import com.brisaria.church.forum.model.Comment;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsContentResp;
import com.brisaria.church.forum.model.StudentDisCommentResp;
import com.brisaria.church.forum.model.TeacherDisConversationResp;
import com.brisaria.church.forum.model.UpLoadFile;
import com.brisaria.church.util.TutorialController;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.umeng.analytics.MobclickAgent;
import com.brisaria.church.util.UserSessionHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumModifyFragment extends Fragment implements View.OnClickListener {
    /**
     * Every send path checks this first; when it is false, sendText and the voice and more buttons
     * only show a toast.
     */
    protected boolean accountAllowed = true;
    /**
     * The rows in a fixed order: the PostsContentResp topic at index 0, then newTeacherItemCount
     * TeacherDisConversationResp rows, then StudentDisCommentResp rows. Code that casts
     * items.get(0) or items.get(1) depends on this order.
     */
    protected List items;
    public PostsAdapter adapter;
    public Context context;
    protected BQMMEditView editView;
    protected Handler handler;
    private View moreView;
    private View linkButton;
    // teacher id -> TeacherDisConversationResp
    HashMap<Long, TeacherDisConversationResp> teacherConversations = new HashMap<>();
    // comment id -> StudentDisCommentResp
    HashMap<Long, StudentDisCommentResp> studentComments = new HashMap<>();
    private View actionBarView;
    private AlertDialog linkDialog;
    private EditText linkEditText;
    ImageView messageCountIcon;
    TextView messageCountText, footerText;
    protected LinearLayout editLayout, addViewContainer;
    protected RelativeLayout contentLayout;
    protected ListView listView;
    private ImageView keyboardSwitch, voiceButton;
    ImageView moreButton;
    ImageView collectIcon;
    BQMMSendButton sendButton;
    BQMMKeyboard keyboard;
    ProgressBar loadingBar;
    public long topicId;
    protected Long topicIdBoxed;
    /**
     * Comment id of the last comment loaded, sent as lastQCommentId so the next page starts after
     * it; 0 means start from the beginning.
     */
    long lastCommentId = 0;
    private ForumModifyListener listener;
    public FragmentManager fragmentManager;
    /**
     * Selects the kind of post that sending makes and the hint in the edit box; onTopicLoaded sets
     * it.
     */
    protected ForumActionType forumType;
    public ForumSocketManager socketClient;
    protected ForumStudent currentStudent;
    protected ForumTeacher topicTeacher;
    protected ForumStudent topicStudent;
    /**
     * True when the signed-in user's id equals the topic author's id.
     */
    boolean isOwnTopic;
    /**
     * Number of teacher conversation rows just after the topic; the comment-count arithmetic
     * subtracts it along with the topic row.
     */
    protected int newTeacherItemCount;
    // footerState: code of the request that failed, 100 while more comments can be loaded, -1 when none are left
    int studentReplyCount, footerState;
    /**
     * The collected state that the collect icon shows and that decides whether a tap sends the add
     * or the delete request.
     */
    boolean haveCollected;
    protected ExecutorService executor;
    /**
     * voiceMode and moreMode record which input panel is open in addViewContainer; the reset
     * methods clear them.
     */
    boolean voiceMode = false, moreMode = false, editable = true;
    private BQMM bqmm;
    ProgressDialog progressDialog;

    /**
     * Wraps text in an HTML small tag so Html.fromHtml renders it smaller; for example "abc"
     * becomes "<small>abc</small>".
     */
    protected static String wrapSmall(String content) {
        return "<small>" + content + "</small>";
    }

    /**
     * Asks the socket for the signed-in student's unread message count and hands the reply to an
     * UnreadCountListener bound to this fragment. onResume calls it, so the count refreshes on
     * every resume.
     */
    static void loadUnreadCount(ForumModifyFragment fragment) {
        fragment.socketClient.getUnreadCount(UserSessionHolder.PreferenceHelper.getUserId(fragment.context),
                UserType.Student, new UnreadCountListener(fragment));
    }

    static void sendText(ForumModifyFragment fragment, View view, String content) {
        if (UserSessionHolder.PreferenceHelper.getUserId(fragment.context) == 0L) {
            fragment.promptLogin(view);
        } else if (!fragment.accountAllowed) {
            Toast.makeText(fragment.context, "您的帐号已被禁言", Toast.LENGTH_LONG).show();
        } else if (content.isEmpty()) {
            Toast.makeText(fragment.context, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // Closes the system soft keyboard; the emoji keyboard is separate and is closed just
            // below only if it is showing.
            KeyboardHelper.getInstance(fragment.context).hideKeyboard(fragment.editView);
            if (fragment.keyboard.isKeyboardVisible()) {
                fragment.hideKeyboard();
            }
            // links are only accepted through the link dialog
            switch (fragment.forumType) {
                case 追加问题:
                    if (!content.contains("http://")) {
                        fragment.sendAppendQuestion(content, null, null);
                    } else {
                        Toast.makeText(fragment.context, "请点击右下角 + ，插入歌曲链接", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 参与讨论:
                case 回复问题:
                    if (!content.contains("http://")) {
                        fragment.sendReply(content, null);
                    } else {
                        Toast.makeText(fragment.context, "抱歉，暂不支持插入歌曲", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 追问老师:
                    if (!content.contains("http://")) {
                        fragment.sendFollowUpToTeacher(content, null, null);
                    } else {
                        Toast.makeText(fragment.context, "请点击右下角 + ，插入歌曲链接", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An Integer result is the unread count; any other result is parsed as a BaseFailResponse JSON
     * and its info is shown in a toast. For example, 3 shows the active icon and the text "3",
     * while 0 shows the inactive icon and hides the text with an empty string. The action bar
     * click reads that text to decide whether any messages are unread.
     */
    static void showUnreadCount(ForumModifyFragment fragment, Object result) {
        if (result instanceof Integer) {
            ImageView icon = fragment.messageCountIcon;
            TextView text = fragment.messageCountText;
            int count = (Integer) result;
            icon.setImageResource(count > 0 ? R.drawable.btn_message_on : R.drawable.btn_message_off);
            text.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            text.setText(count > 0 ? "" + count : "");
        } else {
            BaseFailResponse response = AppUtils.getGson().fromJson(result.toString(), BaseFailResponse.class);
            Toast.makeText(fragment.context, response.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the attachment list to sendWithAttachments, which sends it according to forumType.
     */
    static void sendAttachments(ForumModifyFragment fragment, List list) {
        fragment.sendWithAttachments(list);
    }

    /**
     * Handles the findTopic reply. It hides the footer spinner and the progress dialog that
     * onCreate shows, puts the topic back at index 0 and copies its author, reply count and
     * collected state into fields. The topic owner can append to the question (追加问题) only while no
     * teacher has replied; everyone else gets 参与讨论. The chain ends by asking for the teacher
     * conversations.
     */
    static void onTopicLoaded(ForumModifyFragment fragment, Object result) {
        if (fragment.loadingBar != null && fragment.loadingBar.getVisibility() == View.VISIBLE) {
            fragment.loadingBar.setVisibility(View.GONE);
        }
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        PostsContentResp resp = (PostsContentResp) result;
        // A reload (after rejoining the room) starts the list and the comment cursor afresh.
        fragment.items.clear();
        fragment.lastCommentId = 0;
        fragment.newTeacherItemCount = 0;
        fragment.items.add(resp);
        fragment.topicStudent = resp.getStudent();
        // Depends on getStudent being non-null; a signed-out user's id is 0, so a signed-out user
        // only gets isOwnTopic if the author's id is also 0.
        fragment.isOwnTopic = UserSessionHolder.PreferenceHelper.getUserId(fragment.context) == fragment.topicStudent.getId();
        fragment.studentReplyCount = resp.getStudentReplyCount();
        fragment.haveCollected = resp.isHaveCollected();
        fragment.collectIcon.setImageResource(fragment.haveCollected ? R.drawable.tb_collect : R.drawable.tb_collect_link);
        fragment.adapter.setDiscussCount(fragment.studentReplyCount);
        fragment.forumType = fragment.isOwnTopic && resp.getTeacherReplyCount() == 0 ? ForumActionType.追加问题
                : ForumActionType.参与讨论;
        // The hint text is the enum constant's toString, shrunk with wrapSmall.
        fragment.editView.setHint(Html.fromHtml(wrapSmall(fragment.forumType.toString())));
        fragment.adapter.notifyDataSetChanged();
        // Only a PostsDetailFragment gets the popup, posted 300 ms later through the handler.
        if (fragment instanceof PostsDetailFragment) {
            fragment.handler.postDelayed(new ShowPopupRunnable((PostsDetailFragment) fragment), 300);
        }
        fragment.loadTeacherConversations();
    }

    /**
     * Handles the listConversation reply. It inserts the conversations right after the topic and
     * indexes them by teacher id, where a later entry with the same id replaces an earlier one. It
     * then asks for the first page of student comments whether or not any conversations came back.
     */
    static void onConversationsLoaded(ForumModifyFragment fragment, Object result) {
        if (fragment.loadingBar != null && fragment.loadingBar.getVisibility() == View.VISIBLE) {
            fragment.loadingBar.setVisibility(View.GONE);
        }
        ArrayList list = (ArrayList) result;
        if (!list.isEmpty()) {
            // teacher conversations follow the topic itself
            fragment.items.addAll(1, list);
            fragment.newTeacherItemCount = list.size();
            fragment.adapter.setTeacherReplyNum(fragment.newTeacherItemCount);
            fragment.adapter.notifyDataSetChanged();
            for (TeacherDisConversationResp resp : (ArrayList<TeacherDisConversationResp>) list) {
                fragment.teacherConversations.put(resp.getTeacher().getId(), resp);
            }
        }
        fragment.loadStudentComments();
    }

    /**
     * Handles a page of student comments. It appends the page, indexes each comment by id, sets
     * the footer from the remaining count and moves the lastCommentId cursor to the page's last
     * comment. An empty page always means nothing is left, so the footer stops offering loads.
     */
    static void onCommentsLoaded(ForumModifyFragment fragment, Object result) {
        if (fragment.loadingBar != null && fragment.loadingBar.getVisibility() == View.VISIBLE) {
            fragment.loadingBar.setVisibility(View.GONE);
        }
        ArrayList list = (ArrayList) result;
        if (!list.isEmpty()) {
            fragment.items.addAll(list);
            fragment.adapter.notifyDataSetChanged();
            for (StudentDisCommentResp resp : (ArrayList<StudentDisCommentResp>) list) {
                fragment.studentComments.put(resp.getqCommentId(), resp);
            }
            // Compares the comments loaded so far with the topic's reported reply count. For
            // example, 12 replies and a first page of 5 sets state 100 and offers another load.
            if (fragment.items.size() - fragment.newTeacherItemCount - 1 < fragment.studentReplyCount) {
                fragment.footerState = 100;
                fragment.footerText.setText("点击加载，查看更多");
            } else {
                fragment.footerState = -1;
                fragment.footerText.setText("没有更多的了");
            }
            // The page is assumed to be in ascending cursor order, so its last element is where
            // the next request continues.
            fragment.lastCommentId = ((StudentDisCommentResp) list.get(list.size() - 1)).getqCommentId();
            // With no reported reply count, the discussion count falls back to the number of
            // comments loaded so far; for example, 1 topic, 2 teacher rows and 8 items total gives
            // 5.
            if (fragment.studentReplyCount == 0) {
                fragment.adapter.setDiscussCount(fragment.items.size() - fragment.newTeacherItemCount - 1);
            }
        } else {
            fragment.footerState = -1;
            fragment.footerText.setText("没有更多的了");
        }
    }

    /**
     * Runs after a collect request completes. It re-enables the icon that onClick disabled and
     * draws it from haveCollected as it now stands. It also adjusts the cached topic's collect
     * count by one in the same direction, so the count shown changes without a reload, for example
     * 10 becoming 11 after collecting.
     */
    static void onCollectionToggled(ForumModifyFragment fragment) {
        fragment.collectIcon.setEnabled(true);
        fragment.collectIcon.setImageResource(fragment.haveCollected ? R.drawable.tb_collect : R.drawable.tb_collect_link);
        // Assumes the topic is loaded; an empty items list would throw here.
        PostsContentResp resp = (PostsContentResp) fragment.items.get(0);
        resp.setHaveCollected(fragment.haveCollected);
        resp.setCollectNum(fragment.haveCollected ? resp.getCollectNum() + 1 : resp.getCollectNum() - 1);
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Creates the state that outlives the view: the list, adapter, socket client and handler, plus
     * the song-link dialog. The progress dialog shown here stays up until onTopicLoaded dismisses
     * it. The link dialog's buttons are routed to this fragment's onClick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        bqmm = BQMM.getInstance();
        items = new ArrayList();
        progressDialog = AppUtils.createProgressDialog(context, "正在加载，请稍候...");
        progressDialog.show();
        fragmentManager = getFragmentManager();
        socketClient = ForumSocketManager.getInstance();
        handler = new ForumMessageHandler(this);
        adapter = new ForumListAdapter(this, context, 0, items);
        // Voice recordings made in the panel from getCacheConfig().createView() report through
        // UploadCallback.
        adapter.getCacheConfig().setSendListener(new UploadCallback(this));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View linkView = LayoutInflater.from(context).inflate(R.layout.forum_link_dialog_view, null);
        builder.setView(linkView);
        builder.setCancelable(true);
        linkEditText = (EditText) linkView.findViewById(R.id.link_edit_text);
        linkView.findViewById(R.id.link_how_do).setOnClickListener(this);
        linkView.findViewById(R.id.link_no_add).setOnClickListener(this);
        linkView.findViewById(R.id.link_sure).setOnClickListener(this);
        linkDialog = builder.create();
    }

    /**
     * Sends joinTopicRoomReq for topicId with the user id and type; the reply goes to
     * JoinRoomListener through the handler under code 1000. A JSONException is only printed, so
     * nothing is sent.
     */
    public final void joinTopicRoom() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", UserSessionHolder.PreferenceHelper.getUserId(context));
            request.put("userTp", UserType.Student);
            request.put("qTopicId", topicId);
            socketClient.sendRequest("joinTopicRoomReq", "joinTopicRoomResp", new JoinRoomListener(this), handler, 1000, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a Comment's author, text, time, files, like state, like count and id into a new
     * StudentDisCommentResp so it can sit in items next to loaded comments. Fields it does not set
     * keep their defaults.
     */
    public static StudentDisCommentResp convertComment(Comment comment) {
        StudentDisCommentResp resp = new StudentDisCommentResp();
        resp.setStudent(comment.getStudent());
        resp.setContent(comment.getContent());
        resp.setCreateTime(comment.createTime);
        resp.setFiles(comment.getFiles());
        resp.setHaveLiked(comment.haveLiked);
        resp.setqCommentId(comment.getqCommentId());
        resp.setLikeNum(comment.likeNum);
        return resp;
    }

    /**
     * Requests the topic. Code 19 is the same value footerState uses for a failed topic load,
     * which loadMoreItems retries through this method.
     */
    public final void loadTopic() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", UserSessionHolder.PreferenceHelper.getUserId(context));
            request.put("userTp", UserType.Student);
            request.put("qTopicId", topicId);
            socketClient.sendRequest("findTopicReq", "findTopicResp", new FindTopicListener(this), handler, 19, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the teacher conversations under code 17, the value loadMoreItems maps back to this
     * method.
     */
    private void loadTeacherConversations() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", UserSessionHolder.PreferenceHelper.getUserId(context));
            request.put("userTp", UserType.Student);
            request.put("qTopicId", topicId);
            socketClient.sendRequest("listConversationReq", "listConversationResp", new ListConversationListener(this), handler, 17, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to 5 comments after lastCommentId under code 18. The request sends studentId
     * rather than userId and userTp.
     */
    final void loadStudentComments() {
        JSONObject request = new JSONObject();
        try {
            request.put("studentId", UserSessionHolder.PreferenceHelper.getUserId(context));
            request.put("qTopicId", topicId);
            request.put("lastQCommentId", lastCommentId);
            request.put("limit", 5);
            socketClient.sendRequest("listCommentReq", "listCommentResp", new CommentListLoader(this), handler, 18, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and wires the input bar, emoji keyboard and list footer. The action bar
     * view is inflated only once and kept, so a recreated view re-adds the same toolbar after
     * onDestroyView removes it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local shadows the field; both refer to the same activity context.
        Context context = this.context;
        if (actionBarView == null) {
            actionBarView = LayoutInflater.from(this.context).inflate(R.layout.forum_modify_action_bar_view, null);
            actionBarView.findViewById(R.id.forum_modify_action_bar_frame).setOnClickListener(this);
            messageCountIcon = (ImageView) actionBarView.findViewById(R.id.forum_modify_action_bar_message);
            messageCountText = (TextView) actionBarView.findViewById(R.id.forum_modify_action_bar_message_text);
            collectIcon = (ImageView) actionBarView.findViewById(R.id.forum_modify_action_bar_collect_image);
            collectIcon.setOnClickListener(this);
        }

        com.brisaria.church.AppUtils.addToolbarView(context, actionBarView);
        com.brisaria.church.AppUtils.setTitleText(context, "问答详情");

        View view = inflater.inflate(R.layout.forum_modify_fragment, container, false);

        contentLayout = (RelativeLayout) view.findViewById(R.id.forum_modify_relative);
        editLayout = (LinearLayout) view.findViewById(R.id.forum_modify_edit_linear);
        voiceButton = (ImageView) view.findViewById(R.id.forum_modify_edit_voice);
        voiceButton.setOnClickListener(this);
        editView = (BQMMEditView) view.findViewById(R.id.forum_modify_edit_text);
        editView.addTextChangedListener(new InputTextWatcher(this));
        editView.setOnTouchListener(new OnTouchDismissListener(this));
        moreButton = (ImageView) view.findViewById(R.id.forum_modify_edit_more);
        moreButton.setOnClickListener(this);
        sendButton = (BQMMSendButton) view.findViewById(R.id.forum_modify_add_question_button);
        sendButton.setOnClickListener(this);

        addViewContainer = (LinearLayout) view.findViewById(R.id.forum_modify_edit_add_view);

        listView = (ListView) view.findViewById(R.id.forum_modify_list_view);
        // The footer is both the status line and the tap target that loads more or retries; it
        // must be added before setAdapter.
        View footerView = LayoutInflater.from(this.context).inflate(R.layout.forum_modify_footer_view, null);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.forum_modify_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.forum_modify_footer_text);
        footerText.setOnClickListener(this);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListScrollListener(this));

        // footerState survives a view rebuild, so the new footer gets back the text it had; for
        // example, after a failed comment load (18) it asks for a tap to refresh.
        switch (footerState) {
            case 17:
                footerText.setText("老师评论下载失败，点击刷新");
                break;
            case 18:
                footerText.setText("学生评论下载失败，点击刷新");
                break;
            case 19:
                footerText.setText("帖子内容下载失败，点击刷新");
                break;
            case 100:
                footerText.setText("点击加载，查看更多");
                break;
            case -1:
                footerText.setText("没有更多的了");
                break;
            default:
                footerText.setText("");
        }

        keyboard = (BQMMKeyboard) view.findViewById(R.id.bqmm_keyboard);
        // The BQMM instance is a singleton, so it is bound to this fragment's edit box, keyboard
        // and send button each time the view is built.
        bqmm.setEditView(editView);
        bqmm.setKeyboard(keyboard);
        bqmm.setSendButton(sendButton);
        bqmm.setBQMMEditType(true);
        bqmm.load();
        bqmm.setBqmmSendMsgListener(new EmojiSendListener(this));

        keyboardSwitch = (ImageView) view.findViewById(R.id.bqm_keyboard_switch);
        keyboardSwitch.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns off the list dividers on every resume.
        listView.setDivider(null);
        MobclickAgent.onPageStart("帖子页面");
        MobclickAgent.onResume(context);
        loadUnreadCount(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("帖子页面");
        MobclickAgent.onPause(context);
        // Stops any media playback started from the list when the fragment leaves the foreground.
        ForumViewManager.getInstance(context).stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept action bar view so the next onCreateView can add it to a toolbar
        // again.
        com.brisaria.church.AppUtils.removeFromParent(actionBarView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ResultCode.PostsSelectImage.ordinal()) {
            if (data != null) {
                String path = data.getStringExtra("imageUrl");
                ImageManager manager = ImageManager.instance;
                // 获取图片，在创建的时候就压缩图片
                String fileType;
                // The type comes from whether the file name after the last slash contains "jpg";
                // every other name is treated as PNG.
                if (path.substring(path.lastIndexOf("/") + 1, path.length()).contains("jpg")) {
                    fileType = "jpg";
                } else {
                    fileType = "png";
                }
                byte[] bitmapArray;

                List<UpLoadFile> images = new ArrayList<>();
                // 解析图片尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only reads the dimensions, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int height = options.outHeight;
                int width = options.outWidth;
                int inSampleSize = 1;
                // The sample size is the smaller of the two rounded ratios against 960 by 540. For
                // example, a 1920 by 1080 image gives ratios 2 and 2, so it decodes at 960 by 540;
                // images within both limits keep a size of 1.
                if (height > 960 || width > 540) {
                    int heightRatio = Math.round((float) height / (float) 960);
                    int widthRatio = Math.round((float) width / (float) 540);
                    inSampleSize = Math.min(heightRatio, widthRatio);
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (fileType.equals("jpg")) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                } else {
                    // PNG is lossless, so Bitmap.compress ignores the quality of 40 for it; only
                    // JPEG is made smaller by this step.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
                }
                bitmapArray = baos.toByteArray();
                // 打包附件
                UpLoadFile upload = new UpLoadFile();
                upload.setAssetExt(fileType);
                upload.setAssetBytes(bitmapArray);
                // The width and height are read from the decoded bitmap, so they are the sampled
                // size, and they must be read before recycle frees it.
                upload.setWidth(bitmap.getWidth());
                upload.setHeight(bitmap.getHeight());
                upload.setFileTp(MediaType.Image.toString());
                bitmap.recycle();
                images.add(upload);
                sendWithAttachments(images);
            }
        }
    }

    /**
     * Reports the topic's collect and post counts to the listener and, when teacher rows exist,
     * the teacher of the first conversation. It then shuts down the send executor and releases
     * BQMM. The listener call is skipped if no topic ever loaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null && !items.isEmpty()) {
            PostsContentResp result = (PostsContentResp) items.get(0);
            listener.onCountsChanged(result.getCollectNum(), result.getTotalPost());
            if (newTeacherItemCount != 0 && items.get(1) instanceof TeacherDisConversationResp) {
                listener.onTeacherChanged(((TeacherDisConversationResp) items.get(1)).getTeacher());
            }
        }
        executor.shutdown();
        bqmm.destory();
    }

    public final void setListener(ForumModifyListener listener) {
        this.listener = listener;
    }

    /**
     * A single click handler for the action bar, input bar, more panel, link dialog and footer.
     * Every case returns except the footer tap, which breaks out of the switch to reach
     * loadMoreItems.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forum_modify_action_bar_collect_image: {
                if (UserSessionHolder.PreferenceHelper.getUserId(context) == 0) {
                    promptLogin(view);
                    return;
                }
                // Disabled until onCollectionToggled re-enables it, so repeated taps cannot send
                // overlapping add and delete requests.
                collectIcon.setEnabled(false);
                JSONObject request = new JSONObject();
                try {
                    request.put("userId", UserSessionHolder.PreferenceHelper.getUserId(context));
                    request.put("userTp", UserType.Student);
                    request.put("qTopicId", topicId);
                    // The current state picks the request: a collected topic is removed and an
                    // uncollected one is added. Both replies use code 7.
                    if (haveCollected) {
                        socketClient.sendRequest("deleteCollectionReq", "deleteCollectionResp",
                                new CollectionToggleListener(this), handler, 7, request);
                    } else {
                        socketClient.sendRequest("addCollectionReq", "addCollectionResp",
                                new CollectionToggleListener(this), handler, 7, request);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            case R.id.forum_modify_action_bar_frame:
                if (UserSessionHolder.PreferenceHelper.getUserId(context) == 0) {
                    promptLogin(view);
                    return;
                }
                // The unread text is empty when showUnreadCount saw a count of 0, so this stands
                // for "no unread messages".
                if (messageCountText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "您还没有未读消息", Toast.LENGTH_SHORT).show();
                } else {
                    // Pops this topic off the back stack, then shows the message fragment, reusing
                    // the one tagged "ForumMessage" if it exists.
                    fragmentManager.popBackStack();
                    Fragment lastFragment = fragmentManager.findFragmentByTag("ForumMessage");
                    if (lastFragment == null) {
                        lastFragment = new UnreadMessageFragment();
                    }
                    fragmentManager.beginTransaction().replace(R.id.fragment_container, lastFragment, "ForumMessage")
                            .addToBackStack(null).commit();
                }
                return;
            // A second tap closes the voice panel. Otherwise, from Android M on the microphone
            // permission must be granted before the panel opens; a denied permission either shows
            // a rationale dialog or requests it with code 11, which onRequestPermissionsResult
            // handles.
            case R.id.forum_modify_edit_voice:
                if (voiceMode) {
                    resetVoiceMode();
                    return;
                }

                if (keyboard.isKeyboardVisible()) {
                    hideKeyboard();
                }

                if (accountAllowed) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0) {
                                showVoiceInput();
                            } else {
                                promptLogin(view);
                            }
                        } else {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                                AppUtils.createAlertDialog(context, "添加语音需要你授予录音的权限，否则无法执行", "确定", "取消", new RecordAudioPermissionListener(this), null).show();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 11);
                            }
                        }
                    } else {
                        if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0) {
                            showVoiceInput();
                        } else {
                            promptLogin(view);
                        }
                    }
                } else {
                    Toast.makeText(context, "您的帐号已被禁言", Toast.LENGTH_LONG).show();
                }
                return;
            // Toggles the image/link panel. Opening it closes the voice panel and both keyboards,
            // then reuses one inflated panel view, detaching it from any earlier parent first
            // because a view can have only one parent.
            case R.id.forum_modify_edit_more:
                if (moreMode) {
                    resetMoreMode();
                    return;
                }

                if (!accountAllowed) {
                    Toast.makeText(context, "您的帐号已被禁言", Toast.LENGTH_LONG).show();
                    return;
                }

                if (UserSessionHolder.PreferenceHelper.getUserId(context) == 0) {
                    promptLogin(view);
                    return;
                }

                if (voiceMode) {
                    resetVoiceMode();
                }
                moreButton.setImageResource(R.drawable.input_more_active);
                moreMode = true;
                KeyboardHelper.getInstance(context).hideKeyboard(editView);
                if (keyboard.isKeyboardVisible()) {
                    hideKeyboard();
                }
                if (addViewContainer.getChildCount() != 0) {
                    addViewContainer.removeAllViews();
                }
                LinearLayout container = addViewContainer;
                // Song links can only be sent as a 追加问题 or 追问老师 post, so the link button is shown
                // only in those two types, matching the link_sure handler.
                boolean needToAppendLink = forumType == ForumActionType.追加问题 || forumType == ForumActionType.追问老师;
                if (moreView == null) {
                    moreView = LayoutInflater.from(context).inflate(R.layout.forum_link_image_view, null);
                    moreView.findViewById(R.id.forum_image_button).setOnClickListener(this);
                    linkButton = moreView.findViewById(R.id.more_music_btn);
                    linkButton.setOnClickListener(this);
                }
                if (moreView.getParent() != null) {
                    ((ViewGroup) moreView.getParent()).removeView(moreView);
                }
                linkButton.setVisibility(needToAppendLink ? View.VISIBLE : View.GONE);
                container.addView(moreView);
                return;
            case R.id.forum_modify_footer_text:
                break;
            case R.id.link_no_add:
                linkDialog.dismiss();
                return;
            case R.id.link_how_do: {
                linkDialog.dismiss();
                Fragment lastFragment = fragmentManager.findFragmentByTag("ForumLik");
                if (lastFragment == null) {
                    lastFragment = new ForumLinkFragment();
                }
                fragmentManager.beginTransaction().replace(R.id.fragment_container, lastFragment, "ForumLik")
                        .addToBackStack(null).commit();
                return;
            }
            // An empty URL keeps the dialog open with a toast; a non-empty one closes the dialog
            // whether or not it is valid, and only a valid URL is sent. The text box is cleared on
            // every path.
            case R.id.link_sure: {
                String linkUrl = linkEditText.getText().toString().trim();
                if (!linkUrl.isEmpty()) {
                    if (AppUtils.isUrl(linkUrl)) {
                        List<String> links = new ArrayList<>();
                        links.add(linkUrl);
                        // In other forumType values a valid link is not sent, but the dialog still
                        // closes.
                        switch (forumType) {
                            case 追加问题:
                                sendAppendQuestion("", null, links);
                                break;
                            case 追问老师:
                                sendFollowUpToTeacher("", links, null);
                                break;
                        }
                    } else {
                        Toast.makeText(context, "请正确输入插入歌曲的网址", Toast.LENGTH_SHORT).show();
                    }
                    linkDialog.dismiss();
                } else {
                    Toast.makeText(context, "请输入插入歌曲的网址", Toast.LENGTH_SHORT).show();
                }
                linkEditText.setText("");
                return;
            }
            // Picking an image needs storage permission; if it is missing, this shows the
            // rationale dialog or requests it with code 12.
            case R.id.forum_image_button: {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.createAlertDialog(context, "添加图片需要您授予访问SD卡的权限，否则无法执行", "确定", "取消", new StoragePermissionListener(this), null).show();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                    }
                }
                return;
            }
            case R.id.more_music_btn:
                linkDialog.show();
                return;
            // Toggles the emoji keyboard. Opening it first closes the more and voice panels and
            // the system keyboard so only one input surface shows at a time.
            case R.id.bqm_keyboard_switch:
                if (keyboard.isKeyboardVisible()) {
                    hideKeyboard();
                    return;
                }
                if (moreMode) {
                    resetMoreMode();
                }
                if (voiceMode) {
                    resetVoiceMode();
                }
                KeyboardHelper.getInstance(context).hideKeyboard(editView);
                if (addViewContainer.getChildCount() != 0) {
                    addViewContainer.removeAllViews();
                }
                keyboard.showKeyboard();
                keyboardSwitch.setImageResource(R.drawable.input_bq_active);
                return;
            default:
                return;
        }

        // Only cases that break rather than return reach this call. This is the footer tap, so it
        // can start a load when footerState allows one.
        loadMoreItems();
    }

    /**
     * Hides the emoji keyboard and puts back the inactive switch icon, keeping the two in step.
     */
    final void hideKeyboard() {
        keyboard.hideKeyboard();
        keyboardSwitch.setImageResource(R.drawable.input_bq);
    }

    /**
     * Closes the voice panel by clearing addViewContainer, which holds at most one panel at a
     * time.
     */
    final void resetVoiceMode() {
        voiceButton.setImageResource(R.drawable.input_voice);
        voiceMode = false;
        if (addViewContainer.getChildCount() != 0) {
            addViewContainer.removeAllViews();
        }
    }

    /**
     * Closes the image/link panel the same way resetVoiceMode closes the voice panel.
     */
    final void resetMoreMode() {
        moreButton.setImageResource(R.drawable.input_more);
        moreMode = false;
        if (addViewContainer.getChildCount() != 0) {
            addViewContainer.removeAllViews();
        }
    }

    /**
     * Opens the voice panel. It closes the more panel and both keyboards first and then adds a
     * freshly created recording view from the adapter's cache config.
     */
    private void showVoiceInput() {
        if (moreMode) {
            resetMoreMode();
        }
        voiceButton.setImageResource(R.drawable.input_voice_active);
        voiceMode = true;
        KeyboardHelper.getInstance(context).hideKeyboard(editView);
        if (keyboard.isKeyboardVisible()) {
            hideKeyboard();
        }
        if (addViewContainer.getChildCount() != 0) {
            addViewContainer.removeAllViews();
        }
        addViewContainer.addView(adapter.getCacheConfig().createView());
    }

    /**
     * Opens the image picker with PostsSelectImage's ordinal as the request code, which
     * onActivityResult checks against resultCode. Cropping and GIFs are turned off.
     */
    private void pickImage() {
        int selectMode = ImagePickerConfig.DEFAULT_SELECT_MODE;
        ImageSelectBuilder builder = new ImageSelectBuilder(getActivity())
                .setCropEnabled(false)
                .setShowGif(false)
                .setRequestCode(ResultCode.PostsSelectImage.ordinal())
                .setSelectionType(1)
                .setMode(4)
                .setSelectMode(selectMode);
        builder.build();
    }

    /**
     * Code 11 is the microphone request and 12 the storage request. grantResults is empty when the
     * request was interrupted, so the length is checked before the first result is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (UserSessionHolder.PreferenceHelper.getUserId(context) != 0) {
                        showVoiceInput();
                    } else {
                        promptLogin(voiceButton);
                    }
                }
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage();
                }
                break;
        }
    }

    /**
     * Retries or continues loading according to footerState: 19 reloads the topic, 17 the teacher
     * conversations, and 18 or 100 the next comment page from lastCommentId. -1 and other values
     * do nothing, so a tap after the last page is ignored.
     */
    final void loadMoreItems() {
        switch (footerState) {
            case 19:
                loadingBar.setVisibility(View.VISIBLE);
                footerText.setText("正在加载，请稍候...");
                loadTopic();
                break;
            case 18:
            case 100:
                loadingBar.setVisibility(View.VISIBLE);
                footerText.setText("正在加载，请稍候...");
                loadStudentComments();
                break;
            case 17:
                loadingBar.setVisibility(View.VISIBLE);
                footerText.setText("正在加载，请稍候...");
                loadTeacherConversations();
                break;
        }
    }

    /**
     * Starts the login check through TutorialController with the tapped view.
     */
    protected final void promptLogin(View view) {
        com.brisaria.church.util.TutorialController.INSTANCE.init(context, view);
        TutorialController.INSTANCE.checkLogin();
    }

    /**
     * Sends the images as an attachment-only post of the current forumType. The helpers take the
     * lists in different orders, with images second for sendAppendQuestion and third for
     * sendFollowUpToTeacher. Any other forumType sends nothing.
     */
    private void sendWithAttachments(List<UpLoadFile> images) {
        switch (forumType) {
            case 追问老师:
                sendFollowUpToTeacher("", null, images);
                break;
            case 追加问题:
                sendAppendQuestion("", images, null);
                break;
            case 回复问题:
            case 参与讨论:
                sendReply("", images);
                break;
        }
    }

    /**
     * Each send hands its content, images and links to a runnable on executor, so the upload runs
     * off the UI thread.
     */
    final void sendAppendQuestion(final String content, final List<UpLoadFile> images, final List<String> links) {
        executor.execute(new PostUploadRunnable(this, content, images, links));
    }

    final void sendReply(final String content, final List<UpLoadFile> images) {
        executor.execute(new AskQuestionRunnable(this, content, images));
    }

    final void sendFollowUpToTeacher(final String content, final List<String> links, final List<UpLoadFile> images) {
        executor.execute(new AddTeacherConversationRunnable(this, content, links, images));
    }

    /**
     * The owner registers through setListener; onDestroy reports the final counts and the first
     * conversation's teacher to it.
     */
    public interface ForumModifyListener {
        void onTeacherChanged(ForumTeacher teacher);

        void onCountsChanged(int collectNum, int totalPost);
    }
}
