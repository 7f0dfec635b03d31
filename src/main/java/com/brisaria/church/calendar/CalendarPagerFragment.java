/*
 * Shows one month of a calendar grid and, below it, the class times of the selected day: the
 * lesson times of a 大课, or the slots of a 小课 that can be booked or cancelled. create packs the
 * page and category into arguments, and onCreate reads them and sets up the REST interface, the
 * token and one reusable dialog. onCreateView fills the ViewStub for the category before it builds
 * the 6x7 grid, because today's cell fills that panel at once through judgeCategory. When a cell
 * gains focus it replaces the shared lc and rebuilds the panel, touching a slot sets times, and
 * the order button books or cancels times.
 */
package com.brisaria.church.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.calendar.model.CancelResult;
import com.brisaria.church.calendar.model.LittleLessonTimes;
import com.brisaria.church.calendar.model.OneBigClassTimes;
import com.brisaria.church.calendar.model.SmallClassTimes;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendarPagerFragment extends Fragment implements View.OnFocusChangeListener, View.OnTouchListener {
    public static final String ARG_PAGE = "page";
    public static final String CATEGORY = "couponCategory";
    Context context;
    /**
     * Day whose classes are shown. It is set from today's cell while the grid is built and
     * replaced when a cell gains focus, and every rebuild after booking or cancelling reads it.
     */
    LunarCalendar lc;
    private int mMonthIndex;
    private CouponCategory category;
    private LinearLayout bigClassAddLinear;
    private LinearLayout smallClassFirst, smallClassSecond;
    private TextView bigClassTimeText;
    Button orderSmallClassButton;
    ViewStub viewStub;
    /**
     * One dialog serves every notice; callers set the title and message just before each show.
     */
    AlertDialog noteAlterDialog;
    private CalendarInterface calendarInterface;
    private String token;
    /**
     * Slot picked by touch; null means no slot is picked. It is cleared whenever another day gains
     * focus.
     */
    SmallClassTimes times;

    /**
     * Called once per column for the same touched view, so the column holding the view highlights
     * and selects it while the other column only resets its slots.
     */
    private void changeTime(View view, LinearLayout layout) {
        for (int j = 0; j < layout.getChildCount(); j++) {
            if (layout.getChildAt(j).equals(view)) {
                layout.getChildAt(j).setBackgroundResource(R.drawable.blue_area);
                // The tag is the SmallClassTimes placed by getItemSmallClassView, so the selection
                // is the list element itself.
                times = (SmallClassTimes) view.getTag();
                if (times.isReserved()) {
                    // Reserved slots get a gray button either way; only the label tells whether
                    // the start time still falls outside the window Util.isInTwentyFourHours
                    // checks.
                    if (Util.isInTwentyFourHours(times.getStartLong(), true)) {
                        orderSmallClassButton.setText("无法取消");
                        orderSmallClassButton.setBackgroundResource(R.drawable.shape_gray_button);
                    } else {
                        orderSmallClassButton.setText("取消");
                        orderSmallClassButton.setBackgroundResource(R.drawable.shape_gray_button);
                    }
                } else {
                    orderSmallClassButton.setText("预约");
                    orderSmallClassButton.setBackgroundResource(R.drawable.shape_black_button);
                }
            } else {
                // Unreserved slots go back to white, but reserved ones keep their blue background,
                // so a booked slot stays marked after another slot is picked.
                if (!((SmallClassTimes) layout.getChildAt(j).getTag()).isReserved()) {
                    layout.getChildAt(j).setBackgroundResource(R.drawable.white_area);
                }
            }
        }
    }

    public static Fragment create(int page, CouponCategory category) {
        Fragment frag = new CalendarPagerFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_PAGE, page);
        // The category travels as its toString text, and onCreate turns it back with valueOf, so
        // the text must be the constant name.
        b.putString(CATEGORY, category.toString());
        frag.setArguments(b);
        return frag;
    }

    /**
     * The only button just cancels the dialog, and setCancelable(true) also lets back or an
     * outside tap close it.
     */
    private void initAlterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        noteAlterDialog = builder.create();
    }

    public void addBigClassView(List<LittleLessonTimes> list) {
        bigClassTimeText.setText(getTodayMessage());

        // Clears old rows first, so calling this again for another day replaces the list instead
        // of adding to it.
        if (bigClassAddLinear.getChildCount() != 0)
            bigClassAddLinear.removeAllViews();

        for (LittleLessonTimes lt : list) {
            bigClassAddLinear.addView(getItemBigClassView(lt));
        }
    }

    public void addSmallClassView(List<SmallClassTimes> list) {
        if (smallClassFirst.getChildCount() != 0) {
            smallClassFirst.removeAllViews();
        }

        if (smallClassSecond.getChildCount() != 0) {
            smallClassSecond.removeAllViews();
        }

        // Slots alternate between the two columns by index: with five slots, indexes 0, 2 and 4 go
        // to the first column and 1 and 3 to the second.
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                smallClassFirst.addView(getItemSmallClassView(list.get(i)));
            } else {
                smallClassSecond.addView(getItemSmallClassView(list.get(i)));
            }
        }
    }

    public View getItemBigClassView(LittleLessonTimes times) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_item_big_class, null);
        TextView text = (TextView) view.findViewById(R.id.little_lesson_time_text);
        text.setText(times.getStartTime() + "-" + times.getEndTime());
        return view;
    }

    /**
     * Reserved slots show blue with a label for their teaching way. An unreserved slot whose id
     * matches the current selection also shows blue, so the highlight survives the rebuild after
     * booking or cancelling.
     */
    public View getItemSmallClassView(SmallClassTimes times) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_item_small_class, null);
        TextView timesView = (TextView) view.findViewById(R.id.small_lesson_class_time_text);
        timesView.setText(times.getStartTime() + "-" + times.getEndTime());
        TextView way = (TextView) view.findViewById(R.id.teaching_way_text);
        if (times.isReserved()) {
            way.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.blue_area);
            // Any teaching way other than "OFFLINE" or "ONLINE" gets the catch-all label.
            if (times.getTeachingWay().equals("OFFLINE")) {
                way.setText("面授");
            } else if (times.getTeachingWay().equals("ONLINE")) {
                way.setText("线上");
            } else {
                way.setText("其他");
            }
        } else if (this.times != null && this.times.getIndividualId() == times.getIndividualId()) {
            view.setBackgroundResource(R.drawable.blue_area);
        } else {
            view.setBackgroundResource(R.drawable.white_area);
        }
        // The touch listener and the tag together let onTouch and changeTime find the slot behind
        // a touched view.
        view.setOnTouchListener(this);
        view.setTag(times);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels: 8 above and 8 below each slot, with no side margins.
        lp.setMargins(0, 8, 0, 8);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * The values are read with java.util.Calendar field constants from lc, so lc must already be
     * set, as judgeCategory ensures before it gets here.
     */
    public String getTodayMessage() {
        int year = lc.getGregorianDate(Calendar.YEAR);
        int month = lc.getGregorianDate(Calendar.MONTH);
        int date = lc.getGregorianDate(Calendar.DAY_OF_MONTH);
        int day = lc.getGregorianDate(Calendar.DAY_OF_WEEK);

        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("年");
        // MONTH is zero-based here, so values 0 to 8 mean January to September and get a leading
        // zero; for example, 2 becomes "03". The day of the month is never padded.
        if (month < 9) {
            sb.append('0');
        }
        // month + 1 is summed as an int before it is joined to the text, because evaluation runs
        // left to right; 2 gives "3月", not "21月".
        sb.append(month + 1 + "月");
        sb.append(date);
        sb.append("日").append(" ");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6 into
        // Week.values().
        sb.append(Week.values()[day - 1]).append(" ").append("上课时间");
        return sb.toString();
    }

    /**
     * Fills the panel inflated in onCreateView for the given day, and hides it when the day has no
     * 大课 or no bookable 小课.
     */
    public void judgeCategory(LunarCalendar lc) {
        OneBigClassTimes bigClassTimes;
        switch (category) {
            case 大课:
                bigClassTimes = lc.haveBigClass();
                if (bigClassTimes != null) {
                    // After the stub has been inflated, setVisibility on the ViewStub is passed on
                    // to the view that replaced it, so this shows or hides the inflated panel.
                    viewStub.setVisibility(View.VISIBLE);
                    addBigClassView(bigClassTimes.getLittleLessonTimes());
                } else viewStub.setVisibility(View.INVISIBLE);
                break;
            case 小课:
                if (smallClassFirst.getChildCount() != 0) {
                    smallClassFirst.removeAllViews();
                }

                if (smallClassSecond.getChildCount() != 0) {
                    smallClassSecond.removeAllViews();
                }
                if (lc.getCanOrderSmallClassList().isEmpty()) {
                    viewStub.setVisibility(View.INVISIBLE);
                } else {
                    viewStub.setVisibility(View.VISIBLE);
                    addSmallClassView(lc.getCanOrderSmallClassList());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        Bundle args = getArguments();
        mMonthIndex = args.getInt(ARG_PAGE);
        // Rebuilds the category from the text stored by create.
        category = CouponCategory.valueOf(args.getString(CATEGORY));
        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);
        // The token read here is sent with every cancel request this fragment makes.
        token = AuthUtil.readXAuthToken(context);
        initAlterDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.calendar_fragment, container, false);

        viewStub = (ViewStub) root.findViewById(R.id.view_stub);
        // Only the fields for the current category are set; the other category's views stay null,
        // and every later use is guarded by category.
        switch (category) {
            case 大课:
                viewStub.setLayoutResource(R.layout.add_big_class);
                View view = viewStub.inflate();
                bigClassTimeText = (TextView) view.findViewById(R.id.big_class_time_text);
                bigClassAddLinear = (LinearLayout) view.findViewById(R.id.add_big_class_linear);
                break;
            case 小课:
                viewStub.setLayoutResource(R.layout.add_small_class);
                View view1 = viewStub.inflate();
                smallClassFirst = (LinearLayout) view1.findViewById(R.id.small_lesson_first);
                smallClassSecond = (LinearLayout) view1.findViewById(R.id.small_lesson_second);
                orderSmallClassButton = (Button) view1.findViewById(R.id.order_small_class);
                orderSmallClassButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no slot picked the button only shows a toast, so a booking or
                        // cancel never runs without a selection.
                        if (times != null) {
                            if (!times.isReserved()) {
                                SmallClassOrderPop smallClassOrderPop = new SmallClassOrderPop(context, times);
                                smallClassOrderPop.initView();
                                smallClassOrderPop.show(v);
                                smallClassOrderPop.setSuccess(new SmallClassOrderPop.OrderSuccess() {
                                    @Override
                                    public void success(TeachingWay teachingWay) {
                                        // The popup reports success, and the slot is then marked
                                        // locally; the teaching way is kept as the enum's text,
                                        // which getItemSmallClassView matches against "OFFLINE"
                                        // and "ONLINE".
                                        times.setTeachingWay(teachingWay.toString());
                                        times.setReserved(true);
                                        // Rebuilding from lc shows the new state, because times is
                                        // the element handed out when the views were built.
                                        addSmallClassView(lc.getCanOrderSmallClassList());
                                        orderSmallClassButton.setText("取消");
                                        orderSmallClassButton.setBackgroundResource(R.drawable.shape_gray_button);
                                    }
                                });
                            } else {
                                // A reserved slot can be cancelled only while its start time is
                                // outside the window Util.isInTwentyFourHours checks; otherwise
                                // the dialog explains that the deadline has passed.
                                if (Util.isInTwentyFourHours(times.getStartLong(), true)) {
                                    noteAlterDialog.setTitle("无法取消");
                                    noteAlterDialog.setMessage("很抱歉,当前已超过取消预约的截止时间。");
                                    noteAlterDialog.show();
                                } else {
                                    cancelSmallClass();
                                }
                            }
                        } else {
                            Toast.makeText(context, "请您选择预约课程的上课时间", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }

        // Six rows of seven cells give 42 slots, enough for any month layout; cell index i * 7 + j
        // runs from 0 to 41.
        TableLayout layout = (TableLayout) root.findViewById(R.id.tableLayout);
        TableRow r;
        CalendarTableCellProvider p = new CalendarTableCellProvider(mMonthIndex);
        p.setCategory(category);
        for (int i = 0; i < 6; i++) {
            r = new TableRow(layout.getContext());
            for (int j = 0; j < 7; j++) {
                // Every cell's tag must be a LunarCalendar, since focus handling and the today
                // check both cast it.
                View view = p.getView(i * 7 + j, inflater, r);
                view.setOnFocusChangeListener(this);
                LunarCalendar calendar = (LunarCalendar) view.getTag();
                // The panel is filled for today while the grid is still being built, which is why
                // the stub was inflated above first.
                if (calendar.isToday()) {
                    lc = calendar;
                    judgeCategory(calendar);
                }
                r.addView(view);
            }
            layout.addView(r);
        }
        return root;
    }

    final void cancelSmallClass() {
        // The button stays disabled while the request runs so it cannot be sent twice; both onNext
        // and onError turn it back on.
        orderSmallClassButton.setEnabled(false);
        // The request runs on an IO thread and its results come back on the main thread, since
        // every callback changes views.
        calendarInterface.cancelSmallClass(token, times.getIndividualId(), Util.getString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<CancelResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        orderSmallClassButton.setEnabled(true);
                        noteAlterDialog.setTitle("取消失败");
                        noteAlterDialog.setMessage("取消失败，请重试");
                        noteAlterDialog.show();
                    }

                    @Override
                    public void onNext(CancelResult cancelResult) {
                        orderSmallClassButton.setEnabled(true);
                        // A reply can arrive and still report that nothing was done; then the
                        // server's own error message is shown and the slot stays reserved.
                        if (cancelResult.getResponseMsgBody().isDone()) {
                            noteAlterDialog.setTitle("取消成功");
                            noteAlterDialog.setMessage("您已经成功取消该时间段的课程");
                            noteAlterDialog.show();
                            // The slot is marked unreserved and takes the teaching option from the
                            // reply before the columns are rebuilt from lc.
                            times.setReserved(false);
                            times.setTeachingOption(cancelResult.getTeachingOption());
                            addSmallClassView(lc.getCanOrderSmallClassList());
                            orderSmallClassButton.setText("预约");
                            orderSmallClassButton.setBackgroundResource(R.drawable.shape_black_button);
                        } else {
                            noteAlterDialog.setTitle("取消失败");
                            noteAlterDialog.setMessage(cancelResult.getResponseMsgBody().getErrorMsg());
                            noteAlterDialog.show();
                        }

                    }
                });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, puts the button back to its booking label for 小课.
        if (category == CouponCategory.小课) {
            orderSmallClassButton.setText("预约");
            orderSmallClassButton.setBackgroundResource(R.drawable.shape_black_button);
        }
        // Only a cell that gains focus takes over lc; the previous selection is dropped, because
        // it belonged to the day before.
        if (hasFocus) {
            lc = (LunarCalendar) v.getTag();
            if (times != null) {
                times = null;
            }
            judgeCategory(lc);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume so the page's start and end pair up.
        MobclickAgent.onPageEnd("课券信息页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课券信息页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture changes the selection, and both columns are passed
        // because the touched slot may sit in either one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            changeTime(v, smallClassFirst);
            changeTime(v, smallClassSecond);
        }
        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }
}
