/*
 * Lists test questions. Each row shows the name, a 16:9 cover image, a recommend or hot badge, the
 * participant count and the user's progress. getView reuses rows through a QuestionViewHolder
 * stored as the view's tag and repaints every field on each bind. Each row's start button carries
 * its question as a tag and shares this adapter as its click handler, which opens the question in
 * a TestQuestionFragment inside fragment_container, on the back stack.
 */
package com.brisaria.church;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.base.BaseUtils;
import com.brisaria.base.FitWidthImageView;
import com.brisaria.church.testQ.QuestionStatus;
import com.brisaria.church.testQ.TestQuestionFragment;
import com.brisaria.church.testQ.TestQuestionModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class TestQuestionAdapter extends ArrayAdapter<TestQuestionModel> implements View.OnClickListener {
    private int itemLayoutRes;
    private Context context;
    private FragmentManager fragmentManager;
    private boolean challengeMode;
    private int imageWidth;
    private int imageHeight;

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class QuestionViewHolder {
        TextView nameView;
        FitWidthImageView backImage;
        ImageView statusImage;
        Button startButton;
        TextView numberView;
        TextView levelView;
    }

    /**
     * objects holds the TestQuestionModel items; challengeMode is passed on to each fragment this
     * adapter creates.
     */
    public TestQuestionAdapter(Context context, int resource, List objects, final FragmentManager fragmentManager, boolean challengeMode) {
        super(context, resource, objects);
        this.context = context;
        itemLayoutRes = resource;
        this.fragmentManager = fragmentManager;
        this.challengeMode = challengeMode;
        this.imageWidth = BaseUtils.getDisplayMetrics(context).widthPixels;
        // Example: a screen 1080 px wide gives 9 / 16 * 1080 = 607.5, which is truncated to 607
        // px; Picasso resizes each cover to this size.
        this.imageHeight = (int) (9d / 16d * imageWidth);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        final QuestionViewHolder questionViewHolder;
        // A null view means there is no row to recycle, so the row is inflated and its holder
        // attached as the tag; otherwise the tag is that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemLayoutRes, viewGroup, false);
            questionViewHolder = new QuestionViewHolder();
            questionViewHolder.nameView = (TextView) view.findViewById(R.id.test_question_adapter_name);
            questionViewHolder.backImage = (FitWidthImageView) view.findViewById(R.id.test_question_adapter_back_image);
            questionViewHolder.statusImage = (ImageView) view.findViewById(R.id.test_question_adapter_status_image);
            questionViewHolder.startButton = (Button) view.findViewById(R.id.test_question_adapter_start_button);
            questionViewHolder.numberView = (TextView) view.findViewById(R.id.test_question_adapter_number);
            questionViewHolder.levelView = (TextView) view.findViewById(R.id.test_question_adapter_level);
            view.setTag(questionViewHolder);
        } else {
            questionViewHolder = (QuestionViewHolder) view.getTag();
        }
        TestQuestionModel question = getItem(i);
        questionViewHolder.nameView.setText(question.getName());
        Picasso.with(context).load("http://server.example" + question.getAppImg()).resize(imageWidth, imageHeight).placeholder(R.drawable.default_recommend).into(questionViewHolder.backImage);
        // Visibility is set in every branch because a recycled row may still show the previous
        // question's badge.
        if (question.getQuestionStatus() == QuestionStatus.recommend) {
            questionViewHolder.statusImage.setVisibility(View.VISIBLE);
            Bitmap statusBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.test_question_recommend);
            questionViewHolder.statusImage.setImageBitmap(statusBit);
        } else if (question.getQuestionStatus() == QuestionStatus.hots) {
            questionViewHolder.statusImage.setVisibility(View.VISIBLE);
            Bitmap statusBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.test_question_host);
            questionViewHolder.statusImage.setImageBitmap(statusBit);
        } else {
            questionViewHolder.statusImage.setVisibility(View.GONE);
        }
        questionViewHolder.numberView.setText("已有" + question.getParticipated() + "参与挑战");
        // Status 0, 1 and 2 each set the text; any other value leaves whatever the recycled row
        // last showed.
        if (question.getStatus() == 0) {
            questionViewHolder.levelView.setText("尚未挑战");
        } else if (question.getStatus() == 1) {
            questionViewHolder.levelView.setText("挑战至第" + question.getDiffculty() + "关");
        } else if (question.getStatus() == 2) {
            questionViewHolder.levelView.setText("挑战完成");
        }

        // The question goes in the button's tag so the one shared onClick knows which question was
        // tapped.
        questionViewHolder.startButton.setOnClickListener(this);
        questionViewHolder.startButton.setTag(question);
        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_question_adapter_start_button:
                TestQuestionModel question = (TestQuestionModel) view.getTag();
                Fragment fragment = fragmentManager.findFragmentByTag("TestQuestion");
                // An existing fragment tagged TestQuestion is reused as it is; the tapped
                // question's id and name reach only a newly created fragment.
                if (fragment == null) {
                    fragment = TestQuestionFragment.newInstance(question.getId(), question.getName(), challengeMode);
                }
                // Added to the back stack so the back key returns to this list.
                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "TestQuestion")
                        .addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }
}
