/*
 * Lists unread notifications of three kinds (likes, teacher replies to a question, and comments),
 * all in one shared row layout. getItemViewType maps each item's class to 0, 1 or 2 and stores
 * that value in currentViewType. getView reuses a ViewHolder, and bindView switches on the stored
 * value to fill the row. Reply and comment rows rebuild their content area from text and attached
 * files. Reply rows also add exercise cards, play-list cards and warm-up views; the first two are
 * filled asynchronously through the REST interface built in the constructor.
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

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.forum.model.ForumFile;
import com.brisaria.church.forum.model.NoReadComment;
import com.brisaria.church.forum.model.NoReadConversation;
import com.brisaria.church.forum.model.NoReadLike;
import com.brisaria.church.model.TagPlaylistIds;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class MessageListAdapter extends ArrayAdapter {
    /**
     * This is the same list handed to ArrayAdapter. getItemViewType reads it directly, while
     * bindView reads it through getItem.
     */
    private List items;
    private int layoutResId;
    /**
     * ExerciseViewSubscriber reads this field when it loads card images with Picasso.
     */
    Context context;
    /**
     * Shared by getItemViewType and bindView. bindView uses whatever value the latest
     * getItemViewType call left here, so it relies on that call having been made for the same
     * position just before getView.
     */
    private int currentViewType;
    private ForumViewManager viewFactory;
    private ForumInterface api;

    public MessageListAdapter(Context context, int layoutResId,
            List items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
        this.viewFactory = ForumViewManager.getInstance(context);

        // Each adapter builds its own REST client for the host; bindView uses it for the exercise
        // and play-list lookups.
        api = AppUtils.createRestAdapter("http://app.example").create(ForumInterface.class);
    }

    @Override
    public final int getViewTypeCount() {
        // The count must cover the values 0 to 2 that getItemViewType returns.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        // Items of none of the three classes keep the value from super, which is 0 for
        // BaseAdapter.
        currentViewType = super.getItemViewType(position);
        Object item = items.get(position);

        if (item instanceof NoReadLike) {
            currentViewType = 0;
        } else if (item instanceof NoReadConversation) {
            currentViewType = 1;
        } else if (item instanceof NoReadComment) {
            currentViewType = 2;
        }
        return currentViewType;
    }

    @Override
    public final View getView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its views once and caches them in a ViewHolder set as its tag. A
        // recycled row takes the holder back from that tag. Both paths then bind the current item.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResId,
                    parent, false);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.forum_message_adapter_name);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.forum_message_adapter_time);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.forum_msg_type);
            holder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.forum_message_adapter_add_view);
            convertView.setTag(holder);
            bindView(holder, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            bindView(holder, position);
        }
        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        // Case 0 sets only the header texts. Cases 1 and 2 also clear and refill contentLayout,
        // because a recycled row still holds the children added for its previous item.
        switch (currentViewType) {
            case 0:
                NoReadLike like = (NoReadLike) getItem(position);
                holder.nameView.setText(like.getStudentName());
                holder.typeView.setText("赞了你");
                holder.timeView
                        .setText(AppUtils.formatRelativeTime(like.getCreateTime()));
                break;
            case 1:
                NoReadConversation conversation = (NoReadConversation) getItem(position);
                holder.nameView.setText(conversation.getTeacher().getName());
                holder.typeView.setText("回复了你的问题");
                holder.timeView
                        .setText(AppUtils.formatRelativeTime(conversation.getCreateTime()));

                // The children are removed before anything is added, so rebinding does not stack
                // cards from an earlier item.
                if (holder.contentLayout.getChildCount() != 0) {
                    holder.contentLayout.removeAllViews();
                }

                addTextView(holder.contentLayout, conversation.getContent());
                addFileViews(holder.contentLayout, conversation.getFiles());

                List<Long> exerciseIds = conversation.getExerciseIds();
                if (exerciseIds != null && !exerciseIds.isEmpty()) {
                    LinearLayout container = holder.contentLayout;
                    // Inflating with a null parent means the card gets the container's default
                    // layout parameters when addView runs.
                    View exerciseView = LayoutInflater.from(context).inflate(
                            R.layout.forum_exercise_view, null);
                    ImageView imageView = (ImageView) exerciseView
                            .findViewById(R.id.forum_exercise_image);

                    TextView titleView = (TextView) exerciseView
                            .findViewById(R.id.forum_exercise_title);
                    TextView chapterView = (TextView) exerciseView
                            .findViewById(R.id.forum_exercise_chapter);
                    TextView contentView = (TextView) exerciseView
                            .findViewById(R.id.forum_exercise_content);

                    // The exercise list is fetched on the io scheduler and delivered on the main
                    // thread, where ExerciseViewSubscriber fills the views captured above. The
                    // card is added at once and filled in later.
                    api.getExerciseList(exerciseIds).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ExerciseViewSubscriber(this, imageView,
                                    titleView, chapterView, contentView));
                    container.addView(exerciseView);
                }

                List<TagPlaylistIds> playListIds = conversation.getPlayListIds();
                if (playListIds != null && !playListIds.isEmpty()) {
                    LinearLayout container = holder.contentLayout;
                   View playListView = LayoutInflater.from(context).inflate(
                            R.layout.forum_play_list_view, null);
                    TextView titleView = (TextView) playListView
                            .findViewById(R.id.forum_play_list_title);
                    TextView chapterView = (TextView) playListView
                            .findViewById(R.id.forum_play_list_chapter);
                    TextView contentView = (TextView) playListView
                            .findViewById(R.id.forum_play_list_content);

                    // Play lists follow the same pattern: PlayListViewSubscriber fills the three
                    // text views on the main thread once the response arrives.
                    api.getPlayList(playListIds).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new PlayListViewSubscriber(this, titleView, chapterView, contentView));
                    container.addView(playListView);
                }

                List<Long> warmupIds = conversation.getWarmupIds();
                // One warm-up view is added per id, each tagged with its Long id; an empty list
                // adds nothing.
                if (warmupIds != null) {
                    for(Long warmupId : warmupIds) {
                        LinearLayout contentLayout = holder.contentLayout;
                        View warmupView = LayoutInflater.from(context)
                                .inflate(R.layout.forum_warmup_view, null);
                        warmupView.setTag(Long.valueOf(warmupId));
                        contentLayout.addView(warmupView);
                    }
                }
                break;
            case 2:
                NoReadComment comment = (NoReadComment) getItem(position);
                holder.nameView.setText(comment.getStudent().getName());
                holder.typeView.setText("评论了你");
                holder.timeView
                        .setText(AppUtils.formatRelativeTime(comment.getCreateTime()));
                if (holder.contentLayout.getChildCount() != 0) {
                    holder.contentLayout.removeAllViews();
                }
                addTextView(holder.contentLayout, comment.getContent());
                addFileViews(holder.contentLayout, comment.getFiles());
                break;
        }

    }

    private void addTextView(LinearLayout container, String text) {
        // Null or whitespace-only text adds nothing; other text is trimmed first, so "  hi " is
        // shown as "hi".
        if (text != null && !text.trim().isEmpty()) {
            View textView = viewFactory.createMessageView(text.trim());
            container.addView(textView);
        }
    }

    private void addFileViews(LinearLayout container, List<ForumFile> files) {
        if (files != null && !files.isEmpty()) {
            for (ForumFile file : files) {
                // Only Image and Audio files add a view; any other file type is passed over.
                switch (file.getFileTp()) {
                    case Image:
                        container.addView(viewFactory.getImageView(file, true));
                        break;
                    case Audio:
                        container.addView(viewFactory.getContentVoiceView(file));
                        break;
                }
            }
        }
    }

    /**
     * Caches the four views looked up once for each inflated row.
     */
    final class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView typeView;
        LinearLayout contentLayout;
    }
}
