/*
 * Shows one lesson awaiting feedback and posts the user's rating to the server. onCreate reads the
 * auth token, creates the REST interface and unpacks the FeedBack passed as the "feed" argument,
 * which onCreateView needs for the lesson name, time and teacher. A tap on one of three rating
 * buttons builds a FeedBackInfo and sends it on an I/O thread, with results delivered on the main
 * thread. Success shows a thank-you dialog whose dismissal pops the back stack, and failure shows
 * a toast.
 */
package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.calendar.model.FeedBack;
import com.brisaria.church.calendar.model.FeedBackInfo;
import com.brisaria.church.calendar.model.FeedBackType;
import com.brisaria.church.calendar.model.Result;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackFragment extends Fragment implements View.OnClickListener{
    private TextView lessonNameText;
    private TextView lessonTimeText;
    private TextView lessonTeacherText;
    private TextView satisfiedButton;
    private TextView generalButton;
    private TextView dissatisfiedButton;
    ProgressDialog progressDialog;
    Context context;
    AlertDialog dialog;
    private FeedBack feedBack;
    private CalendarInterface calendarInterface;
    /**
     * Copied from the FeedBack in onCreate: 0 labels the lesson as a small class, 1 shows its
     * class name, and any other value leaves the layout's default text.
     */
    private int classType;
    /**
     * Read once in onCreate and sent with every feedback request.
     */
    private String token;
    /**
     * Kept so that onDestroy can stop a pending request.
     */
    private Subscription subscription;

    private void initDialog(){
        dialog=new AlertDialog.Builder(context).setTitle("课程评级").setMessage("谢谢您的反馈，您的评级我们已经收到，我们会再接再厉继续努力").
                setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        // Runs whether the button or the back key closes the dialog, returning to the screen that
        // pushed this form onto the back stack.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getFragmentManager().popBackStack();
            }
        });
    }
    public void feedBack(FeedBackInfo info){
        // While offline nothing is sent and NetAlterDialog is shown instead, so the user has to
        // tap again.
        if (Util.isNetConnection(context)){
            progressDialog.show();
            // The request runs on an I/O thread and its callbacks run on the main thread, so they
            // can touch dialogs and toasts directly.
            subscription = calendarInterface.feedBackInfo(token, info).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Result>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Closing the progress dialog on error lets the user tap a rating
                            // again.
                            progressDialog.dismiss();
                            Toast.makeText(context,"反馈信息失败,请重试",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Result result) {
                            progressDialog.dismiss();
                            // A response can arrive and still report failure; only isDone leads to
                            // the thank-you dialog.
                            if(result.isDone()){
                                dialog.show();
                            }else {
                                Toast.makeText(context,"反馈信息失败,请重试",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else {
            new NetAlterDialog(context).showDialog();
        }

    }

    @Override
    public void onClick(View view) {
        // Class type and feedback id come from the FeedBack in the arguments, so this needs that
        // argument to have been set.
        FeedBackInfo info=new FeedBackInfo();
        info.setClassType(feedBack.getClassType());
        info.setFeedBackId(feedBack.getFeedBackId());
        switch (view.getId()){
            case R.id.satisfied_button:
                // The constant is looked up by the button's displayed text, so each button's text
                // must equal a FeedBackType constant name exactly, or valueOf throws
                // IllegalArgumentException.
                info.setFeedBackType(FeedBackType.valueOf(satisfiedButton.getText().toString()));
                break;
            case R.id.general_button:
                info.setFeedBackType(FeedBackType.valueOf(generalButton.getText().toString()));
                break;
            case R.id.dissatisfied_button:
                info.setFeedBackType(FeedBackType.valueOf(dissatisfiedButton.getText().toString()));
                break;
        }
        feedBack(info);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        token= AuthUtil.readXAuthToken(context);
        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);
        Bundle bundle = getArguments();
        // Without arguments feedBack stays null and onCreateView then fails on it, so this
        // fragment must be created with the "feed" argument.
        if (bundle != null) {
            feedBack = (FeedBack) bundle.getParcelable("feed");
            classType=feedBack.getClassType();
        }
        progressDialog= Util.getProgressDialog(context,"正在提交,请稍候...");
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feedback_fragment, container, false);
        lessonNameText=(TextView)view.findViewById(R.id.lesson_name_text);
        lessonTimeText=(TextView)view.findViewById(R.id.lesson_time_text);
        lessonTeacherText=(TextView)view.findViewById(R.id.lesson_teacher_text);
        satisfiedButton=(TextView)view.findViewById(R.id.satisfied_button);
        generalButton=(TextView)view.findViewById(R.id.general_button);
        dissatisfiedButton=(TextView)view.findViewById(R.id.dissatisfied_button);
        satisfiedButton.setOnClickListener(this);
        generalButton.setOnClickListener(this);
        dissatisfiedButton.setOnClickListener(this);
        switch (classType){
            case 0:
                lessonNameText.setText("小课");
                break;
            case 1:
                lessonNameText.setText(feedBack.getBanJiName());
                break;
        }
        lessonTimeText.setText(feedBack.getLessonDate() + "  " + feedBack.getStartTime() + "-" + feedBack.getEndTime());
        lessonTeacherText.setText("老师:"+ feedBack.getTeacherName());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end here pairs with the page start in onResume, so the analytics page time covers
        // only the time the page is visible.
        MobclickAgent.onPageEnd("课券反馈页面");
        MobclickAgent.onPause(context);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课券反馈页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps callbacks from reaching dialogs and a context that are being torn
        // down.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
