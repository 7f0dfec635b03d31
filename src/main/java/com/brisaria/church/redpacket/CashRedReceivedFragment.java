/*
 * Shows the red packets the current student has received: a header with the student's photo, the
 * total amount received and the first day of next month, above a list of single incomes. onCreate
 * builds the empty backing list, its adapter and the REST interface. onCreateView binds the views
 * and starts one load, either at once or, when offline, after the network dialog reports a
 * connection. getReceived runs the request on an IO thread and fills the shared list and text
 * views on the main thread. The whole list comes from that one request, with no paging.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.DataShare;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.RedPacketIncome;
import com.brisaria.church.redpacket.model.RedPacketIncomeResponse;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashRedReceivedFragment extends Fragment{

    Context context;
    private CircleImageView imageView;
    TextView cashNumberTotal;
    private TextView nextTimeText;
    private ListView listView;
    TextView msgText;
    View lineView;


    CashRedReceivedAdapter adapter;
    List<RedPacketIncome> list;
    /**
     * Stays 0 when the current student's id is 0, because onCreate only copies non-zero ids; the
     * request is then sent with 0.
     */
    private long studentId;
    //获取数据
    private RedPacketInterface redPacketInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context must be set before the adapter is built, because the inner adapter passes
        // this field to its super constructor.
        context = getActivity();

        list = new ArrayList<>();
        // The adapter and the fragment share this one list instance: getReceived changes the list
        // and then calls notifyDataSetChanged instead of handing the adapter new data.
        adapter = new CashRedReceivedAdapter(R.layout.received_list_item,list);
        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        if(DataShare.curStudent.getId() != 0){
            studentId = DataShare.curStudent.getId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_red_received, container, false);
        imageView = (CircleImageView) view.findViewById(R.id.received_image);
        String pathPhoto = DataShare.curStudent.getMiddlePhotoPath();
        // A null path leaves the image view as its layout shows it. A path containing a scheme is
        // loaded as given; any other path is treated as relative and prefixed with the photo host.
        if (pathPhoto != null) {
            if(pathPhoto.contains("http://") || pathPhoto.contains("https://")){
                Picasso.with(context)
                        .load(pathPhoto)
                        .into(imageView);
            }else{
                Picasso.with(context)
                        .load("http://photos.example" + pathPhoto)
                        .into(imageView);
            }
        }

        cashNumberTotal = (TextView) view.findViewById(R.id.get_money_number);
        nextTimeText = (TextView) view.findViewById(R.id.get_money_time);
        // NextMonth runs once per view creation, so the shown date does not change while the view
        // lives.
        nextTimeText.setText(NextMonth());
        listView = (ListView) view.findViewById(R.id.received_list_view);
        msgText = (TextView) view.findViewById(R.id.error_text);
        lineView = view.findViewById(R.id.line);

        listView.setAdapter(adapter);
        listView.setDivider(null);

        // Offline, the load waits for the dialog's callback, which calls getReceived only if the
        // fragment is still visible, so a hidden fragment does not write to its views.
        if (Util.isNetConnection(context)) {
            getReceived();
        }else{
            NetAlterDialog dialog = new NetAlterDialog(context);
            dialog.setSetListener(true);
            dialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    if (isVisible()) {
                        getReceived();
                    }
                }
            });
            dialog.showDialog();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end and pause calls pair with the start and resume calls in onResume, so the
        // analytics page time covers only the time this page is in the foreground.
        MobclickAgent.onPageEnd("收到的红包页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收到的红包页面");
        MobclickAgent.onResume(context);
    }

    /**
     * Builds "year-MM-1" for the first day of the following month. Calendar months are zero-based,
     * so month + 1 is printed, and a zero is padded when the index is below 9, which covers months
     * 1 to 9. Adding a month also rolls the year: from month index 11 the result is index 0 of the
     * next year, giving "-01-1". The day is always an unpadded 1.
     */
    private String NextMonth(){
        StringBuilder str = new StringBuilder();
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH,1);
        str.append(ca.get(Calendar.YEAR)).append('-');
        int month = ca.get(Calendar.MONTH);
        if(month < 9){
            str.append("0");
        }
        str.append(month + 1)
                .append('-').append(1);
        return str.toString();
    }

    /**
     * Results arrive on the main thread, so the callbacks can touch views directly. A response
     * with a failure flag and a thrown error both show the same failure text, and neither clears
     * rows already shown.
     */
    public void getReceived() {

        redPacketInterface.getReceivedRedPacket(studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RedPacketIncomeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        msgText.setText("抱歉,数据加载失败");
                        msgText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RedPacketIncomeResponse response) {
                       if(response.isSuccess()){
                           // The sum is shown for every successful response, even when the income
                           // list is null or empty.
                           cashNumberTotal.setText(response.getSum()+"元");
                           final  List<RedPacketIncome> redPacketIncome = response.getRedPacketIncomes();
                           // A null income list shows neither rows nor a message; only an empty
                           // list shows the "no red packets yet" text.
                           if(redPacketIncome != null) {
                               if(!redPacketIncome.isEmpty()){
                                   // Clearing before adding makes a repeated call replace the rows
                                   // instead of appending duplicates.
                                   list.clear();
                                   for(RedPacketIncome red : redPacketIncome){
                                       list.add(red);
                                   }
                                   adapter.notifyDataSetChanged();
                                   lineView.setVisibility(View.VISIBLE);
                               }else{
                                   msgText.setText("您还没有收到红包");
                                   msgText.setVisibility(View.VISIBLE);
                               }
                           }
                       }else{
                           msgText.setText("抱歉,数据加载失败");
                           msgText.setVisibility(View.VISIBLE);
                       }
                    }
                });
    }

    /**
     * Row adapter backed by the fragment's list. It reads the outer context, so it can only be
     * built after onCreate has set that field.
     */
    public class CashRedReceivedAdapter extends ArrayAdapter<RedPacketIncome>{

        private int resource;

        public CashRedReceivedAdapter(int resource, List objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled: the holder stored in the view's tag keeps
            // the four lookups, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(resource, null);
                holder.cashText = (TextView) convertView.findViewById(R.id.cash_text_item);
                holder.cashNumber = (TextView) convertView.findViewById(R.id.cash_number_item);
                holder.timeText = (TextView) convertView.findViewById(R.id.cash_time_item);
                holder.numberText = (TextView) convertView.findViewById(R.id.cash_last_send_red);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            RedPacketIncome income = getItem(position);
            holder.cashText.setText("现金");
            holder.cashNumber.setText(""+income.getIncome());
            // endTime is used as epoch milliseconds and only the year and month are shown, so
            // incomes from the same month show the same date.
            holder.timeText.setText(Util.date2String(new Date(income.getEndTime()),"yyyy-MM"));
            holder.numberText.setText("上次派送红包"+income.getNum()+"个");

            return convertView;
        }

        class ViewHolder{

            TextView cashText;
            TextView cashNumber;
            TextView timeText;
            TextView numberText;
        }
    }
}
