/*
 * Renders one forum thread in a ListView: position 0 is the post body, and later rows are teacher
 * conversation rows or student comment rows, each built from a layout whose child views are held
 * in a holder. getItemViewType stores the row type in a shared field that getView reads next, and
 * bindContentHeader sets isSelf, which teacher rows read later to decide on the ask button. Post
 * blocks, conversation entries and child comments become child views of LinearLayout containers.
 * Link, exercise, play-list, warm-up and child-comment views are cached in maps and moved between
 * containers rather than inflated again. Exercise and play-list cards fetch their details through
 * the forum service on an io thread and fill in on the main thread, and every click goes through
 * one onClick that forwards to whichever listener is set.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.base.FitWidthImageView;
import com.brisaria.base.R;
import com.brisaria.base.VoiceRecorder;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.forum.model.Comment;
import com.brisaria.church.forum.model.FileViewModel;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.forum.model.PostsContentExtend;
import com.brisaria.church.forum.model.PostsContentResp;
import com.brisaria.church.forum.model.StudentDisCommentResp;
import com.brisaria.church.forum.model.TeacherDisConversation;
import com.brisaria.church.forum.model.TeacherDisConversationResp;
import com.brisaria.church.model.TagPlaylistIds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 帖子基类
 */
public abstract class PostsAdapter extends ArrayAdapter implements View.OnClickListener {

	/**
	 * Used for inflation, Picasso loads and the session lookup of the current user id.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 *该变量应用于动态加载视图时的区别判定
	 */
	private int viewType;
	/**
	 * 老师回复的条数
	 */
	private int teacherReplyNum;
	/**
	 * 该帖子的总讨论量
	 */
	private int discussCount;
	/**
	 * 该帖子是否由用户创建
	 */
	private boolean isSelf = false;
	/**
	 * Shared factory from ForumViewManager.getInstance; it supplies text, voice and image views
	 * and keeps the per-position voice lists and the player.
	 */
	private ForumViewManager viewFactory;
	/**
	 * The same list handed to ArrayAdapter; getItemViewType reads it directly by position to pick
	 * the row type.
	 */
	private List items;
	private ItemClickListener itemClickListener;
	private AskListener askListener;
	private ReplyListener replyListener;
	private LinkClickListener linkListener;
	private UserActionListener userListener;
	/**
	 * Used only by bindTeacherView, for the exercise and play-list lookups.
	 */
	private ForumInterface forumService;



	public PostsAdapter(Context context, int layoutResourceId, List items) {
		super(context, layoutResourceId, items);
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.viewFactory = ForumViewManager.getInstance(context);
		// Service interface built from the app's REST adapter; it lives as long as the adapter.
		forumService = AppUtils.createRestAdapter("http://app.example").create(ForumInterface.class);
	}

	/**
	 * 设置老师回复总数
	 */
	public final void setTeacherReplyNum(int teacherReplyNum) {
		// Read by bindContentHeader for the header label and notice, and by bindCommentView to
		// number floors and place the discussion header, so it must be set before rows are bound.
		this.teacherReplyNum = teacherReplyNum;
	}

	/**
	 * 设置讨论区总数
	 */
	public final void setDiscussCount(int discussCount) {
		// Shown in the post header and in the discussion header above the first comment row.
		this.discussCount = discussCount;
	}

	/**
	 * Hands out the view factory's voice player so callers can control playback of voice views
	 * built here.
	 */
	public final VoiceRecorder getCacheConfig() {
		return viewFactory.getPlayer();
	}

	@Override
	public int getItemViewType(int position) {
		// Starts from ArrayAdapter's default type 0, so the post content and any row that is
		// neither a teacher conversation nor a student comment stay type 0. The result is also
		// stored in viewType, which getView reads, so getView depends on this being called for the
		// same position just before.
		viewType = super.getItemViewType(position);
		Object obj = items.get(position);
		if (obj instanceof TeacherDisConversationResp) {
			viewType = 1;
		} else if (obj instanceof StudentDisCommentResp) {
			viewType = 2;
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the three values getItemViewType can return: 0 content, 1 teacher conversation, 2
		// student comment.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fresh row: inflate the layout for its type, store the found child views in a holder
		// under a tag keyed by the layout id, then bind.
		if (convertView == null) {
			// Position 0 is always taken as the post content and cast to PostsContentResp,
			// whatever viewType holds.
			if (position == 0) {
				ContentViewHolder holder = new ContentViewHolder();
				// Inflated with no parent, unlike the other rows, so the layout's root parameters
				// are not resolved against the list.
				convertView = inflater.inflate(R.layout.forum_modify_content_view, null);//本地加载视图
				holder.photo = (CircleImageView) convertView.findViewById(R.id.forum_modify_photo);
				holder.memberIcon = (ImageView) convertView.findViewById(R.id.forum_modify_member_icon);
				holder.name = (TextView) convertView.findViewById(R.id.forum_modify_name);
				holder.time = (TextView) convertView.findViewById(R.id.forum_modify_time);
				holder.address = (TextView) convertView.findViewById(R.id.forum_modify_address);
				holder.member = (TextView) convertView.findViewById(R.id.forum_modify_member);
				holder.title = (TextView) convertView.findViewById(R.id.forum_modify_title_text);
				holder.contentContainer = (LinearLayout) convertView.findViewById(R.id.forum_modify_add_view);
				holder.collectNumber = (TextView) convertView.findViewById(R.id.forum_modify_collect_number);
				holder.replyMessage = (TextView) convertView.findViewById(R.id.forum_modify_reply_message);
				convertView.findViewById(R.id.forum_modify_teacher_and_student);
				holder.teacherReplyMessage = (TextView) convertView.findViewById(R.id.forum_modify_teacher_reply_message);
				holder.studentReplyMessage = (TextView) convertView.findViewById(R.id.forum_modify_student_reply_message);
				holder.teacherNotice = (LinearLayout) convertView.findViewById(R.id.forum_modify_teacher_notice);
				convertView.setTag(R.layout.forum_modify_content_view, holder);
				bindContentHeader(holder, (PostsContentResp) getItem(position));
			} else {
				// Chooses the layout from the viewType field set by the latest getItemViewType
				// call, not from the item itself.
				switch (viewType) {
					case 1:
						TeacherViewHolder holder = new TeacherViewHolder();
						convertView = inflater.inflate(R.layout.forum_posts_conversation_adapter, parent, false);//本地加载视图
						holder.adView = (FitWidthImageView) convertView.findViewById(R.id.adapter_teacher_ad_view);
						holder.photo = (CircleImageView) convertView.findViewById(R.id.adapter_teacher_photo_view);
						holder.name = (TextView) convertView.findViewById(R.id.adapter_teacher_name);
						holder.time = (TextView) convertView.findViewById(R.id.adapter_teacher_time);
						holder.address = (TextView) convertView.findViewById(R.id.adapter_teacher_address);
						holder.position = (TextView) convertView.findViewById(R.id.adapter_teacher_position);
						holder.conversationContainer = (LinearLayout) convertView.findViewById(R.id.adapter_teacher_linear);
						holder.askLayout = (LinearLayout) convertView.findViewById(R.id.adapter_teacher_ask_linear);
						holder.ask = (ImageView) convertView.findViewById(R.id.adapter_teacher_ask);
						holder.daily = (TextView) convertView.findViewById(R.id.adapter_teacher_daily);
						convertView.setTag(R.layout.forum_posts_conversation_adapter, holder);
						// The position lets the binder show the banner only on row 1 and file the
						// row's voice list under that index.
						bindTeacherView(holder, (TeacherDisConversationResp) getItem(position), position);
						break;
					case 2:
						CommentViewHolder holder1 = new CommentViewHolder();
						convertView = inflater.inflate(R.layout.forum_posts_comment_adapter, parent, false);//本地加载视图
						holder1.discussHeader = (TextView) convertView.findViewById(R.id.forum_posts_adapter_student_dis_comment);
						holder1.photo = (CircleImageView) convertView.findViewById(R.id.forum_posts_adapter_photo_view);
						holder1.name = (TextView) convertView.findViewById(R.id.forum_posts_adapter_name);
						holder1.time = (TextView) convertView.findViewById(R.id.forum_posts_adapter_time);
						holder1.address = (TextView) convertView.findViewById(R.id.forum_posts_adapter_address);
						holder1.member = (TextView) convertView.findViewById(R.id.forum_posts_adapter_member);
						holder1.memberIcon = (ImageView) convertView.findViewById(R.id.forum_modify_member_icon);
						holder1.floor = (TextView) convertView.findViewById(R.id.forum_posts_adapter_position);
						holder1.contentContainer = (LinearLayout) convertView.findViewById(R.id.forum_posts_adapter_content);
						holder1.childContainer = (LinearLayout) convertView.findViewById(R.id.forum_posts_adapter_add_view);
						holder1.reply = (TextView) convertView.findViewById(R.id.forum_posts_adapter_reply);
						convertView.setTag(R.layout.forum_posts_comment_adapter, holder1);
						// The position drives the floor number and whether the discussion header
						// is shown.
						bindCommentView(holder1, (StudentDisCommentResp) getItem(position), position);
						break;
				}
			}
		} else {
			// Recycled row: the list returns a view of the same type, so the holder is read back
			// under the same layout-id key it was stored with and all fields are bound again.
			if (position == 0) {
				ContentViewHolder holder = (ContentViewHolder) convertView.getTag(R.layout.forum_modify_content_view);
				bindContentHeader(holder, (PostsContentResp) getItem(position));
			} else {
				switch (viewType) {
					case 1:
						TeacherViewHolder holder = (TeacherViewHolder) convertView.getTag(R.layout.forum_posts_conversation_adapter);
						bindTeacherView(holder, (TeacherDisConversationResp) getItem(position), position);
						break;
					case 2:
						CommentViewHolder holder1 = (CommentViewHolder) convertView.getTag(R.layout.forum_posts_comment_adapter);
						bindCommentView(holder1, (StudentDisCommentResp) getItem(position), position);
						break;
				}
			}
		}
		return convertView;
	}

	/**
	 * 视图点击事件
	 */
	@Override
	public void onClick(View v) {
		// Single dispatcher for every child view that uses this adapter as its click listener;
		// each branch reads the payload from the view's tag, plain or keyed by the view id,
		// exactly as the binder stored it, and does nothing when the matching listener is unset.
		int id = v.getId();
		if (id == R.id.adapter_teacher_ad_view || id == R.id.adapter_teacher_daily) {
			if (itemClickListener != null) {
				// Both the banner and the daily label carry the teacher's getQqNo value as a plain
				// tag.
				itemClickListener.onDailyClick((String) v.getTag());
			}
		} else if (id == R.id.forum_exercise_start) {
			if (itemClickListener != null) {
				// The ExerciseResponse is read from the tag stored under the start view's own id.
				itemClickListener.onExerciseClick(v, (ExerciseResponse) v.getTag(R.id.forum_exercise_start));
			}
		} else if (id == R.id.forum_play_list_start) {
			if (itemClickListener != null) {
				itemClickListener.onPlayListClick(v, (PlayListResponse) v.getTag(R.id.forum_play_list_start));
			}
		} else if (id == R.id.forum_warmup_start) {
			if (itemClickListener != null) {
				((Long) v.getTag()).longValue();
				itemClickListener.onWarmupClick();
			}
		} else if (id == R.id.forum_modify_student_reply_message) {
			// Left to the subclass through the abstract hook.
			onStudentReplyClick();
		} else if (id == R.id.forum_modify_photo
				|| id == R.id.forum_posts_adapter_photo_view
				|| id == R.id.forum_posts_child_photo_view) {
			if (userListener != null) {
				// All three photo ids are student avatars; bindContentHeader, bindCommentView and
				// buildChildComment tag them with the ForumStudent.
				ForumStudent student = (ForumStudent) v.getTag();
				userListener.onStudentClick(student.getName(), student.getId());
			}
		} else if (id == R.id.adapter_teacher_photo_view) {
			if (userListener != null) {
				ForumTeacher teacher = (ForumTeacher) v.getTag();
				userListener.onTeacherClick(teacher.getName(), teacher.getId());
			}
		} else if (id == R.id.forum_posts_child_reply) {
			if (replyListener != null) {
				// The Comment in the tag had its parent id filled in by buildChildComment, so a
				// reply to a child comment is filed under the top-level comment.
				Comment comment = (Comment) v.getTag(R.id.forum_posts_child_reply);
				ForumStudent student = comment.getStudent();
				// A reply is offered only when the comment has an author; the first argument is
				// true when that author is the logged-in user.
				if (student != null)
					replyListener.onReply(student.getId() == UserSessionHolder.PreferenceHelper.getUserId(context), student.getName(), comment.getParentId(), v);
			}
		} else if (id == R.id.forum_posts_adapter_reply) {
			if (replyListener != null) {
				// A reply to a top-level comment uses that comment's own id as the parent.
				StudentDisCommentResp comment = (StudentDisCommentResp) v.getTag(R.id.forum_posts_adapter_reply);
				ForumStudent student = comment.getStudent();
				if (student != null)
					replyListener.onReply(student.getId() == UserSessionHolder.PreferenceHelper.getUserId(context), student.getName(), comment.getqCommentId(), v);
			}
		} else if (id == R.id.adapter_teacher_ask) {
			if (askListener != null) {
				// The teacher is stored under this key by bindTeacherView, and only when isSelf is
				// true.
				ForumTeacher teacher = (ForumTeacher) v.getTag(R.id.adapter_teacher_ask);
				askListener.onAsk(teacher);
			}
		} else if (id == R.id.forum_link_linear || id == R.id.forum_conversation_link) {
			if (linkListener != null)
				linkListener.onLinkClick((String) v.getTag());
		}
	}

	/*以下为列表视图组件内容的定义*/

	/**
	 * 帖子详情
	 */
	final class ContentViewHolder {
		/**
		 * Author avatar; clicks reach onStudentClick through the ForumStudent tag.
		 */
		CircleImageView photo;// 用户头像
		ImageView memberIcon;/*会员标识*/
		TextView name, time, address, member, title;
		LinearLayout contentContainer;
		TextView collectNumber, replyMessage, teacherReplyMessage, studentReplyMessage;
		LinearLayout teacherNotice;
	}

	/**
	 * Fills the post header, counts and body blocks from the content item; it also sets isSelf for
	 * the teacher rows that follow.
	 */
	private void bindContentHeader(ContentViewHolder holder, PostsContentResp data) {

		ForumStudent student = data.getStudent();
		if (student != null) {
			// isSelf is read later by bindTeacherView, so the content row must be bound before
			// teacher rows for the ask button to match this post; when there is no author it keeps
			// its previous value.
			isSelf = (student.getId() == UserSessionHolder.PreferenceHelper.getUserId(context));
			String imageUrl = student.getImageUrl();
			if (imageUrl != null) {
				// A URL that contains neither scheme anywhere is treated as a server-relative path
				// and gets the app host prefixed, e.g. "/img/a.png" becomes the host followed by
				// "/img/a.png".
				if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
					imageUrl = "http://app.example" + imageUrl;
				}
				Picasso.with(context).load(imageUrl).placeholder(R.drawable.photo_default).into(holder.photo);
			} else {
				holder.photo.setImageResource(R.drawable.photo_default);
			}
			holder.photo.setOnClickListener(this);
			holder.photo.setTag(student);
			// Name and address are trimmed, so both must be non-null whenever an author is
			// present.
			holder.name.setText(student.getName().trim());
			holder.address.setText(student.getAddress().trim());
			holder.memberIcon.setVisibility(student.getStatus() == MemberStatus.会员 ? View.VISIBLE : View.GONE);
			// The label is the enum constant's toString, and the icon shows only for
			// MemberStatus.会员.
			holder.member.setText(student.getStatus().toString());
		} else {
			holder.name.setText("");
			holder.address.setText("");
			holder.memberIcon.setVisibility(View.GONE);
			holder.member.setText(MemberStatus.非会员.toString());
		}

		holder.time.setText(AppUtils.formatRelativeTime(data.getCreateTime()));
		holder.title.setText(data.getTitle().trim());
		holder.collectNumber.setText(String.valueOf(data.getCollectNum()));
		holder.replyMessage.setText(String.valueOf(data.getTotalPost()));

		// Clears blocks from the previous bind so a recycled header does not pile up content.
		if (holder.contentContainer.getChildCount() != 0) {
			holder.contentContainer.removeAllViews();
		}
		//帖子内容分块构建
		for (PostsContentExtend extend : data.getTopicExtends()) {
			bindContentExtend(holder.contentContainer, extend);
		}
		//绑定老师回复、学生回复视图
		holder.teacherReplyMessage.setText("老师回复( " + teacherReplyNum + " )");
		holder.studentReplyMessage.setText("讨论区 ( " + discussCount + " )");
		// The notice shows only while the teacher reply count is zero or less.
		holder.teacherNotice.setVisibility(teacherReplyNum > 0 ? View.GONE : View.VISIBLE);
		holder.studentReplyMessage.setOnClickListener(this);
	}

	/**
	 * Appends one content block to the container: text if present and non-blank, then one cached
	 * view per non-blank link, then one view per audio or image file.
	 */
	private void bindContentExtend(LinearLayout container, PostsContentExtend extend) {
		if (extend.getContent() != null && !extend.getContent().trim().isEmpty()) {
			// The factory's text view is keyed by the block's create time.
			container.addView(viewFactory.getCachedMessageView(extend.getCreateTime(), extend.getContent().trim()));
		}
		if (extend.getLinkUrls() != null && !extend.getLinkUrls().isEmpty()) {
			for (String linkUrl : extend.getLinkUrls()) {
				if (!linkUrl.trim().isEmpty()) {
					// Link views are cached by URL, so two blocks with the same URL share one
					// view, which ends up only where it was added last.
					View linkView = linkViews.get(linkUrl);
					if (linkView == null) {
						linkView = LayoutInflater.from(context).inflate(R.layout.forum_link_view, null);
						LinearLayout linkBtn = (LinearLayout) linkView.findViewById(R.id.forum_link_linear);
						linkBtn.setOnClickListener(this);
						linkBtn.setTag(linkUrl);
						linkViews.put(linkUrl, linkView);
					}
					// A view can have only one parent, and addView throws IllegalStateException
					// otherwise, so a cached view is detached from any earlier container first.
					if (linkView.getParent() != null) {
						((ViewGroup) linkView.getParent()).removeView(linkView);
					}
					container.addView(linkView);
				}
			}
		}
		if (extend.getFiles() != null && !extend.getFiles().isEmpty()) {
			for (ForumFile file : extend.getFiles()) {
				// Only Audio and Image produce views; any other file type adds nothing.
				switch (file.getFileTp()) {
					case Audio:
						container.addView(viewFactory.getContentVoiceView(file));
						break;
					case Image:
						container.addView(viewFactory.getImageView(file, false));
						break;
				}
			}
		}
	}

	/**
	 * Cache of post-body link views keyed by URL; entries live as long as the adapter.
	 */
	private Map<String, View> linkViews = new HashMap<>();

	/**
	 * 老师视图的内部类
	 */
	final class TeacherViewHolder {
		/**
		 * Banner shown only on the first teacher row; tagged with the teacher's getQqNo value.
		 */
		FitWidthImageView adView;
		CircleImageView photo;
		TextView name, time, address, position;
		LinearLayout conversationContainer;
		LinearLayout askLayout;
		ImageView ask;
		TextView daily;
	}

	/**
	 * Fills a teacher row: banner and profile from the teacher, then each conversation entry in
	 * order, then the ask button, and finally records the row's voice views in the factory.
	 */
	private void bindTeacherView(TeacherViewHolder holder, TeacherDisConversationResp data, final int position) {
		// Gathers each voice view with its file for this row; stored under the position at the
		// end.
		List<FileViewModel> voiceList = new ArrayList<>();
		ForumTeacher teacher = data.getTeacher();
		if (teacher != null) {
			// Row 1 is the first teacher row, directly after the post content, so the banner
			// appears once at the top of the replies.
			if (position == 1) {
				holder.adView.setVisibility(View.VISIBLE);
				String imageUrl = teacher.getAdUrl();
				// Unlike avatar URLs, only the prefix is checked here, and a relative path gets
				// the platform host.
				if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
					imageUrl = "http://platform.app.example" + imageUrl;
				}
				Picasso.with(context).load(imageUrl).into(holder.adView);
				holder.adView.setTag(teacher.getQqNo());
				holder.adView.setOnClickListener(this);
			} else {
				holder.adView.setVisibility(View.GONE);
			}
			// The teacher photo URL is loaded as given, with the default teacher placeholder.
			Picasso.with(context).load(teacher.getImageUrl()).placeholder(R.drawable.teacher_default_photo).into(holder.photo);
			holder.photo.setOnClickListener(this);
			holder.photo.setTag(teacher);
			holder.name.setText(teacher.getName().trim());
			holder.position.setText(teacher.getPosition().trim());
			holder.address.setText(teacher.getFranchiseeName().trim());
			holder.daily.setOnClickListener(this);
			// Tapping the daily label sends the same getQqNo value as the banner, through
			// onDailyClick.
			holder.daily.setTag(teacher.getQqNo());
		}
		List<TeacherDisConversation> conversations = data.getConversations();
		if (holder.conversationContainer.getChildCount() != 0) {
			holder.conversationContainer.removeAllViews();
		}
		if (conversations != null && !conversations.isEmpty()) {
			// The row's time comes from the first conversation entry.
			holder.time.setText(AppUtils.formatRelativeTime(conversations.get(0).getCreateTime()));
			for (TeacherDisConversation conversation : conversations) {
				String content = conversation.getContent();
				List<String> linkUrls = conversation.getLinkUrls();
				List<ForumFile> files = conversation.getFiles();
				List exerciseIds = conversation.getExerciseIds();
				List playLists = conversation.getPlayLists();
				List<Long> warmupIds = conversation.getWarmupIds();
				// Teacher entries use the factory's right text view and left voice view and may
				// add exercise, play-list and warm-up cards; student entries use the left text
				// view and right voice and image views and may add link cards.
				switch (conversation.getUserTp()) {
					case Teacher:
						if (content != null && !content.trim().isEmpty()) {
							holder.conversationContainer.addView(viewFactory.getRightTextView(content.trim()));
						}
						if (files != null && !files.isEmpty()) {
							for (ForumFile file : files) {
								switch (file.getFileTp()) {
									case Audio:
										View view = viewFactory.getLeftVoiceView(file);
										holder.conversationContainer.addView(view);
										// Each voice view is kept with its file so the factory can
										// map playback for this row.
										voiceList.add(new FileViewModel(view, file));
										break;
									case Image:
										holder.conversationContainer.addView(viewFactory.getImageView(file, true));
										break;
								}
							}
						}
						if (exerciseIds != null && !exerciseIds.isEmpty()) {
							LinearLayout container = holder.conversationContainer;
							// The exercise card is cached by the whole list of exercise ids. A later
							// conversation with an equal list reuses this view and the content
							// already fetched for it.
							View exerciseView = exerciseViews.get(exerciseIds);
							// The first time an id list is seen, the card is inflated, its child
							// views are found, and the request is fired.
							if (exerciseView == null) {
								exerciseView = LayoutInflater.from(context).inflate(R.layout.forum_exercise_view, null);
								LinearLayout exerciseStart = (LinearLayout) exerciseView.findViewById(R.id.forum_exercise_start);
								ImageView imageView = (ImageView) exerciseView.findViewById(R.id.forum_exercise_image);
								TextView titleTv = (TextView) exerciseView.findViewById(R.id.forum_exercise_title);
								TextView tagTv = (TextView) exerciseView.findViewById(R.id.forum_exercise_chapter);
								TextView contentTv = (TextView) exerciseView.findViewById(R.id.forum_exercise_content);
								// The request runs on the io scheduler, and the subscriber fills
								// the card's views on the main thread when it completes. Because
								// of the cache, each distinct id list triggers at most one request
								// per adapter.
								forumService.getExerciseList(exerciseIds)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new ExerciseClickSubscriber(PostsAdapter.this,imageView, titleTv, tagTv, contentTv, exerciseStart));
								// The key is a copy, so later changes to the conversation's own
								// list cannot change the stored key; lookups still match because
								// List.equals compares elements.
								exerciseViews.put(new ArrayList<>(exerciseIds), exerciseView);
							}
							if (exerciseView.getParent() != null) {
								((ViewGroup) exerciseView.getParent()).removeView(exerciseView);
							}
							container.addView(exerciseView);
						}
						if (playLists != null && !playLists.isEmpty()) {
							LinearLayout container = holder.conversationContainer;
							// Play-list cards are keyed by the first entry only, so a later list
							// that starts with the same entry reuses this card even if the rest
							// differs; the request itself sends the whole list.
							View playListView = playListViews.get(playLists.get(0));
							if (playListView == null) {
								playListView = LayoutInflater.from(context).inflate(R.layout.forum_play_list_view, null);
								LinearLayout playListStart = (LinearLayout) playListView.findViewById(R.id.forum_play_list_start);
								TextView titleTv = (TextView) playListView.findViewById(R.id.forum_play_list_title);
								TextView tagTv = (TextView) playListView.findViewById(R.id.forum_play_list_chapter);
								TextView contentTv = (TextView) playListView.findViewById(R.id.forum_play_list_content);
								forumService.getPlayList(playLists)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.subscribe(new PlayListClickSubscriber(PostsAdapter.this, titleTv, tagTv, contentTv, playListStart));
								((Map) playListViews).put(playLists.get(0), playListView);
							}
							if (playListView.getParent() != null) {
								((ViewGroup) playListView.getParent()).removeView(playListView);
							}
							container.addView(playListView);
						}
						if (warmupIds != null && !warmupIds.isEmpty()) {
							// Each warm-up id gets its own card, cached by id, with the id as the
							// plain tag.
							for (Long warmupId : warmupIds) {
								long warmupIdValue = warmupId;
								LinearLayout container = holder.conversationContainer;
								View warmupView = warmupViews.get(warmupIdValue);
								if (warmupView == null) {
									warmupView = LayoutInflater.from(context).inflate(R.layout.forum_warmup_view, null);
									// The whole card is the click target; onClick routes it only
									// if the card's id is forum_warmup_start.
									warmupView.setOnClickListener(this);
									warmupView.setTag(Long.valueOf(warmupIdValue));
									warmupViews.put(warmupIdValue, warmupView);
								}
								if (warmupView.getParent() != null) {
									((ViewGroup) warmupView.getParent()).removeView(warmupView);
								}
								container.addView(warmupView);
							}
						}
						break;
					case Student:
						if (content != null && !content.trim().isEmpty()) {
							holder.conversationContainer.addView(viewFactory.getLeftTextView(content.trim()));
						}
						if (files != null && !files.isEmpty()) {
							for (ForumFile file : files) {
								switch (file.getFileTp()) {
									case Audio:
										View view = viewFactory.getRightVoiceView(file);
										holder.conversationContainer.addView(view);
										voiceList.add(new FileViewModel(view, file));
										break;
									case Image:
										holder.conversationContainer.addView(viewFactory.getRightImageView(file));
										break;
								}
							}
						}
						// Each link URL gets a cached card that any row with the same URL reuses.
						if (linkUrls != null && !linkUrls.isEmpty()) {
							for (String linkUrl : linkUrls) {
								LinearLayout container = holder.conversationContainer;
								View conversationLinkView = conversationLinkViews.get(linkUrl);
								if (conversationLinkView == null) {
									conversationLinkView = LayoutInflater.from(context).inflate(R.layout.forum_conversation_link_view, null);
									LinearLayout conversationLink = (LinearLayout) conversationLinkView.findViewById(R.id.forum_conversation_link);
									conversationLink.setOnClickListener(this);
									conversationLink.setTag(linkUrl);
									conversationLinkViews.put(linkUrl, conversationLinkView);
								}
								if (conversationLinkView.getParent() != null) {
									((ViewGroup) conversationLinkView.getParent()).removeView(conversationLinkView);
								}
								container.addView(conversationLinkView);
							}
						}
						break;
				}
			}
		} else {
			holder.time.setText("");
		}
		// The ask button is shown only when the current user wrote the post, as decided by
		// bindContentHeader; the row's teacher is stored under the ask view's id for onClick.
		if (isSelf) {
			holder.ask.setTag(R.id.adapter_teacher_ask, data.getTeacher());
			holder.ask.setOnClickListener(this);
			holder.askLayout.setVisibility(View.VISIBLE);
		} else {
			holder.askLayout.setVisibility(View.GONE);
		}
		// Replaces any earlier list for this position, so a re-bind drops voice views from the
		// previous data.
		viewFactory.getFileViewModels().put(position, voiceList);
	}

	/**
	 * Card caches for the adapter's lifetime, keyed by play-list first entry, exercise id list,
	 * warm-up id and conversation link URL.
	 */
	private Map<TagPlaylistIds, View> playListViews = new HashMap<>();
	private Map<List<Long>, View> exerciseViews = new HashMap<>();
	private Map<Long, View> warmupViews = new HashMap<Long, View>();
	private Map<String, View> conversationLinkViews = new HashMap<>();

	/**
	 * 评论视图的内部类
	 */
	final class CommentViewHolder {
		TextView discussHeader;
		CircleImageView photo;
		TextView name, time, address, member;
		ImageView memberIcon;
		TextView floor;
		LinearLayout contentContainer, childContainer;
		TextView reply;
	}

	private void bindCommentView(CommentViewHolder holder, final StudentDisCommentResp data, int position) {
		ForumStudent student = data.getStudent();

		// Teacher rows take positions 1 to teacherReplyNum, so the first comment sits at
		// teacherReplyNum + 1; with 2 teacher replies, row 3 shows the discussion header.
		if (position == teacherReplyNum + 1) {
			holder.discussHeader.setVisibility(View.VISIBLE);
			holder.discussHeader.setText("讨论区（" + discussCount + "）");
		} else {
			holder.discussHeader.setVisibility(View.GONE);
		}
		if (student != null) {
			String imageUrl = student.getImageUrl();
			if (imageUrl != null) {
				if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
					// Same scheme rule as the post header; a relative avatar path gets the app
					// host.
					imageUrl = "http://app.example" + student.getImageUrl();
				}
				Picasso.with(context).load(imageUrl).placeholder(R.drawable.photo_default).into(holder.photo);
			} else {
				holder.photo.setImageResource(R.drawable.photo_default);
			}
			holder.name.setText(student.getName().trim());
			holder.address.setText(student.getAddress().trim());
			holder.member.setText(student.getStatus().toString());
			holder.memberIcon.setVisibility(student.getStatus() == MemberStatus.会员 ? View.VISIBLE : View.GONE);
			holder.photo.setOnClickListener(this);
			holder.photo.setTag(student);
		} else {
			// With no author, the avatar is reset and its listener and tag are cleared, so a
			// recycled row cannot open the previous student.
			holder.photo.setImageResource(R.drawable.photo_default);
			holder.photo.setOnClickListener(null);
			holder.photo.setTag(null);
			holder.name.setText("");
			holder.address.setText("");
			holder.member.setText(MemberStatus.非会员.toString());
			holder.memberIcon.setVisibility(View.GONE);
		}
		// The subtraction is done on ints before string concatenation; with 2 teacher replies, row
		// 3 is floor 1 and row 4 is floor 2.
		holder.floor.setText(position - teacherReplyNum + "楼");
		holder.time.setText(AppUtils.formatRelativeTime(data.getCreateTime()));

		String content = data.getContent();

		if (holder.contentContainer.getChildCount() != 0) {
			holder.contentContainer.removeAllViews();
		}
		if (content != null && !content.trim().isEmpty()) {
			// The factory's text view is keyed by this comment's id.
			holder.contentContainer.addView(viewFactory.getCachedMessageView(data.getqCommentId(), content.trim()));
		}
		List<ForumFile> files = data.getFiles();
		if (files != null && !files.isEmpty()) {
			for (ForumFile file : files) {
				switch (file.getFileTp()) {
					case Audio:
						holder.contentContainer.addView(viewFactory.getContentVoiceView(file));
						break;
					case Image:
						holder.contentContainer.addView(viewFactory.getImageView(file, true));
						break;
				}
			}
		}
		//构建子评论
		List<Comment> childComments = data.getChildComment();
		// Child comments from the previous bind are removed before the current ones are appended.
		if (holder.childContainer.getChildCount() != 0) {
			holder.childContainer.removeAllViews();
		}
		if (childComments != null && !childComments.isEmpty()) {
			for (Comment childComment : childComments) {
				// Each child is built with this comment's id as its parent.
				holder.childContainer.addView(buildChildComment(childComment, data.getqCommentId()));
			}
		}
		holder.reply.setOnClickListener(this);
		// The whole comment is stored under the reply view's id, so onClick can read its author
		// and id.
		holder.reply.setTag(R.id.forum_posts_adapter_reply, data);
	}

	/**
	 * Child comment views cached by child comment id; a view is built once and its contents are
	 * not refreshed on later binds.
	 */
	private Map<Long, View> childCommentViews = new HashMap<>();

	/**
	 * Returns the cached view for this child comment id, or builds and caches it from the child's
	 * author, time, text and files; in both cases the view is detached from any previous parent so
	 * the caller can add it.
	 */
	private View buildChildComment(final Comment child, Long parentId) {
		View v = childCommentViews.get(child.getqCommentId());
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.forum_posts_child_comment, null);
			CircleImageView photo = (CircleImageView) v.findViewById(R.id.forum_posts_child_photo_view);
			TextView name = (TextView) v.findViewById(R.id.forum_posts_child_name);
			TextView time = (TextView) v.findViewById(R.id.forum_posts_child_time);
			TextView address = (TextView) v.findViewById(R.id.forum_posts_child_address);
			TextView memberType = (TextView) v.findViewById(R.id.forum_posts_child_member);
			ImageView isMember = (ImageView) v.findViewById(R.id.forum_modify_member_icon);
			LinearLayout contentView = (LinearLayout) v.findViewById(R.id.forum_posts_child_add_view);
			TextView reply = (TextView) v.findViewById(R.id.forum_posts_child_reply);

			ForumStudent student = child.getStudent();
			if (student != null) {
				String imageUrl = student.getImageUrl();
				if (imageUrl != null) {
					if (!imageUrl.contains("http://") && !imageUrl.contains("https://")) {
						imageUrl = "http://app.example" + imageUrl;
					}
					// No placeholder is set, and with no image URL the photo is left as the layout
					// defines it.
					Picasso.with(context).load(imageUrl).into(photo);
				}
				name.setText(student.getName().trim());
				address.setText(student.getAddress().trim());
				memberType.setText(student.getStatus().toString());
				isMember.setVisibility(student.getStatus() == MemberStatus.会员 ? View.VISIBLE : View.GONE);
				photo.setOnClickListener(this);
				photo.setTag(student);
			}
			time.setText(AppUtils.formatRelativeTime(child.getCreateTime()));

			String content = child.getContent();

			if (content != null && !content.trim().isEmpty()) {
				contentView.addView(viewFactory.getCachedMessageView(child.getqCommentId(), content.trim()));
			}
			List<ForumFile> files = child.getFiles();
			if (files != null && !files.isEmpty()) {
				for (ForumFile file : files) {
					switch (file.getFileTp()) {
						case Audio:
							contentView.addView(viewFactory.getContentVoiceView(file));
							break;
						case Image:
							contentView.addView(viewFactory.getImageView(file, true));
							break;
					}
				}
			}
			// Writes the parent id into the Comment itself, which the reply click later passes to
			// onReply.
			child.setParentId(parentId);
			reply.setOnClickListener(this);
			reply.setTag(R.id.forum_posts_child_reply, child);
			// Cached only after the view is fully built, so later calls return it as is.
			childCommentViews.put(child.getqCommentId(), v);
		}
		// Detached because the same child view may already sit in another row's container.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	/**
	 * Called when the discussion-area count in the post header is tapped.
	 */
	public abstract void onStudentReplyClick();

	/**
	 * 事件监听
	 */
	public interface ItemClickListener {
		/**
		 * Receives the getQqNo value tagged on the teacher banner or daily label.
		 */
		void onDailyClick(String qq);

		void onWarmupClick();

		void onExerciseClick(View view, ExerciseResponse exercise);

		void onPlayListClick(View view, PlayListResponse playList);
	}

	public interface AskListener {
		void onAsk(ForumTeacher teacher);
	}

	public interface ReplyListener {
		/**
		 * isSelf is true when the replied-to author is the logged-in user; parentId is the
		 * top-level comment id; anchor is the tapped view.
		 */
		void onReply(boolean isSelf, String userName, long parentId, View anchor);
	}

	public interface LinkClickListener {
		void onLinkClick(String url);
	}

	public interface UserActionListener {
		/**
		 * The first argument receives the user's name, as passed by onClick.
		 */
		void onTeacherClick(String qq, long teacherId);

		void onStudentClick(String qq, long studentId);
	}

	/**
	 * Each listener stays null until set, and clicks for an unset listener are ignored.
	 */
	public final void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public final void setAskListener(AskListener askListener) {
		this.askListener = askListener;
	}

	public final void setReplyListener(ReplyListener replyListener) {
		this.replyListener = replyListener;
	}

	public final void setLinkListener(LinkClickListener linkListener) {
		this.linkListener = linkListener;
	}

	public final void setUserListener(UserActionListener userListener) {
		this.userListener = userListener;
	}

}
