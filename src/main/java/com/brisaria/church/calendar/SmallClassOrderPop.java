/*
 * Shows a full-width popup at the bottom of the screen for booking one small-class slot, either
 * face-to-face or by video. The constructor only builds the window; initView must then look up the
 * views, create the REST interface, read the token and attach button handlers, and show displays
 * it. Each teaching-way button builds an OrderSmallClassBody from the static studentId, the chosen
 * TeachingWay and the slot's individual id. orderSmallClass posts that body and then replaces the
 * order panel with the result panel, and a successful booking is reported through the OrderSuccess
 * listener.
 */
package com.brisaria.church.calendar;

import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.calendar.model.OrderSmallClassBody;
import com.brisaria.church.calendar.model.Result;
import com.brisaria.church.calendar.model.SmallClassTimes;
import com.brisaria.church.util.AuthUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * [ 小课预约弹窗 ]
 */
public class SmallClassOrderPop {

    private Context context;
    /**
     * Must be set through setSuccess before an order succeeds, since onNext calls it without a
     * null check.
     */
    OrderSuccess success;
    private CalendarInterface calendarInterface;
    private View popView;
    PopupWindow popupWindow;
    LinearLayout orderLinear;
    private TextView textView;
    private TextView noteText;
    private ImageButton imageButton;
    private Button faceButton;
    private Button videoTeaching;
    LinearLayout successLinear;
    TextView resultText;
    TextView msgText;
    /**
     * 小课预约信息
     */
    SmallClassTimes times;
    /**
     * 学员Id
     */
    public static long studentId;
    /**
     * Read from stored auth data in initView and sent with every order request.
     */
    private String token;
    private FrameLayout videoFrame;
    private FrameLayout faceFrame;
    private LinearLayout videoLinear;
    private LinearLayout faceLinear;

    public SmallClassOrderPop(Context context, SmallClassTimes times) {
        this.context = context;
        this.times = times;
        DisplayMetrics displayMetrics = Util.getDisplayMetrics(context);
        int width = displayMetrics.widthPixels;
        popView = LayoutInflater.from(context).inflate(R.layout.popview_smallclass_order, null);
        // Spans the full screen width taken from DisplayMetrics, with a height that fits the
        // inflated content.
        popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // With focus, outside touches and a background drawable set, a tap outside dismisses the
        // popup; older platform versions need the background for that.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                .backgroundtransparent));
        popupWindow.update();
    }

    /**
     * [ 面授方式 ]
     */
    public void faceToFaceWay() {
        videoTeaching.setVisibility(View.INVISIBLE);
        videoLinear.setVisibility(View.VISIBLE);
        // Disabling the chosen button stops a second tap from sending a duplicate order while the
        // request runs; the other button is hidden.
        faceButton.setEnabled(false);

        OrderSmallClassBody body = new OrderSmallClassBody();
        body.setStudentId(studentId);
        body.setTeachingWay(TeachingWay.OFFLINE);
        body.setIndividualId(times.getIndividualId());

        orderSmallClass(body);
    }

    /**
     * [ 初始化 ]
     */
    public void initView() {
        // initView must run before show or any order, because it creates calendarInterface, reads
        // the token and looks up every view the handlers touch.
        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);
        token = AuthUtil.readXAuthToken(context);
        orderLinear = (LinearLayout) popView.findViewById(R.id.re_smallClassOrder);
        textView = (TextView) popView.findViewById(R.id.smallClassOrderText1);
        // A teaching option of 2 gives the choose-a-way prompt and shows faceFrame below; any
        // other value gives the fixed-way prompt and hides faceFrame.
        textView.setText(times.getTeachingOption() == 2?"[ 预约这节课,请选择授课方式 ]":"[ 预约这节课,授课方式为: ]");
        noteText = (TextView) popView.findViewById(R.id.smallClassOrderNote);
        boolean inTwentyFourHours = Util.isInTwentyFourHours(times.getStartLong(), true);
        // The can't-cancel warning appears only when Util.isInTwentyFourHours reports the slot
        // start as inside the window; otherwise the note keeps its layout visibility.
        if (inTwentyFourHours) {
            noteText.setText("您预约的课程在二十四小时内,预约过后无法取消。");
            noteText.setVisibility(View.VISIBLE);
        }
        imageButton = (ImageButton) popView.findViewById(R.id.smallClassOrderBack);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        faceButton = (Button) popView.findViewById(R.id.smallClassOrderReal);
        videoFrame = (FrameLayout) popView.findViewById(R.id.smallClassCalendarOrderVideoFrame);
        faceFrame = (FrameLayout) popView.findViewById(R.id.smallClassOrderRealFrame);
        faceFrame.setVisibility(times.getTeachingOption() ==2?View.VISIBLE:View.GONE);
        videoLinear = (LinearLayout) popView.findViewById(R.id.smallClassCalendarOrderVideolinear);
        faceLinear = (LinearLayout) popView.findViewById(R.id.smallClassCalendarOrderRealliner);
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceToFaceWay();
            }
        });

        videoTeaching = (Button) popView.findViewById(R.id.smallClassOrderOnline);
        videoTeaching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoTeachingWay();
            }
        });

        successLinear = (LinearLayout) popView.findViewById(R.id.re_smallClassCalendarOrderResult);
        msgText = (TextView) popView.findViewById(R.id.smallClassCalendarOrderMsg);
        resultText = (TextView) popView.findViewById(R.id.smallClassCalendarOrderResultText);
    }

    /**
     * [ 小课预约 ]
     */
    public void orderSmallClass(final OrderSmallClassBody body) {
        // Without a connection only the network dialog is shown and nothing is sent, so the chosen
        // button stays disabled.
        if (Util.isNetConnection(context)) {
            // The request runs on an IO thread and its callbacks run on the main thread, which the
            // view updates inside them require.
            calendarInterface.orderSmallClass(token, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // A transport failure shows the same result panel as a server rejection, with
                    // a fixed retry message.
                    orderLinear.setVisibility(View.INVISIBLE);
                    successLinear.setVisibility(View.VISIBLE);
                    resultText.setText("预约失败");
                    msgText.setText("预约失败，请稍候重试");
                }

                @Override
                public void onNext(Result result) {
                    orderLinear.setVisibility(View.INVISIBLE);
                    successLinear.setVisibility(View.VISIBLE);

                    // isDone separates a booking the server accepted from one it refused; a
                    // refusal shows the server's own error text.
                    if (result.isDone()) {
                        resultText.setText("预约成功");
                        // The text holds <br/> breaks, so it goes through Html.fromHtml instead of
                        // being set as plain text; it states that changes are possible until 24
                        // hours before class.
                        String s = "您已经成功预约" + times.getLessonDate() +"<br/>" + times.getStartTime() + "-" + times.getEndTime() +
                                "的小课 ,请按时到达上课。<br/><br/>课前24小时以上可以随意修改或取消预约，课前24小时以内本课时锁定。";
                        msgText.setText(Html.fromHtml(s));
                        // Reports the way taken from the request body, so the listener learns
                        // whether face-to-face or video was booked.
                        success.success(body.getTeachingWay());
                    } else {
                        resultText.setText("预约失败");
                        msgText.setText(result.getErrorMsg());
                    }
                }
            });
        } else {
            new NetAlterDialog(context).showDialog();
        }
    }

    public void setSuccess(OrderSuccess success) {
        this.success = success;
    }

    public void show(View calendarSmallclassorderPop) {
        // The passed view only supplies the window to attach to; the popup sits at the bottom with
        // no offset.
        popupWindow.showAtLocation(calendarSmallclassorderPop, Gravity.BOTTOM, 0, 0);
    }

    /**
     * [ 视频授课方式 ]
     */
    public void videoTeachingWay() {
        // Mirrors faceToFaceWay with the buttons swapped and TeachingWay.ONLINE in the body.
        faceButton.setVisibility(View.INVISIBLE);
        faceLinear.setVisibility(View.VISIBLE);
        videoTeaching.setEnabled(false);

        OrderSmallClassBody body = new OrderSmallClassBody();
        body.setStudentId(studentId);
        body.setTeachingWay(TeachingWay.ONLINE);
        body.setIndividualId(times.getIndividualId());

        orderSmallClass(body);
    }

    /**
     * Callback for the owner once the server accepts a booking.
     */
    public interface OrderSuccess {
        void success(TeachingWay way);
    }
}
