/*
 * Builds and caches the views for forum message parts: text with small or big emojis, voice clips
 * and images. Cached views are keyed by message id, text body or file id, and each is detached
 * from its old parent before it is returned, so a list row can add it again. The same object
 * handles clicks on these views: image taps open a full-screen viewer, and voice taps toggle
 * playback through one shared VoiceRecorder. PlaybackCompletionListener walks fileViewModels to
 * continue with the next clip, and heard clips are remembered in SharedPreferences.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.base.ContextHolder;
import com.brisaria.base.GifView;
import com.brisaria.base.ImageLoaderHolder;
import com.brisaria.base.R;
import com.brisaria.base.VoiceRecorder;
import com.brisaria.base.ImageScaleActivity;
import com.brisaria.church.forum.model.FileViewModel;
import com.brisaria.church.forum.model.ForumFile;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;

import java.util.HashMap;
import java.util.List;

public final class ForumViewManager implements View.OnClickListener {

    /**
     * Shared instance for getInstance. It keeps the Context of the first caller until release
     * clears it.
     */
    private static ForumViewManager instance;
    /**
     * Keyed by message id, so each id gets one view built from the body it was first given.
     */
    private HashMap<Long, View> longMessageViews = new HashMap<>();
    /**
     * The text caches are keyed by the body text itself, so equal bodies share one view.
     */
    private HashMap<String, View> rightTextViews = new HashMap<>();
    private HashMap<String, View> leftTextViews = new HashMap<>();
    private HashMap<Long, View> contentVoiceViews = new HashMap<>();
    private HashMap<Long, View> leftVoiceViews = new HashMap<>();
    private HashMap<Long, View> rightVoiceViews = new HashMap<>();
    /**
     * Backs getImageView whatever value its flag has.
     */
    private HashMap<Long, View> leftImageViews = new HashMap<>();
    private HashMap<Long, View> rightImageViews = new HashMap<>();
    /**
     * Built by the field initializers, which run before the constructor body, so it is ready to be
     * handed to the player there.
     */
    VoiceRecorder.AuditionListener playListener = new PlaybackCompletionListener(this);
    Context context;
    /**
     * currentFile is the clip last started or toggled. previousFile lets a tap on another clip
     * clear the older clip's playing flag.
     */
    ForumFile currentFile, previousFile;
    VoiceRecorder player;
    /**
     * Id of the clip last started. Views built later compare against it to resume the play
     * animation.
     */
    long playingId;

    /**
     * Lists of file view models grouped under an integer key. This class only reads, clears and
     * exposes them, and playback auto-advances within the list that holds the finished clip.
     */
    HashMap<Integer, List<FileViewModel>> fileViewModels = new HashMap<>();

    /**
     * Binds the VoiceRecorder to playListener and initialises ContextHolder.ActivityHelper with
     * the same context.
     */
    public ForumViewManager(Context context) {
        this.context = context;
        if (player == null) {
            player = new VoiceRecorder(context);
        }
        player.setAuditionListener(playListener);
        ContextHolder.ActivityHelper.init(context);
    }

    /**
     * Later calls return the first instance and ignore their context argument until release runs.
     */
    public static ForumViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new ForumViewManager(context);
        }
        return instance;
    }

    /**
     * Stops the animation and frees the media player. Only currentFile's playing flag is cleared;
     * any other file keeps its flag.
     */
    public final void stopPlayback() {
        player.stopAnimation();
        player.releasePlayer();
        if (currentFile != null)
            currentFile.setIsPlaying(false);
    }

    /**
     * Only nulls the two references; playback and the view caches are left untouched.
     */
    public final void release() {
        if (player != null)
            player = null;
        if (instance != null)
            instance = null;
    }

    /**
     * Empties every cache, including fileViewModels, so the next getter call inflates a fresh
     * view.
     */
    public final void clearCaches() {
        HashMap[] caches = new HashMap[]{longMessageViews, rightTextViews, leftTextViews, contentVoiceViews, leftVoiceViews, rightVoiceViews, leftImageViews, rightImageViews, fileViewModels};
        for(HashMap map : caches) {
            map.clear();
        }
    }

    /**
     * Matches bracketed pieces that contain no nested brackets, for example two in "hi [a][b]".
     * With no match the body is set as plain text. Otherwise the small emojis are fetched, and
     * MixedMessageTask renders the text later on the UI thread.
     */
    private void renderMessageText(String msgBody, final BQMMMessageView messageView) {
        List<String> strings = AppUtils.findAllGroups(msgBody, "\\[([^\\[\\]]+)\\]");
        if (strings.isEmpty()) {
            messageView.getmTextView().setText(msgBody);
        } else {
            BQMM.getInstance().fetchSmallEmojiByCodeList(context, strings, new EmojiFetchCallback(this, messageView, msgBody));
        }
    }

    /**
     * Builds the view from msgBody only the first time an id is seen. A later call with the same
     * id but a different body returns the old content.
     */
    public final View getCachedMessageView(long id, String msgBody) {
        View messageView = longMessageViews.get(id);
        if (messageView == null) {
            messageView = createMessageView(msgBody);
            longMessageViews.put(id, messageView);
        }
        // A View can have only one parent, so it is removed from its previous row before it is
        // handed out again.
        if (messageView.getParent() != null) {
            ((ViewGroup) messageView.getParent()).removeView(messageView);
        }
        return messageView;
    }

    /**
     * A body accepted by AppUtils.hasAmpersandAndDollar becomes an uncached, left-aligned
     * big-emoji view. Any other body becomes a 15sp BQMMMessageView with emoji-aware text.
     */
    public final View createMessageView(String msgBody) {
        View messageView;
        if (AppUtils.hasAmpersandAndDollar(msgBody)) {
            messageView = createBigEmojiView(msgBody, true);
        } else {
            BQMMMessageView myMessageView = (BQMMMessageView) LayoutInflater.from(context).inflate(R.layout.bqmsg_view, null);
            messageView = myMessageView;

            myMessageView.setGravity(Gravity.CENTER_VERTICAL);
            myMessageView.getmTextView().setTextColor(context.getResources().getColor(R.color.content_color));
            myMessageView.getmTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Clears the image and the text background so the inflated layout shows bare text.
            myMessageView.getmImageView().setImageDrawable(null);
            myMessageView.getmTextView().setBackgroundDrawable(null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            lp.setMargins(0, 5, 0, 5);
            myMessageView.setLayoutParams(lp);
            if (myMessageView.getParent() != null) {
                ((ViewGroup) myMessageView.getParent()).removeView(messageView);
            }
            renderMessageText(msgBody, myMessageView);
        }
        return messageView;
    }

    /**
     * Inflates the left or right big-emoji layout and starts the fetch. BigEmojiShowTask or
     * EmojiLoadFailTask fills the views later on the UI thread, and these views are never cached.
     */
    private View createBigEmojiView(String msgBody, boolean alignLeft) {
        List<String> strings = AppUtils.findAllGroups(msgBody, "\\[([^\\[\\]]+)\\]");
        View view = LayoutInflater.from(context).inflate(alignLeft ? R.layout.big_emoji_view : R.layout.layer_right_bigemoji_view, null);
        ImageView imgView = (ImageView) view.findViewById(R.id.img_view);
        GifView gifView = (GifView) view.findViewById(R.id.gif_view);
        BQMM.getInstance().fetchBigEmojiByCodeList(context, strings, new BigEmojiFetchCallback(this, imgView, gifView));
        return view;
    }

    /**
     * For the right side, a big-emoji body gets a fresh view on each call. Any other body reuses
     * the view cached for that exact text, which is repainted with white text every time.
     */
    public final View getRightTextView(String body) {
        View view;
        if (AppUtils.hasAmpersandAndDollar(body)) {
            view = createBigEmojiView(body, false);

        } else {
            view = rightTextViews.get(body);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.forum_content_view_right, null);
                rightTextViews.put(body, view);
            }
            BQMMMessageView messageView = (BQMMMessageView) view.findViewById(R.id.forum_content_view_right);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            messageView.getmTextView().setBackgroundDrawable(null);
            messageView.getmTextView().setTextColor(context.getResources().getColor(R.color.slide_white));
            // Rendering runs on every call, so reusing a cached view whose body has codes starts a
            // new emoji fetch.
            renderMessageText(body, messageView);
        }
        return view;
    }

    /**
     * Same flow as getRightTextView, but left-aligned and without overriding the text colour.
     */
    public final View getLeftTextView(String body) {
        View view;
        if (AppUtils.hasAmpersandAndDollar(body)) {
            view = createBigEmojiView(body, true);
        } else {
            view = leftTextViews.get(body);
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.forum_content_view_left, null);
                leftTextViews.put(body, view);
            }
            BQMMMessageView messageView = (BQMMMessageView) view.findViewById(R.id.forum_content_left);
            messageView.getmTextView().setBackgroundDrawable(null);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            renderMessageText(body, messageView);
        }
        return view;
    }

    /**
     * Built once per file id, so the duration, click tag and unread dot reflect the file as it was
     * at the first build; later calls only detach and return the view.
     */
    public final View getContentVoiceView(ForumFile file) {
        View view = contentVoiceViews.get(file.getId());
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_voice_view_content, null);
            LinearLayout linearLayoutPlayContent = (LinearLayout) view.findViewById(R.id.tb_play_linear_content);
            ImageView imgPlay = (ImageView) view.findViewById(R.id.record_image_view);
            TextView tvDuration = (TextView) view.findViewById(R.id.forum_voice_content);
            // Duration is in milliseconds and rounded to whole seconds: 2600 ms gives
            // Math.round(2.6f) = 3, shown as 3".
            tvDuration.setText(Math.round(file.getDuration() / 1000f) + "\"");
            // isLeft later picks the idle play background when this clip is stopped.
            file.setLeft(true);
            // If this file was playing when its view was built, the animation restarts on the new
            // icon.
            if (playingId == file.getId() && file.isPlaying() && player.getPlayer() != null) {
                player.startPlayAnimation(file, imgPlay);
            }
            // The unread dot stays visible unless markVoiceRead has already stored this id.
            if (isVoiceRead("" + file.getId())) {
                view.findViewById(R.id.forum_no_read_icon).setVisibility(View.GONE);
            }
            // The tag carries the file, and onClick reads it back from the clicked view.
            linearLayoutPlayContent.setOnClickListener(this);
            linearLayoutPlayContent.setTag(file);
            contentVoiceViews.put(file.getId(), view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Same as getContentVoiceView but with the left-hand layout.
     */
    public final View getLeftVoiceView(ForumFile file) {
        View view = leftVoiceViews.get(file.getId());
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_voice_view_left, null);
            LinearLayout linearLayoutPlay = (LinearLayout) view.findViewById(R.id.tb_play_linear_left);
            ImageView imgPlay = (ImageView) view.findViewById(R.id.record_image_view);
            TextView tvDuration = (TextView) view.findViewById(R.id.forum_voice_left);
            tvDuration.setText(Math.round(file.getDuration() / 1000f) + "\"");
            file.setLeft(true);
            if (playingId == file.getId() && file.isPlaying() && player.getPlayer() != null) {
                player.startPlayAnimation(file, imgPlay);
            }
            if (isVoiceRead("" + file.getId())) {
                view.findViewById(R.id.forum_no_read_icon).setVisibility(View.GONE);
            }
            linearLayoutPlay.setOnClickListener(this);
            linearLayoutPlay.setTag(file);
            leftVoiceViews.put(file.getId(), view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Right-hand variant. It marks the file as not left so that the stop background matches the
     * right bubble.
     */
    public final View getRightVoiceView(ForumFile file) {
        View view = rightVoiceViews.get(file.getId());
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_voice_view_right, null);
            LinearLayout linearLayoutPlay = (LinearLayout) view.findViewById(R.id.tb_play_linear_right);
            ImageView imgPlay = (ImageView) view.findViewById(R.id.record_image_view);
            TextView tvDuration = (TextView) view.findViewById(R.id.forum_voice_right);
            tvDuration.setText(Math.round(file.getDuration() / 1000f) + "\"");
            file.setLeft(false);
            if (playingId == file.getId() && file.isPlaying() && player.getPlayer() != null) {
                player.startPlayAnimation(file, imgPlay);
            }
            if (isVoiceRead("" + file.getId())) {
                view.findViewById(R.id.forum_no_read_icon).setVisibility(View.GONE);
            }
            linearLayoutPlay.setOnClickListener(this);
            linearLayoutPlay.setTag(file);
            rightVoiceViews.put(file.getId(), view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Cached in leftImageViews by file id. given200 affects only the first build for an id, and
     * later calls return the cached view whatever flag they pass.
     */
    public final View getImageView(ForumFile file, boolean given200) {
        View view = leftImageViews.get(file.getId());
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_image_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.forum_image);
            String thumbUrl = file.getPath();
            ImageLoaderHolder.instance.load(thumbUrl, imageView, given200);
            imageView.setOnClickListener(this);
            imageView.setTag(file);
            leftImageViews.put(file.getId(), view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Right-hand image, always loaded with the flag set to true.
     */
    public final View getRightImageView(ForumFile file) {
        View view = rightImageViews.get(file.getId());
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.forum_image_view_right, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.forum_image_right);
            String thumbUrl = file.getPath();
            ImageLoaderHolder.instance.load(thumbUrl, imageView, true);
            imageView.setOnClickListener(this);
            imageView.setTag(file);
            rightImageViews.put(file.getId(), view);
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Writes a true flag once per file id; later calls for the same id write nothing.
     */
    void markVoiceRead(String fileId) {
        SharedPreferences prefs = context.getSharedPreferences("forum_voice_message", Context.MODE_PRIVATE);
        if(!prefs.contains(fileId)) {
            prefs.edit().putBoolean(fileId, true).apply();
        }
    }

    /**
     * Ids that were never stored read as unheard.
     */
    private boolean isVoiceRead(String fileId) {
        return context.getSharedPreferences("forum_voice_message", Context.MODE_PRIVATE).getBoolean(fileId, false);
    }

    /**
     * Image taps open ImageScaleActivity with the file path. Voice taps toggle playback of the
     * file held in the tapped view's tag.
     */
    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.forum_image || vid == R.id.forum_image_right) {
            ForumFile tag = (ForumFile) v.getTag();
            Intent imgScaleIntent = new Intent();
            imgScaleIntent.putExtra("imageUrl", tag.getPath());
            imgScaleIntent.setClass(context, ImageScaleActivity.class);
            context.startActivity(imgScaleIntent);
        } else if (vid == R.id.tb_play_linear_content || vid == R.id.tb_play_linear_left || vid == R.id.tb_play_linear_right) {
            currentFile = (ForumFile) v.getTag();
            // Tapping a different clip clears the older clip's flag, so its view does not resume
            // the animation when it is rebuilt.
            if (previousFile != null && currentFile.getId() != previousFile.getId()) {
                previousFile.setIsPlaying(false);
            }
            playingId = currentFile.getId();
            // The play icon is looked up in the tapped view's parent, the inflated voice layout.
            ImageView imgPlay = (ImageView) ((View) v.getParent()).findViewById(R.id.record_image_view);
            // Example: a first tap on clip 7 sets its flag and starts audio. A second tap on clip
            // 7 finds it playing, so it releases the player and restores the idle background.
            if (!currentFile.isPlaying()) {
                currentFile.setIsPlaying(true);
                player.playAudition(currentFile, imgPlay);
            } else {
                currentFile.setIsPlaying(false);
                player.releasePlayer();
                VoiceRecorder.setPlayBackground(currentFile.isLeft(), imgPlay);
            }
            // Every tap, whether it starts or stops the clip, marks the clip heard and hides its
            // unread dot.
            markVoiceRead("" + currentFile.getId());
            ((View) v.getParent()).findViewById(R.id.forum_no_read_icon).setVisibility(View.GONE);
            previousFile = currentFile;
        }
    }

    public final VoiceRecorder getPlayer() {
        return player;
    }

    public final HashMap<Integer, List<FileViewModel>> getFileViewModels() {
        return fileViewModels;
    }
}
