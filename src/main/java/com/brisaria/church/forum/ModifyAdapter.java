/*
 * Renders a forum post detail screen as one list: position 0 is the post itself, and every later
 * row is either a teacher conversation thread or a student comment, chosen by the item's class.
 * Each row kind inflates its layout once, keeps its child views in a holder stored as a tag, and
 * rebinds all data on every getView call by clearing and refilling its dynamic LinearLayouts with
 * views from the shared ForumMessageView. Link, exercise, play list and child comment views are
 * cached in maps, and cached views are detached from their old parent before reuse. Exercise and
 * play list cards are filled asynchronously through Rx calls on the REST client. Binding the post
 * row sets the reply counts and the isSelf flag that later comment and conversation rows read, and
 * every clickable child routes to the single onClick, which dispatches by view id to optional
 * callback interfaces.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.AudioRecordUtil;
import com.brisaria.base.BaseUtils;
import com.brisaria.base.DataShare;
import com.brisaria.base.FitWidthImageView;
import com.brisaria.base.R;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.constant.FileType;
import com.brisaria.church.forum.model.Comment;
import com.brisaria.church.forum.model.FileViewModel;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PlayList;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.forum.model.PostsContentExtend;
import com.brisaria.church.forum.model.PostsContentResp;
import com.brisaria.church.forum.model.StudentDisCommentResp;
import com.brisaria.church.forum.model.Tag;
import com.brisaria.church.forum.model.TeacherDisConversation;
import com.brisaria.church.forum.model.TeacherDisConversationResp;
import com.brisaria.church.model.TagPlaylistIds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses only supply gotoStudentComment; the adapter registers itself as the click listener on
 * every clickable child it builds, so all row interaction passes through this class.
 */
public abstract class ModifyAdapter extends ArrayAdapter implements View.OnClickListener{

    /**
     * Row type codes returned by getItemViewType; the post row keeps the superclass code 0, giving
     * the three codes that getViewTypeCount reports.
     */
    private final int TYPE_CONVERSATION = 1;
    private final int TYPE_COMMENT = 2;

    /**
     * Written only by getItemViewType and read by getView's switch, so getView depends on
     * getItemViewType having just run for the same position.
     */
    private int type ;

    Context context;
    private LayoutInflater inflater;
    /**
     * The same list passed to the superclass; getItemViewType indexes it directly to pick the row
     * kind by the item's class.
     */
    private List objects;
    /**
     * REST client built once in the constructor and shared by the exercise and play list card
     * requests.
     */
    private ForumInterface forumInterface;
    private AdClickInterface adClickInterface;
    private PlayListFragmentInterface playListFragmentInterface;
    private ExerciseFragmentInterface exerciseFragmentInterface;
    /**
     * Public, unlike the other callbacks, so callers can also assign it directly; while it is
     * null, every like click does nothing, leaving counts and liked state unchanged.
     */
    public ModifyClickLikeInterface likeInterface;
    private ModifyReplayInterface replayInterface;
    private AskTeacherInterface askTeacherInterface;
    private LinkInterface linkInterface;
    private WarmupFragmentInterface warmupFragmentInterface;


    public void setWarmupFragmentInterface(WarmupFragmentInterface warmupFragmentInterface) {
        this.warmupFragmentInterface = warmupFragmentInterface;
    }

    public void setLinkInterface(LinkInterface linkInterface) {
        this.linkInterface = linkInterface;
    }

    /**
     * Shared instance that builds text, image and voice views and keeps the per-position lists of
     * audio views that addConversation fills.
     */
    private ForumMessageView messageView;
    /**
     * Set when the post row is first inflated or through setConversationNumber; it places the
     * discussion header at position conversationNumber + 1 and offsets comment floor numbers.
     */
    private int conversationNumber;//老师回复数量
    private int commentNumber;//评论回复数量
    /**
     * True when the post author's id equals the current student's id; set while binding position 0
     * and read by every conversation row to show or hide the ask-teacher bar.
     */
    private boolean isSelf = false;
    /**
     * Both this and praiseNUmber are refreshed from each post bind and exposed through
     * getMessageNumber and getPraiseNumber; a post like click also adjusts praiseNUmber.
     */
    private int messageNumber;//帖子的总回复数
    private int praiseNUmber;//帖子的喜欢数

    /**
     * Creates the inflater, fetches the shared message view factory and builds the REST client
     * once, so every row and card uses the same instances.
     */
    public ModifyAdapter(final Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        inflater = LayoutInflater.from(context);
        messageView = ForumMessageView.getInstances(context);
        forumInterface = BaseUtils.createRestAdapter("http://forum.example").create(ForumInterface.class);
    }

    /**
     * Link views keyed by URL string, so a post body rebuilt on rebind reuses the same view for
     * the same URL.
     */
    private HashMap<String, View> linkHashMap = new HashMap<String, View>();
    /**
     * Play list cards keyed by the first TagPlaylistIds of a message's list; lookups depend on
     * that type's equals and hashCode.
     */
    private HashMap<TagPlaylistIds, View> playListViewHash = new HashMap<TagPlaylistIds, View>();
    /**
     * Exercise cards keyed by the first exercise id of a message's list; an entry is removed again
     * if its fetch fails.
     */
    private HashMap<Long, View> exerciseHashMap = new HashMap<Long, View>();
    /**
     * Child comment views keyed by the Comment object, so each child is inflated and filled once
     * and later only reattached.
     */
    private HashMap<Comment, View> childCommentHash = new HashMap<Comment, View>();

    /**
     * A new row is inflated, its children are looked up once and saved as a holder under the
     * layout id tag; a recycled row gets its holder back from the same tag key. Both paths then
     * call the same add* method, which rebinds every field.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Position 0 is always the post body and is cast to PostsContentResp; every other
            // position is a conversation or a comment.
            if (position == 0) {
                ContentViewHolder contentViewHolder = new ContentViewHolder(this);
                convertView = inflater.inflate(R.layout.forum_modify_content_view, null);
                contentViewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.forum_modify_photo);
                contentViewHolder.iconMember = (ImageView) convertView.findViewById(R.id.forum_modify_member_icon);
                contentViewHolder.nameText = (TextView) convertView.findViewById(R.id.forum_modify_name);
                contentViewHolder.timeText = (TextView) convertView.findViewById(R.id.forum_modify_time);
                contentViewHolder.addressText = (TextView) convertView.findViewById(R.id.forum_modify_address);
                contentViewHolder.memberText = (TextView) convertView.findViewById(R.id.forum_modify_member);
                contentViewHolder.titleText = (TextView) convertView.findViewById(R.id.forum_modify_title_text);
                contentViewHolder.addContentLinear = (LinearLayout) convertView.findViewById(R.id.forum_modify_add_view);
                contentViewHolder.praiseText = (TextView) convertView.findViewById(R.id.forum_modify_click_like);
                contentViewHolder.messageText = (TextView) convertView.findViewById(R.id.forum_modify_reply_message);
                contentViewHolder.teacherLinear = (LinearLayout) convertView.findViewById(R.id.forum_modify_teacher_and_student);
                contentViewHolder.teacherText = (TextView) convertView.findViewById(R.id.forum_modify_teacher_reply_message);
                contentViewHolder.studentText = (TextView) convertView.findViewById(R.id.forum_modify_student_reply_message);
                contentViewHolder.teacherNoticeLayout = (LinearLayout) convertView.findViewById(R.id.forum_modify_teacher_notice);

                // The tag key is the layout resource id, so each row kind reads back only the
                // holder type it stored.
                convertView.setTag(R.layout.forum_modify_content_view, contentViewHolder);
                // Reply counts are copied only when the post row is first inflated; a recycled
                // post row keeps the values already held, which the two setters can also
                // overwrite.
                PostsContentResp postsContentResp = (PostsContentResp) getItem(position);
                conversationNumber = postsContentResp.getTeacherReplyCount();
                commentNumber = postsContentResp.getStudentReplyCount();
                addContentView(contentViewHolder, postsContentResp);

            } else {

                // Switches on the field stored by getItemViewType; a type code other than the two
                // below matches no branch.
                switch (type) {
                    case TYPE_COMMENT:
                        CommentViewHolder commentViewHolder = new CommentViewHolder(this);
                        convertView = inflater.inflate(R.layout.forum_posts_comment_adapter, parent, false);
                        commentViewHolder.disText = (TextView) convertView.findViewById(R.id.forum_posts_adapter_student_dis_comment);
                        commentViewHolder.photoView = (CircleImageView) convertView.findViewById(R.id.forum_posts_adapter_photo_view);
                        commentViewHolder.name = (TextView) convertView.findViewById(R.id.forum_posts_adapter_name);
                        commentViewHolder.time = (TextView) convertView.findViewById(R.id.forum_posts_adapter_time);
                        commentViewHolder.address = (TextView) convertView.findViewById(R.id.forum_posts_adapter_address);
                        commentViewHolder.member = (TextView) convertView.findViewById(R.id.forum_posts_adapter_member);
                        commentViewHolder.memberIcon = (ImageView) convertView.findViewById(R.id.forum_modify_member_icon);
                        commentViewHolder.floor = (TextView) convertView.findViewById(R.id.forum_posts_adapter_position);
                        commentViewHolder.contentLinear = (LinearLayout) convertView.findViewById(R.id.forum_posts_adapter_content);
                        commentViewHolder.childLinear = (LinearLayout) convertView.findViewById(R.id.forum_posts_adapter_add_view);
                        commentViewHolder.praise = (TextView) convertView.findViewById(R.id.forum_posts_adapter_praise);
                        commentViewHolder.reply = (TextView) convertView.findViewById(R.id.forum_posts_adapter_reply);

                        convertView.setTag(R.layout.forum_posts_comment_adapter, commentViewHolder);
                        StudentDisCommentResp postsComment = (StudentDisCommentResp) getItem(position);
                        addCommentView(commentViewHolder, postsComment, position);
                        break;
                    case TYPE_CONVERSATION:
                        ConversationViewHolder conversationViewHolder = new ConversationViewHolder(this);
                        convertView = inflater.inflate(R.layout.forum_posts_conversation_adapter, parent, false);
                        conversationViewHolder.adImageView = (FitWidthImageView) convertView.findViewById(R.id.adapter_teacher_ad_view);
                        conversationViewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.adapter_teacher_photo_view);
                        conversationViewHolder.name = (TextView) convertView.findViewById(R.id.adapter_teacher_name);
                        conversationViewHolder.time = (TextView) convertView.findViewById(R.id.adapter_teacher_time);
                        conversationViewHolder.address = (TextView) convertView.findViewById(R.id.adapter_teacher_address);
                        conversationViewHolder.teacherPosition = (TextView) convertView.findViewById(R.id.adapter_teacher_position);
                        conversationViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.adapter_teacher_linear);
                        conversationViewHolder.askLinear = (LinearLayout) convertView.findViewById(R.id.adapter_teacher_ask_linear);
                        conversationViewHolder.askTeacher = (ImageView) convertView.findViewById(R.id.adapter_teacher_ask);
                        convertView.setTag(R.layout.forum_posts_conversation_adapter, conversationViewHolder);

                        TeacherDisConversationResp teacherDisConversationResp = (TeacherDisConversationResp) getItem(position);
                        addConversation(conversationViewHolder, teacherDisConversationResp, position);
                        break;
                }
            }
        } else {
            // The list hands back only views of the same type code for recycling, so the tag
            // lookup finds the holder saved by the inflate branch above.
            if (position == 0) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) convertView.getTag(R.layout.forum_modify_content_view);
                PostsContentResp postsContentResp = (PostsContentResp) getItem(position);
                addContentView(contentViewHolder, postsContentResp);
            } else {

                switch (type) {
                    case TYPE_COMMENT:
                        CommentViewHolder commentViewHolder = (CommentViewHolder) convertView.getTag(R.layout.forum_posts_comment_adapter);
                        StudentDisCommentResp postsComment = (StudentDisCommentResp) getItem(position);
                        addCommentView(commentViewHolder, postsComment, position);
                        break;
                    case TYPE_CONVERSATION:
                        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) convertView.getTag(R.layout.forum_posts_conversation_adapter);
                        TeacherDisConversationResp teacherDisConversationResp = (TeacherDisConversationResp) getItem(position);
                        addConversation(conversationViewHolder, teacherDisConversationResp, position);
                        break;
                }
            }
        }


        return convertView;
    }

    /**
     * Binds the post header, body and counters. A null author falls back to blank name and address
     * with the 非会员 label. Body views are cleared and rebuilt from getTopicExtends each time, and
     * that list is iterated without a null check, so it must be non-null. The like and discussion
     * labels get this adapter as listener with the post stored under their own ids.
     */
    private void addContentView(ContentViewHolder contentViewHolder, PostsContentResp postsContentResp) {
        ForumStudent student = postsContentResp.getStudent();
        if (student != null) {
            // Requires DataShare.curStudent to be set before the first bind; the result drives the
            // ask-teacher bar on every later conversation row.
            isSelf = (student.getId() == DataShare.curStudent.getId());
            String imageUrl = student.getImageUrl();
            if(imageUrl!=null){
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                    imageUrl = "http://forum.example" + imageUrl;
                }
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.photo_default).into(contentViewHolder.circleImageView);
            }else{
                contentViewHolder.circleImageView.setImageResource(R.drawable.photo_default);
            }
            contentViewHolder.nameText.setText(student.getName());
            contentViewHolder.addressText.setText(student.getAddress());
            // The member icon shows only for UserStatus.会员, while the label shows the status
            // enum's toString for any status.
            contentViewHolder.iconMember.setVisibility(student.getStatus() == UserStatus.会员?View.VISIBLE:View.GONE);
            contentViewHolder.memberText.setText(student.getStatus().toString());
        } else {
            contentViewHolder.nameText.setText("");
            contentViewHolder.addressText.setText("");
            contentViewHolder.iconMember.setVisibility(View.GONE);
            contentViewHolder.memberText.setText(UserStatus.非会员.toString());
        }
        contentViewHolder.timeText.setText(BaseUtils.getForumTime(postsContentResp.getCreateTime()));
        contentViewHolder.titleText.setText(postsContentResp.getTitle());
        // Display and stored counters come from the same response, so getPraiseNumber and
        // getMessageNumber reflect the post bound most recently.
        contentViewHolder.praiseText.setText("" + postsContentResp.getLikeNum());
        praiseNUmber = postsContentResp.getLikeNum();
        messageNumber = postsContentResp.getTotalPost();
        // Picks the liked or unliked label styling from the response's flag, so a recycled view
        // never keeps the previous styling.
        if (postsContentResp.isHaveLiked()) {
            BaseUtils.haveClickLikeChangeText(context, contentViewHolder.praiseText);
        } else {
            BaseUtils.noClickLikeText(context, contentViewHolder.praiseText);
        }
        contentViewHolder.messageText.setText("" + postsContentResp.getTotalPost());
        // Without clearing, rebinding a recycled post row would append a second copy of the body
        // below the first.
        if (contentViewHolder.addContentLinear.getChildCount() != 0) {
            contentViewHolder.addContentLinear.removeAllViews();
        }
        List<PostsContentExtend> postsContentExtends = postsContentResp.getTopicExtends();
        for (PostsContentExtend postsContentExtend : postsContentExtends) {
            addPostsContentView(contentViewHolder.addContentLinear, postsContentExtend);
        }
        contentViewHolder.teacherText.setText("老师回复( "+conversationNumber+" )");
        contentViewHolder.studentText.setText("讨论区 ( "+commentNumber+" )");
        // The teacher notice appears only when the teacher reply count is zero or less.
        contentViewHolder.teacherNoticeLayout.setVisibility(conversationNumber <= 0 ? View.VISIBLE : View.GONE);
        // Click payloads are stored under the view's own id, which onClick uses as the tag key
        // when casting them back.
        contentViewHolder.praiseText.setOnClickListener(this);
        contentViewHolder.praiseText.setTag(R.id.forum_modify_click_like, postsContentResp);
        contentViewHolder.studentText.setOnClickListener(this);
        contentViewHolder.studentText.setTag(R.id.forum_modify_student_reply_message, postsContentResp);

    }

    /**
     * Binds one student comment row: header for the first comment, author, floor number, like
     * state, body text and files, then nested child comments. Every dynamic container is cleared
     * before refilling because rows are recycled.
     */
    private void addCommentView(CommentViewHolder commentViewHolder, StudentDisCommentResp postsComment, int position) {

        ForumStudent student = postsComment.getStudent();
        // Comment rows follow the post and its teacher rows, so with 3 teacher replies the first
        // comment sits at position 4 and only that row shows the discussion header.
        if (position == conversationNumber + 1) {
            commentViewHolder.disText.setVisibility(View.VISIBLE);
            commentViewHolder.disText.setText("讨论区（"+commentNumber+"）");
        } else {
            commentViewHolder.disText.setVisibility(View.GONE);
        }
        if (student != null) {
            String imageUrl = student.getImageUrl();
            if(imageUrl!=null){
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                    imageUrl = "http://forum.example" + student.getImageUrl();
                }
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.photo_default).into(commentViewHolder.photoView);
            }else{
                commentViewHolder.photoView.setImageResource(R.drawable.photo_default);
            }
            commentViewHolder.name.setText(student.getName());
            commentViewHolder.address.setText(student.getAddress());
            commentViewHolder.member.setText(student.getStatus().toString());
            commentViewHolder.memberIcon.setVisibility(student.getStatus() == UserStatus.会员?View.VISIBLE:View.GONE);
        } else {
            commentViewHolder.photoView.setImageResource(R.drawable.photo_default);
            commentViewHolder.name.setText("");
            commentViewHolder.address.setText("");
            commentViewHolder.member.setText(UserStatus.非会员.toString());
            commentViewHolder.memberIcon.setVisibility(View.GONE);
        }
        // Floor numbers restart after the teacher rows: with conversationNumber 3, position 4
        // shows 1楼 and position 5 shows 2楼.
        commentViewHolder.floor.setText((position - conversationNumber) + "楼");
        commentViewHolder.time.setText(BaseUtils.getForumTime(postsComment.getCreateTime()));
        commentViewHolder.praise.setText(String.valueOf(postsComment.getLikeNum()));
        if (postsComment.isHaveLiked()) {
            BaseUtils.haveClickLikeChangeText(context,commentViewHolder.praise);
        } else {
            BaseUtils.noClickLikeText(context, commentViewHolder.praise);
        }
        String content = postsComment.getContent();
        if (commentViewHolder.contentLinear.getChildCount() != 0) {
            commentViewHolder.contentLinear.removeAllViews();
        }
        // Blank or whitespace-only text adds no view; non-blank text is trimmed before display.
        if(content!=null&&!content.trim().isEmpty()){
            commentViewHolder.contentLinear.addView(messageView.getContentView(content.trim()));
        }
        List<ForumFile> files = postsComment.getFiles();
        // Only Audio and Image files produce views; any other FileType value adds nothing to the
        // row.
        if (files != null && !files.isEmpty()) {
            for (ForumFile file : files) {
                FileType type = file.getFileTp();
                switch (type) {
                    case Audio:
                        commentViewHolder.contentLinear.addView(messageView.getVoiceViewContent(file));
                        break;
                    case Image:
                        commentViewHolder.contentLinear.addView(messageView.getImageView(file, true));
                        break;
                }
            }
        }

        // Each child view comes from the cache and is given the top-level comment id, which
        // becomes the target of replies to that child.
        List<Comment> childComment = postsComment.getChildComment();
        if (commentViewHolder.childLinear.getChildCount() != 0) {
            commentViewHolder.childLinear.removeAllViews();
        }
        if(childComment!=null&&!childComment.isEmpty()){
            for (Comment comment : childComment) {
                commentViewHolder.childLinear.addView(getChildCommentView(comment, postsComment.getqCommentId()));
            }
        }
        commentViewHolder.praise.setOnClickListener(this);
        commentViewHolder.praise.setTag(R.id.forum_posts_adapter_praise, postsComment);
        commentViewHolder.reply.setOnClickListener(this);
        commentViewHolder.reply.setTag(R.id.forum_posts_adapter_reply, postsComment);
    }

    /**
     * Binds one teacher thread: teacher header, then each message in order, left-aligned for
     * Teacher messages and right-aligned for Student ones. Audio views built here are paired with
     * their files as FileViewModel entries and stored in the message view's map under this
     * position, replacing any list stored there earlier.
     */
    private void addConversation(final ConversationViewHolder conversationViewHolder, final TeacherDisConversationResp teacherDisConversationResp, final int position) {

        // Collects the voice views of this thread; it is stored even when empty so the position's
        // entry is reset on every bind.
        List<FileViewModel> list = new ArrayList<FileViewModel>();

        ForumTeacher teacher = teacherDisConversationResp.getTeacher();
        if (teacher != null) {
            // The ad banner shows only on position 1, the row right after the post; its tag
            // carries the value from getQqNo for the ad click.
            if (position == 1) {
                conversationViewHolder.adImageView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(teacher.getAdUrl()).into(conversationViewHolder.adImageView);
                conversationViewHolder.adImageView.setTag(R.id.adapter_teacher_ad_view, teacher.getQqNo());
                conversationViewHolder.adImageView.setOnClickListener(this);
            } else {
                conversationViewHolder.adImageView.setVisibility(View.GONE);
            }
            Picasso.with(context).load(teacher.getImageUrl()).placeholder(R.drawable.photo_default).into(conversationViewHolder.imageView);
            conversationViewHolder.name.setText(teacher.getName());
            conversationViewHolder.teacherPosition.setText(teacher.getPosition());
            conversationViewHolder.address.setText(teacher.getFranchiseeName());
        }
        List<TeacherDisConversation> conversations = teacherDisConversationResp.getConversations();
        if (conversationViewHolder.linearLayout.getChildCount() != 0) {
            conversationViewHolder.linearLayout.removeAllViews();
        }

        if(conversations!=null&&!conversations.isEmpty()){
            // The header time is taken from the first message of the thread.
            conversationViewHolder.time.setText(BaseUtils.getForumTime(conversations.get(0).getCreateTime()));
            for (TeacherDisConversation teacherDisConversation : conversations) {
                String content = teacherDisConversation.getContent();
                List<String> linkUrls = teacherDisConversation.getLinkUrls();
                List<ForumFile> files = teacherDisConversation.getFiles();
                List<Long> exerciseIds = teacherDisConversation.getExerciseIds();
                List<TagPlaylistIds> playLists = teacherDisConversation.getPlayLists();
                List<Long> warmupIds = teacherDisConversation.getWarmupIds();

                // Teacher messages can carry text, images, audio, exercise cards, play list cards
                // and warmup entries; Student messages carry text, images, audio and conversation
                // links, and these are the only parts each branch displays.
                UserType userType = teacherDisConversation.getUserTp();
                switch (userType) {
                    case Teacher://老师
                        if (content != null&&!content.trim().isEmpty()) {
                            View contentViewLeft = messageView.getContentViewLeft(content.trim());
                            conversationViewHolder.linearLayout.addView(contentViewLeft);
                        }
                        if (files != null && !files.isEmpty()) {
                            for (ForumFile file : files) {
                                FileType type = file.getFileTp();
                                switch (type) {
                                    case Image:
                                        conversationViewHolder.linearLayout.addView(messageView.getImageView(file,true));
                                        break;
                                    case Audio:
                                        View voiceViewLeft = messageView.getVoiceViewLeft(file);
                                        conversationViewHolder.linearLayout.addView(voiceViewLeft);
                                        list.add(new FileViewModel(voiceViewLeft, file));
                                        break;
                                }
                            }
                        }
                        // One exercise card stands for the message's whole id list; the request
                        // sends every id but the card shows the first response.
                        if (exerciseIds != null && !exerciseIds.isEmpty()) {
                            conversationViewHolder.linearLayout.addView(getExerciseView(exerciseIds));
                        }

                        if (playLists != null && !playLists.isEmpty()) {
                            conversationViewHolder.linearLayout.addView(getPlayListView(playLists));
                        }
                        if(warmupIds!=null&&!warmupIds.isEmpty()){
                            // One warmup entry per id, each freshly inflated rather than cached.
                            for (long warpUpId : warmupIds) {
                                conversationViewHolder.linearLayout.addView(getWarmupView(warpUpId));
                            }
                        }
                        break;
                    case Student:
                        if (content != null&&!content.trim().isEmpty()) {
                            View contentViewRight = messageView.getContentViewRight(content.trim());
                            conversationViewHolder.linearLayout.addView(contentViewRight);
                        }
                        if (files != null && !files.isEmpty()) {
                            for (ForumFile file : files) {
                                FileType type = file.getFileTp();
                                switch (type) {
                                    case Image:
                                        conversationViewHolder.linearLayout.addView(messageView.getImageViewRight(file));
                                        break;
                                    case Audio:
                                        View voiceViewRight = messageView.getVoiceViewRight(file);
                                        conversationViewHolder.linearLayout.addView(voiceViewRight);
                                        list.add(new FileViewModel(voiceViewRight, file));
                                        break;
                                }
                            }
                        }
                        if (linkUrls != null && !linkUrls.isEmpty()) {
                            for (String url : linkUrls) {
                                conversationViewHolder.linearLayout.addView(getConversationLinkView(url));
                            }
                        }

                        break;
                }
            }

        }

        // The ask-teacher bar is offered only on the author's own post, with the thread's teacher
        // stored as the click payload.
        if (isSelf) {
            conversationViewHolder.askTeacher.setTag(R.id.adapter_teacher_ask, teacherDisConversationResp.getTeacher());
            conversationViewHolder.askTeacher.setOnClickListener(this);
            conversationViewHolder.askLinear.setVisibility(View.VISIBLE);
        } else {
            conversationViewHolder.askLinear.setVisibility(View.GONE);
        }
        messageView.getListHashMap().put(position, list);
    }

    /**
     * Appends a body section in a fixed order: trimmed text, then non-blank link URLs, then images
     * and audio files; other file types add nothing.
     */
    private void addPostsContentView(LinearLayout addContentLinear, PostsContentExtend postsContentExtend) {
        String content = postsContentExtend.getContent();
        if(content!=null&&!content.trim().isEmpty()){
            View contentView = messageView.getContentView(content.trim());
            addContentLinear.addView(contentView);
        }
        List<String> urls = postsContentExtend.getLinkUrls();
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                if(!url.trim().isEmpty()){
                    addContentLinear.addView(getLinkView(url));
                }
            }
        }
        List<ForumFile> files = postsContentExtend.getFiles();
        if (files != null && !files.isEmpty()) {
            for (ForumFile file : files) {
                FileType type = file.getFileTp();
                switch (type) {
                    case Image:
                        addContentLinear.addView(messageView.getImageView(file, false));
                        break;
                    case Audio:
                        addContentLinear.addView(messageView.getVoiceViewContent(file));
                        break;
                }
            }
        }
    }

    /**
     * Builds a fresh, uncached link view for a conversation message, storing the URL on the inner
     * clickable layout for onClick.
     */
    private View getConversationLinkView(String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.forum_conversation_link_view, null);
        LinearLayout linkLinear = (LinearLayout) view.findViewById(R.id.forum_conversation_link);
        linkLinear.setTag(R.id.forum_conversation_link, url);
        linkLinear.setOnClickListener(this);
        return view;
    }

    /**
     * Returns the cached view for this URL or builds and caches a new one. A view can have only
     * one parent, so the cached view is detached before it is returned; otherwise addView would
     * throw IllegalStateException.
     */
    private View getLinkView(String url) {

        View view = linkHashMap.get(url);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_link_view, null);
            LinearLayout linkLinear = (LinearLayout) view.findViewById(R.id.forum_link_linear);
            linkLinear.setTag(R.id.forum_link_linear, url);
            linkLinear.setOnClickListener(this);
            linkHashMap.put(url, view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * The parameter holds a warmup id; it is autoboxed into the view's plain tag, and onClick
     * reads it back as a Long.
     */
    private View getWarmupView(long url){
        View view = LayoutInflater.from(context).inflate(R.layout.forum_warmup_view, null);
        view.setOnClickListener(this);
        view.setTag(url);
        return view;
    }
    /**
     * Builds a child comment view once per Comment and reuses it afterwards, detached from its
     * previous parent. Author, time, text, files and like count are filled only on that first
     * build, so later changes to the Comment do not redraw the view except through the like
     * label's own styling.
     */
    public View getChildCommentView(Comment comment, Long qCommentId) {
        View view = childCommentHash.get(comment);
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.forum_posts_child_comment, null);
            CircleImageView photoView = (CircleImageView) view.findViewById(R.id.forum_posts_child_photo_view);
            TextView nameText = (TextView) view.findViewById(R.id.forum_posts_child_name);
            TextView timeText = (TextView) view.findViewById(R.id.forum_posts_child_time);
            TextView addressText = (TextView) view.findViewById(R.id.forum_posts_child_address);
            TextView memberText = (TextView) view.findViewById(R.id.forum_posts_child_member);
            ImageView memberIcon = (ImageView) view.findViewById(R.id.forum_modify_member_icon);
            LinearLayout addLinear = (LinearLayout) view.findViewById(R.id.forum_posts_child_add_view);
            TextView praiseText = (TextView) view.findViewById(R.id.forum_posts_child_praise);
            TextView replyText = (TextView) view.findViewById(R.id.forum_posts_child_reply);

            ForumStudent student = comment.getStudent();
            if (student != null) {

                String imageUrl = student.getImageUrl();
                if(imageUrl!=null){
                    if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
                        imageUrl = "http://forum.example" + imageUrl;
                    }
                    // A child's photo loads only when an image URL exists and uses no placeholder,
                    // unlike the top-level rows.
                    Picasso.with(context).load(imageUrl).into(photoView);
                }

                nameText.setText(student.getName());
                addressText.setText(student.getAddress());
                memberText.setText(student.getStatus().toString());
                memberIcon.setVisibility(student.getStatus() == UserStatus.会员?View.VISIBLE:View.GONE);
            }

            timeText.setText(BaseUtils.getForumTime(comment.getCreateTime()));
            String content = comment.getContent();
            if(content!=null&&!content.trim().isEmpty()){
                View contentView = messageView.getContentView(content.trim());
                addLinear.addView(contentView);
            }
            List<ForumFile> files = comment.getFiles();
            if(files!=null&&!files.isEmpty()){
                for (ForumFile file : files) {
                    FileType type = file.getFileTp();
                    switch (type) {
                        case Image:
                            addLinear.addView(messageView.getImageView(file,true));
                            break;
                        case Audio:
                            View voiceViewContent = messageView.getVoiceViewContent(file);
                            addLinear.addView(voiceViewContent);
                            break;
                    }
                }
            }

            praiseText.setText(String.valueOf(comment.getLikeNum()));
            if (comment.isHaveLiked()) {
                BaseUtils.haveClickLikeChangeText(context,praiseText);
            }
            // Stamping the top-level id on the child lets a reply click address the parent through
            // getParentId, while a like click still uses the child's own id.
            comment.setParentId(qCommentId);
            praiseText.setOnClickListener(this);
            praiseText.setTag(R.id.forum_posts_child_praise, comment);
            replyText.setOnClickListener(this);
            replyText.setTag(R.id.forum_posts_child_reply, comment);
            childCommentHash.put(comment,view);
        }

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        return view;
    }

    /**
     * Returns the cached card for the first exercise id, or inflates one and starts a fetch on the
     * IO scheduler; the card is returned empty and filled later on the main thread. The cache
     * entry is stored right after subscribing, and onError removes it so the next bind builds a
     * new card and fetches again.
     */
    public View getExerciseView(final List<Long> exerciseIds) {

        View view = exerciseHashMap.get(exerciseIds.get(0));
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_exercise_view, null);
            final LinearLayout startLinear = (LinearLayout) view.findViewById(R.id.forum_exercise_start);
            final ImageView imageView = (ImageView) view.findViewById(R.id.forum_exercise_image);
            final TextView titleText = (TextView) view.findViewById(R.id.forum_exercise_title);
            final TextView chapterText = (TextView) view.findViewById(R.id.forum_exercise_chapter);
            final TextView lessonText = (TextView) view.findViewById(R.id.forum_exercise_content);

            forumInterface.getExerciseList(exerciseIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ExerciseResponse>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("messageView", "exercise list request failed", e);
                            exerciseHashMap.remove(exerciseIds.get(0));
                        }

                        @Override
                        public void onNext(List<ExerciseResponse> exerciseResponses) {
                            //只取第一条数据
                            ExerciseResponse exerciseResponse = exerciseResponses.get(0);

                            String imageUrl = exerciseResponse.getImageUrl();
                            if (!imageUrl.contains("http://")) {
                                imageUrl = "http://forum.example" + imageUrl;
                            }
                            Log.d("messageView", imageUrl);

                            Picasso.with(context).load(imageUrl).into(imageView);

                            String fullTitle = exerciseResponse.getFullTitle();
                            // The title is cut at the first and last 第: "Math第1章第2节" gives "Math",
                            // "第1章" and "第2节". With a single 第 both indexes match and the middle
                            // part is empty.
                            int lessonIndex = fullTitle.indexOf("第");
                            int chapterIndex = fullTitle.lastIndexOf("第");
                            titleText.setText(fullTitle.substring(0, lessonIndex));

                            chapterText.setText(fullTitle.substring(lessonIndex, chapterIndex));
                            lessonText.setText(fullTitle.substring(chapterIndex));

                            // The click target is armed only after data arrives, so taps on a card
                            // still loading do nothing.
                            startLinear.setOnClickListener(ModifyAdapter.this);
                            startLinear.setTag(R.id.forum_exercise_start, exerciseResponse);
                        }
                    });
            exerciseHashMap.put(exerciseIds.get(0),view);
        }

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Besides returning the code, stores it in the type field read by getView. A
     * TeacherDisConversationResp gives 1, a StudentDisCommentResp gives 2, and any other item,
     * including the post at position 0, keeps the superclass value 0.
     */
    @Override
    public int getItemViewType(int position) {
        type = super.getItemViewType(position);
        Object o = objects.get(position);
        if (o instanceof TeacherDisConversationResp) {
            type = TYPE_CONVERSATION;
        } else if (o instanceof StudentDisCommentResp) {
            type = TYPE_COMMENT;
        }
        return type;
    }

    /**
     * Same cache-then-fetch scheme as getExerciseView, keyed by the first TagPlaylistIds; the card
     * shows the tag name, play list name and a cut of the description once the response arrives.
     */
    public View getPlayListView(final List<TagPlaylistIds> tagPlaylistIds) {

        View view = playListViewHash.get(tagPlaylistIds.get(0));
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_play_list_view, null);
            final LinearLayout startLinear = (LinearLayout) view.findViewById(R.id.forum_play_list_start);
            final TextView tagText = (TextView) view.findViewById(R.id.forum_play_list_title);
            final TextView playListText = (TextView) view.findViewById(R.id.forum_play_list_chapter);
            final TextView desText = (TextView) view.findViewById(R.id.forum_play_list_content);

            forumInterface.getPlayList(tagPlaylistIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<PlayListResponse>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("messageView", "play list request failed", e);
                            playListViewHash.remove(tagPlaylistIds.get(0));
                        }

                        @Override
                        public void onNext(List<PlayListResponse> playListResponses) {
                            //只取第一条数据
                            PlayListResponse playListResponse = playListResponses.get(0);
                            Tag tag = playListResponse.getTag();
                            PlayList playList = playListResponse.getPlayList();
                            tagText.setText(tag.getName());
                            playListText.setText(playList.getName());

                            String description = playList.getDescription();
                            int length = description.length();

                            // The text is cut between the markers "尤其" and "建议". The +2 skips the
                            // two characters of the first marker when present, so "x尤其abc建议y" shows "abc".
                            int start = description.contains("尤其") ? description.indexOf("尤其") + 2 : 0;
                            // The search for 建议 starts after the first marker, and without 建议 the
                            // text runs to the end: "x尤其abc" shows "abc", and a description with
                            // neither marker is shown whole.
                            int end = description.indexOf("建议", start) >= 0 ? description.indexOf("建议", start) : length;
                            desText.setText(description.substring(start, end));

                            startLinear.setOnClickListener(ModifyAdapter.this);
                            startLinear.setTag(R.id.forum_play_list_start, playListResponse);
                        }
                    });
            playListViewHash.put(tagPlaylistIds.get(0),view);
        }

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Type codes 0, 1 and 2 must all stay below this count, or the list's view recycler rejects
     * them.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Dispatches by the clicked view's id; each branch reads its payload from the tag stored under
     * that same id, except the warmup branch, which reads the plain tag.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.adapter_teacher_ad_view) {
            if (adClickInterface != null) {
                String qq = (String) v.getTag(R.id.adapter_teacher_ad_view);
                adClickInterface.gotoAdFragment(qq);
            }

        } else if (viewId == R.id.forum_link_linear) {
            if(linkInterface!=null){
                String url = (String) v.getTag(R.id.forum_link_linear);
                linkInterface.doStartLinkWebFragment(url);
            }

        }else if(viewId==R.id.forum_conversation_link){
            if(linkInterface!=null){
                String url = (String) v.getTag(R.id.forum_conversation_link);
                linkInterface.doStartLinkWebFragment(url);
            }
        }  else if (viewId == R.id.forum_modify_click_like) {
            // The label is disabled before the callback, which receives the old liked flag and the
            // label itself; the local model is then flipped, so a liked post with 10 likes becomes
            // unliked with 9.
            if (likeInterface != null) {
                v.setEnabled(false);
                PostsContentResp postsContentResp = (PostsContentResp) v.getTag(R.id.forum_modify_click_like);
                likeInterface.doClickLike(postsContentResp.isHaveLiked(), PostsType.qTopic, postsContentResp.getqTopicId(), (TextView) v);
                int likeNum = postsContentResp.getLikeNum();
                // praiseNUmber is computed from the state before the flip, giving the same result
                // as the setLikeNum call below.
                if(postsContentResp.isHaveLiked()){
                    praiseNUmber = likeNum -1;
                }else{
                    praiseNUmber = likeNum+1;
                }

                postsContentResp.setLikeNum(postsContentResp.isHaveLiked()?likeNum - 1 : likeNum + 1);
                postsContentResp.setHaveLiked(!postsContentResp.isHaveLiked());
            }
        } else if (viewId == R.id.forum_modify_student_reply_message) {
            gotoStudentComment();
        } else if (viewId == R.id.forum_exercise_start) {
            if (exerciseFragmentInterface != null) {
                ExerciseResponse response = (ExerciseResponse) v.getTag(R.id.forum_exercise_start);
                exerciseFragmentInterface.gotoExerciseFragment(response);
            }

        } else if (viewId == R.id.forum_play_list_start) {
            if (playListFragmentInterface != null) {
                PlayListResponse playListResponse = (PlayListResponse) v.getTag(R.id.forum_play_list_start);
                playListFragmentInterface.gotoPlayListFragment(playListResponse);
            }

        } else if (viewId == R.id.forum_posts_adapter_praise) {
            // Same flip as the post like, applied to a top-level comment and reported with the
            // qComment type and the comment's id.
            if (likeInterface != null) {
                v.setEnabled(false);
                StudentDisCommentResp adapterPraise = (StudentDisCommentResp) v.getTag(R.id.forum_posts_adapter_praise);
                likeInterface.doClickLike(adapterPraise.isHaveLiked(), PostsType.qComment, adapterPraise.getqCommentId(), (TextView) v);
                int likeNum = adapterPraise.getLikeNum();
                adapterPraise.setLikeNum(adapterPraise.isHaveLiked() ? likeNum - 1 : likeNum + 1);
                adapterPraise.setHaveLiked(adapterPraise.isHaveLiked() ? false : true);
            }
        } else if (viewId == R.id.forum_posts_child_praise) {
            // A child like is reported with the child's own comment id, not the parent id stamped
            // on it.
            if (likeInterface != null) {
                v.setEnabled(false);
                Comment childPraise = (Comment) v.getTag(R.id.forum_posts_child_praise);
                likeInterface.doClickLike(childPraise.isHaveLiked(), PostsType.qComment, childPraise.getqCommentId(), (TextView) v);
                int likeNum = childPraise.getLikeNum();
                childPraise.setLikeNum(
                        childPraise.isHaveLiked() ? likeNum - 1 : likeNum + 1);
                childPraise.setHaveLiked(childPraise.haveLiked ? false : true);
            }
        } else if (viewId == R.id.forum_posts_child_reply) {
            // The first argument tells the callback whether the user is replying to their own
            // comment; the target is the top-level comment id stamped in getChildCommentView.
            Comment childReply = (Comment) v.getTag(R.id.forum_posts_child_reply);
            ForumStudent student = childReply.getStudent();
            if (student != null) {
                if (replayInterface != null) {
                    replayInterface.doReplay(student.getId() == DataShare.curStudent.getId(), student.getName(), childReply.getParentId(), v);
                }
            }

        } else if (viewId == R.id.forum_posts_adapter_reply) {

            // A reply to a top-level comment targets that comment's own id; nothing happens when
            // the comment has no author.
            StudentDisCommentResp adapterReply = (StudentDisCommentResp) v.getTag(R.id.forum_posts_adapter_reply);
            ForumStudent student = adapterReply.getStudent();
            if (student != null) {
                if (replayInterface != null) {
                    replayInterface.doReplay(student.getId() == DataShare.curStudent.getId(), student.getName(), adapterReply.getqCommentId(), v);
                }
            }

        } else if (viewId == R.id.adapter_teacher_ask) {
            ForumTeacher teacher = (ForumTeacher) v.getTag(R.id.adapter_teacher_ask);
            if (askTeacherInterface != null) {
                askTeacherInterface.askTeacher(teacher);
            }
        }else if(viewId ==R.id.forum_warmup_start){
            if(warmupFragmentInterface!=null){
                Long warmUpId = (Long) v.getTag();
                warmupFragmentInterface.gotoWarmupFragment(warmUpId);
            }
        }
    }

    /**
     * Called when the discussion count label on the post row is tapped; the subclass decides where
     * that leads.
     */
    public abstract void gotoStudentComment();

    public interface AdClickInterface {
        public void gotoAdFragment(String qqNo);
    }

    public interface ExerciseFragmentInterface {
        public void gotoExerciseFragment(ExerciseResponse exerciseResponse);
    }

    public interface PlayListFragmentInterface {
        public void gotoPlayListFragment(PlayListResponse playListResponse);
    }

    /**
     * isSelf is true when the comment being replied to belongs to the current student; parentId is
     * always a top-level comment id.
     */
    public interface ModifyReplayInterface {
        public void doReplay(boolean isSelf, String name, long parentId, View view);
    }

    /**
     * haveLiked is the state before the click; the id belongs to a topic or a comment as told by
     * the type argument.
     */
    public interface ModifyClickLikeInterface {
        public void doClickLike(Boolean haveLiked, PostsType typeId, long id, TextView textView);
    }

    public interface AskTeacherInterface {
        public void askTeacher(ForumTeacher teacher);
    }

    public interface LinkInterface{
        public void doStartLinkWebFragment(String url);
    }
    public interface WarmupFragmentInterface{
        void gotoWarmupFragment(long warmupId);
    }

    public void setAdClickInterface(AdClickInterface adClickInterface) {
        this.adClickInterface = adClickInterface;
    }

    public void setPlayListFragmentInterface(PlayListFragmentInterface playListFragmentInterface) {
        this.playListFragmentInterface = playListFragmentInterface;
    }

    public void setReplayInterface(ModifyReplayInterface replayInterface) {
        this.replayInterface = replayInterface;
    }

    public void setLikeInterface(ModifyClickLikeInterface likeInterface) {
        this.likeInterface = likeInterface;
    }

    public void setAskTeacherInterface(AskTeacherInterface askTeacherInterface) {
        this.askTeacherInterface = askTeacherInterface;
    }

    public void setExerciseFragmentInterface(ExerciseFragmentInterface exerciseFragmentInterface) {
        this.exerciseFragmentInterface = exerciseFragmentInterface;
    }

    /**
     * Overrides the count taken from the post response; it takes effect on the next bind, as the
     * header and floor numbers are computed then.
     */
    public void setConversationNumber(int conversationNumber) {
        this.conversationNumber = conversationNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    /**
     * Reflects the last post bind or the last post like click, whichever came later.
     */
    public int getPraiseNumber() {
        return praiseNUmber;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    /**
     * Child views of the post row, looked up once at inflation and reused on every rebind.
     */
    static class ContentViewHolder {
        final ModifyAdapter adapter;
        CircleImageView circleImageView;
        ImageView iconMember;
        TextView nameText;
        TextView timeText;
        TextView addressText;
        TextView memberText;
        TextView titleText;
        LinearLayout addContentLinear;
        TextView praiseText;
        TextView messageText;
        LinearLayout teacherLinear;
        TextView teacherText;
        TextView studentText;
        LinearLayout teacherNoticeLayout;

        ContentViewHolder(ModifyAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Child views of a student comment row, including the containers cleared and refilled on each
     * bind.
     */
    static class CommentViewHolder {
        final ModifyAdapter adapter;
        TextView disText;
        CircleImageView photoView;
        TextView name;
        TextView time;
        TextView address;
        TextView member;
        ImageView memberIcon;
        TextView floor;
        LinearLayout contentLinear;
        LinearLayout childLinear;
        TextView praise;
        TextView reply;

        CommentViewHolder(ModifyAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Child views of a teacher conversation row; askLinear is shown or hidden per bind from
     * isSelf.
     */
    static class ConversationViewHolder {
        final ModifyAdapter adapter;
        FitWidthImageView adImageView;
        CircleImageView imageView;
        TextView time;
        TextView name;
        TextView address;
        TextView teacherPosition;
        LinearLayout linearLayout;
        LinearLayout askLinear;
        ImageView askTeacher;

        ConversationViewHolder(ModifyAdapter adapter) {
            this.adapter = adapter;
        }
    }

    /**
     * Exposes the shared message view's recorder so hosts use the same instance the voice views
     * rely on.
     */
    public AudioRecordUtil getRecordUtil() {
        return messageView.getRecordUtil();
    }

}
