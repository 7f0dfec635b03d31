/*
 * Lets a user write a new forum topic. onCreate prepares the socket manager, progress dialog,
 * handler and REST service, and onCreateView fills the author header from stored preferences and
 * schedules a popup 300 ms later. A click on the add button checks the text, clears the box, shows
 * the dialog and asks the service whether the student may post, with PermissionCallback taking the
 * answer. A click on become-member fetches goods for GenderGoodsSubscriber. showCreatedPost closes
 * the dialog and swaps in a PostsDetailFragment for the new topic, and createPostListener wraps
 * this fragment in a CreateTopicListener for the socket.
 */
package com.brisaria.church.forum;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.R;
import com.brisaria.church.forum.model.CreatePostsResponse;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.AccountUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import io.socket.emitter.Emitter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that handle topic creation
 */
public final class ForumEditFragment extends Fragment implements View.OnClickListener {
    //Context
    Context context;
    //Views
    EditText contentEdit;
    LinearLayout editLayout;
    LinearLayout questionLayout;
    private TextView addQuestionButton;

    private CircleImageView avatar;
    private TextView nameView;
    private TextView addressView;
    private TextView memberView;
    /**
     * Read once in onCreate. onCreateView passes it to MemberStatus.valueOf, so it must match one
     * of that enum's constant names.
     */
    private String memberTypeText;
    //Socket
    ForumSocketManager dataCache;
    //Popup
    PopupWindow popup;

    /**
     * Shown on submit. It is dismissed in showCreatedPost, or right away when no student id is
     * stored.
     */
    ProgressDialog progressDialog;
    FragmentManager fragmentManager;
    /**
     * A PostCreateHandler bound to this fragment. It also runs the delayed popup.
     */
    Handler handler;
    private ChurchService service;

    /**
     * Opens the created topic in the posts fragment
     */
    static void showCreatedPost(ForumEditFragment fragment, Object result) {
        fragment.progressDialog.dismiss();
        // result must be a CreatePostsResponse, or this cast throws ClassCastException.
        CreatePostsResponse response = (CreatePostsResponse) result;
        // Reuses the fragment tagged ForumPosts if the manager still holds one. It must be a
        // PostsDetailFragment, or the cast below fails.
        Fragment postsFragment = fragment.fragmentManager.findFragmentByTag("ForumPosts");
        if (postsFragment == null) {
            postsFragment = new PostsDetailFragment();
        }
        Bundle bundle = new Bundle();
        // The new topic's id reaches the detail fragment as its PostsId argument.
        bundle.putLong("PostsId", response.getqTopicId());
        postsFragment.setArguments(bundle);
        ((PostsDetailFragment) postsFragment).enablePopup(true);
        // Closes the keyboard that the content box opened before the screen changes.
        KeyboardHelper.getInstance(fragment.context).hideKeyboard(fragment.contentEdit);
        // Pops the top back-stack entry. The replace below then pushes its own entry with the
        // ForumPosts tag, so a later call can find this fragment again.
        fragment.fragmentManager.popBackStack();
        fragment.fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, postsFragment, "ForumPosts")
                .addToBackStack(null)
                .commit();
    }

    static Emitter.Listener createPostListener(ForumEditFragment fragment) {
        return new CreateTopicListener(fragment);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the context for the dialog, preferences, toasts and
        // Picasso.
        context = getActivity();
        fragmentManager = getFragmentManager();
        dataCache = ForumSocketManager.getInstance();
        progressDialog = AppUtils.createProgressDialog(context, "正在上传帖子，请稍候...");
        handler = new PostCreateHandler(this);
        memberTypeText = AccountUtil.getMemberType(context);
        // Used only by the add click to check posting rights.
        service = AppUtils.createRestAdapter("http://app.example").create(ChurchService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_edit_fragment, container, false);
        editLayout = (LinearLayout) view.findViewById(R.id.forum_edit_fragment_linear);
        avatar = (CircleImageView) view.findViewById(R.id.forum_edit_photo);
        // The stored path may be null. Picasso then makes no request and shows only the
        // placeholder.
        String photoUrl = UserSessionHolder.PreferenceHelper.getPreferences(context).getString("photoPath", null);
        if (photoUrl != null && !photoUrl.contains("http://") && !photoUrl.contains("https://")) {
            photoUrl = "http://app.example" + photoUrl;
        }
        Picasso.with(context).load(photoUrl).placeholder(R.drawable.photo_default).into(avatar);
        // valueOf throws IllegalArgumentException if the stored text matches no MemberStatus name.
        MemberStatus memberStatus = MemberStatus.valueOf(memberTypeText);
        // The badge icon is shown only for 会员 and keeps its layout visibility otherwise.
        if (memberStatus == MemberStatus.会员) {
            view.findViewById(R.id.forum_edit_icon).setVisibility(View.VISIBLE);
        }
        nameView = (TextView) view.findViewById(R.id.forum_edit_name);
        nameView.setText(UserSessionHolder.PreferenceHelper.getPreferences(context).getString("name", ""));
        addressView = (TextView) view.findViewById(R.id.forum_edit_address);
        addressView.setText(UserSessionHolder.PreferenceHelper.getPreferences(context).getString("city", ""));
        memberView = (TextView) view.findViewById(R.id.forum_edit_member);
        memberView.setText(AccountUtil.getMemberType(context));
        addQuestionButton = (TextView) view.findViewById(R.id.forum_edit_add_question_button);
        addQuestionButton.setOnClickListener(this);
        questionLayout = (LinearLayout) view.findViewById(R.id.forum_edit_linear);
        contentEdit = (EditText) view.findViewById(R.id.forum_edit_edit_text);
        contentEdit.requestFocus();
        //Create popup
        int screenWidth = AppUtils.getDisplayMetrics2(context).widthPixels;
        View contentView = LayoutInflater.from(context).inflate(R.layout.forum_edit_pop, null);
        TextView becomeMemberView = (TextView) contentView.findViewById(R.id.forum_edit_become_member);
        // Only 非会员 users see the become-member link, and only then is it routed to onClick.
        if (memberStatus == MemberStatus.非会员) {
            becomeMemberView.setVisibility(View.VISIBLE);
            becomeMemberView.setOnClickListener(this);
        }
        // The popup is 80% of the screen width, so a 1080 px screen gives 864 px. Its height wraps
        // its content.
        popup = new PopupWindow(contentView, (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable lets a tap outside the popup
        // dismiss it.
        popup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popup.update();
        // Runs 300 ms after the view is created, through the handler set up in onCreate.
        // ShowPopupRunnable2 receives this fragment.
        handler.postDelayed(new ShowPopupRunnable2(this), 300);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page span covers only the time the
        // page is visible.
        MobclickAgent.onPageStart("发布新帖页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布新帖页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public final void onClick(View v) {
        // Any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.forum_edit_become_member:
                AppForumInterface appForumInterface = AppUtils.createRestAdapter("http://app.example")
                        .create(AppForumInterface.class);
                // The request runs on the io scheduler, and GenderGoodsSubscriber gets the result
                // on the main thread.
                appForumInterface.getGoods("android")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new GenderGoodsSubscriber(this));
                break;
            case R.id.forum_edit_add_question_button:
                String contentText = contentEdit.getText().toString();
                //Check whether content empty
                if (contentText.trim().isEmpty()) {
                    Toast.makeText(context, "请输入帖子内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                //Check whether includes link
                if (contentText.contains("http://")) {
                    Toast.makeText(context, "请先发布文字问题，发布后点击右下角 + ，插入歌曲链接", Toast.LENGTH_LONG).show();
                    return;
                }
                //Clear text in edit box
                contentEdit.setText("");
                //Show progress dialog
                progressDialog.show();
                //Only with a stored student id
                long stuId = UserSessionHolder.PreferenceHelper.getStudentId(context);
                // A stored id of 0 counts as no student. PermissionCallback gets the original text
                // because the box has already been cleared.
                if (stuId != 0L) {
                    //Check the right to post a question
                    service.checkQnARight(stuId,
                            new PermissionCallback(this, contentText));
                } else {
                    // With no id, the dialog closes and the text goes back into the box, so
                    // nothing typed is lost.
                    progressDialog.dismiss();
                    contentEdit.setText(contentText);
                }
        }

    }
}
