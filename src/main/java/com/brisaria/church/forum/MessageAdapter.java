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

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.NoReadComment;
import com.brisaria.church.forum.model.NoReadConversation;
import com.brisaria.church.forum.model.NoReadLike;
import com.brisaria.church.forum.model.PlayList;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.forum.model.Tag;
import com.brisaria.church.model.TagPlaylistIds;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * List adapter for unread forum notifications (likes, teacher replies, comments). Each item's row
 * content depends on its runtime class.
 */
public class MessageAdapter extends ArrayAdapter {

    Context context;
    private ForumMessageView messageView;
    private int resource;
    private final int TYPE_LIKE = 1;
    private final int TYPE_CONVERSATION = 2;
    private final int TYPE_COMMENT = 3;
    /**
     * Written by getItemViewType and read by addMessage, so it always holds the kind of the last
     * position that was asked about.
     */
    private int type;
    private ForumInterface forumInterface;
    private List objects;

    public MessageAdapter(Context context, final int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
        this.objects = objects;
        messageView = ForumMessageView.getInstances(context);
        // Built once per adapter. The exercise and playlist rows use it to fetch their details.
        forumInterface = Util.createRestAdapter().create(ForumInterface.class);
    }

    private void addCommentMessage(ConversationViewHolder holder, NoReadComment comment) {
        holder.name.setText(comment.getStudent().getName());
        holder.messageType.setText("评论了你");
        holder.time.setText(Util.getForumTime(comment.getCreateTime()));
        // Rows are recycled, so children left from the previous item are removed before this one's
        // content is added.
        if (holder.linearLayout.getChildCount() != 0) {
            holder.linearLayout.removeAllViews();
        }
        addContentView(holder.linearLayout, comment.getContent());
        addForumView(holder.linearLayout, comment.getFiles());
    }

    private void addContentView(LinearLayout layout, String Content) {
        // A null or blank body adds no view. Other text is shown trimmed.
        if (Content == null || Content.trim().isEmpty()) {
            return;
        }
        View contentView = messageView.getContentView(Content.trim());
        layout.addView(contentView);
    }

    private void addConversationMessage(ConversationViewHolder holder, NoReadConversation conversation) {
        holder.name.setText(conversation.getTeacher().getName());
        holder.messageType.setText("回复了你的问题");
        holder.time.setText(Util.getForumTime(conversation.getCreateTime()));
        if (holder.linearLayout.getChildCount() != 0) {
            holder.linearLayout.removeAllViews();
        }
        addContentView(holder.linearLayout, conversation.getContent());
        addForumView(holder.linearLayout, conversation.getFiles());

        // Each part is added only if present: body, files, one exercise card, one playlist card,
        // then one view per warmup id.
        List<Long> exerciseIds = conversation.getExerciseIds();
        if (exerciseIds != null && !exerciseIds.isEmpty()) {
            View exerciseView = getExerciseView(exerciseIds);
            holder.linearLayout.addView(exerciseView);
        }

        List<TagPlaylistIds> playListIds = conversation.getPlayListIds();
        if (playListIds != null && !playListIds.isEmpty()) {
            View playlistView = getPlayListView(playListIds);
            holder.linearLayout.addView(playlistView);
        }

        List<Long> warmupIds = conversation.getWarmupIds();
        // Only null is checked here. An empty list just adds nothing.
        if (warmupIds != null) {
            for (Long id : warmupIds) {
                View warmupView = getWarmupView(id);
                holder.linearLayout.addView(warmupView);
            }
        }
    }

    private void addForumView(LinearLayout layout, List<ForumFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        for (ForumFile file : files) {
            View view;
            // Only Audio and Image files produce a view. Any other file type is skipped.
            switch (file.getFileTp()) {
                case Audio:
                    view = messageView.getVoiceViewContent(file);
                    layout.addView(view);
                    break;
                case Image:
                    view = messageView.getImageView(file, true);
                    layout.addView(view);
                    break;
            }
        }
    }

    /**
     * Likes only set the header texts and add nothing to the content layout.
     */
    private void addLikeMessage(ConversationViewHolder holder, NoReadLike like) {
        holder.name.setText(like.getStudentName());
        holder.messageType.setText("赞了你");
        holder.time.setText(Util.getForumTime(like.getCreateTime()));
    }

    /**
     * Relies on the type field, so getItemViewType must have run for this same position first.
     */
    private void addMessage(ConversationViewHolder holder, int position) {
        switch (type) {
            case 1:
                addLikeMessage(holder, (NoReadLike) getItem(position));
                break;
            case 2:
                addConversationMessage(holder, (NoReadConversation) getItem(position));
                break;
            case 3:
                addCommentMessage(holder, (NoReadComment) getItem(position));
                break;
        }
    }

    private View getWarmupView(long id) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_warmup_view, null);
        // The view's tag holds the warmup id.
        view.setTag(id);
        return view;
    }

    /**
     * Returns at once with empty fields. They are filled on the main thread when the request for
     * these ids answers. On error the view stays empty.
     */
    public View getExerciseView(List<Long> exerciseIds) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_exercise_view, null);
        final ImageView exerciseIcon = (ImageView) view.findViewById(R.id.iv_exercise_icon);
        final TextView exerciseTitle = (TextView) view.findViewById(R.id.tv_exercise_title);
        final TextView exerciseChapter = (TextView) view.findViewById(R.id.tv_exercise_chapter);
        final TextView exerciseLesson = (TextView) view.findViewById(R.id.tv_exercise_lesson);

        Observable<List<ExerciseResponse>> observable = forumInterface.getExerciseList(exerciseIds);
        Subscriber<List<ExerciseResponse>> subscriber = new Subscriber<List<ExerciseResponse>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }

            @Override
            public void onNext(List<ExerciseResponse> exerciseResponses) {
                // Only the first entry is shown, so the response must hold at least one element.
                ExerciseResponse exercise = exerciseResponses.get(0);
                String url = exercise.getImageUrl();
                if (!url.contains("http://")) {
                    url = "http://media-host.example" + url;
                }
                Log.d("messageView", url);
                Picasso.with(context).load(url).into(exerciseIcon);

                // Split the full title into title, chapter and lesson at the first and last "第"
                String title = exercise.getFullTitle();
                // Both indexes must be found, or substring throws. Example: "ABC第1第2" gives "ABC",
                // "第1" and "第2". With only one "第", the chapter text is empty.
                int startIndex = title.indexOf("第");
                int endIndex = title.lastIndexOf("第");
                exerciseTitle.setText(title.substring(0, startIndex));
                exerciseChapter.setText(title.substring(startIndex, endIndex));
                exerciseLesson.setText(title.substring(endIndex));
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The super value is replaced whenever the item is one of the three known classes.
        type = super.getItemViewType(position);
        Object o = objects.get(position);
        if (o instanceof NoReadLike) {
            type = TYPE_LIKE;
        } else if (o instanceof NoReadConversation) {
            type = TYPE_CONVERSATION;
        } else if (o instanceof NoReadComment) {
            type = TYPE_COMMENT;
        }
        return type;
    }

    public View getPlayListView(List<TagPlaylistIds> tagPlaylistIds) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item_playlist_view, null);
        final TextView playlistTag = (TextView) view.findViewById(R.id.tv_playlist_tag);
        final TextView playlistTitle = (TextView) view.findViewById(R.id.tv_playlist_title);
        final TextView playlistDescription = (TextView) view.findViewById(R.id.tv_playlist_description);

        Observable<List<PlayListResponse>> observable = forumInterface.getPlayList(tagPlaylistIds);
        Subscriber<List<PlayListResponse>> subscriber = new Subscriber<List<PlayListResponse>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }

            @Override
            public void onNext(List<PlayListResponse> playListResponses) {
                PlayListResponse pls = playListResponses.get(0);
                Tag tag = pls.getTag();
                PlayList playList = pls.getPlayList();

                playlistTag.setText(tag.getName());
                playlistTitle.setText(playList.getName());

                // Show the part of the description after "尤其" and before "建议"
                String description = playList.getDescription();
                // Example: "xx尤其ab建议cd" gives start 2+2=4 and end 6, so "ab" is shown. Without
                // "尤其" the start stays 0, and only a "建议" after the start ends the text.
                int time1 = 0;
                int time2;
                int count = description.length();
                if (description.contains("尤其")) {
                    time1 = description.indexOf("尤其") + 2;
                }
                if (description.indexOf("建议", time1) >= 0) {
                    time2 = description.indexOf("建议", time1);
                } else {
                    time2 = count;
                }
                playlistDescription.setText(description.substring(time1, time2));
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        if (convertView == null) {
            holder = new ConversationViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_conversation_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_conversation_time);
            holder.messageType = (TextView) convertView.findViewById(R.id.tv_conversation_message_type);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.message_layout);
            convertView.setTag(holder);
            // Both branches rebind the holder, so a reused row always shows the current item.
            addMessage(holder, position);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
            addMessage(holder, position);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One count for each of the three message kinds.
        return 3;
    }

    static class ConversationViewHolder {
        LinearLayout linearLayout;
        TextView name;
        TextView time;
        TextView messageType;
        final MessageAdapter adapter;

        ConversationViewHolder(MessageAdapter a) {
            adapter = a;
        }
    }
}
