/*
 * Shows the red packets the current student has sent: the photo, this month's count and the total
 * count, and then a list of nicknames with use dates, loaded page by page. onCreateView binds the
 * views and asks for page 0, either at once or after the offline dialog reports a connection. A
 * scroll listener asks for the next page when the list comes to rest on its last row.
 * sendRedPacket fills the shared list on the main thread and moves currentPage and isOk forward,
 * and these two fields decide whether more loads happen. The pending request is kept so
 * onDestroyView can cancel it.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brisaria.base.DataShare;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.SimpleUseRedPacket;
import com.brisaria.church.redpacket.model.UseRedPacketResponse;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashRedSendFragment extends Fragment{
    Context context;
    private CircleImageView imageView;
    TextView redPasswordNumber;
    TextView redAllPassNumber;
    private ListView listView;
    TextView msgText;
    View lineView;

    CashSendAdapter adapter;
    List<SimpleUseRedPacket> list;
    //获取数据
    private RedPacketInterface redPacketInterface;

    /**
     * Load gate: true only after a successful non-empty page, and set back to false before each
     * scroll-triggered request, so one page loads at a time and paging stops after an empty page.
     */
    boolean  isOk = false;
    /**
     * Zero-based index of the next page to request; it only grows after a successful response.
     */
    int  currentPage;
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        list = new ArrayList<>();
        // The adapter reads the outer context in its constructor, so it must be built after
        // context is set above.
        adapter = new CashSendAdapter(R.layout.online_list_item,list);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_red_send, container, false);
        imageView = (CircleImageView) view.findViewById(R.id.send_image);
        String pathPhoto = DataShare.curStudent.getMiddlePhotoPath();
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

        redPasswordNumber = (TextView) view.findViewById(R.id.this_month_red_number);
        redAllPassNumber = (TextView) view.findViewById(R.id.all_red_number);
        listView = (ListView) view.findViewById(R.id.red_online_listView);
        msgText = (TextView) view.findViewById(R.id.error_text);
        lineView = view.findViewById(R.id.line);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view1, int scrollState) {
                // Fires when scrolling stops with the last row visible, for example with 20 rows
                // when position 19 equals 20 - 1. Clearing isOk before the call stops another idle
                // event from starting a second request while this page loads.
                if(scrollState == SCROLL_STATE_IDLE && view1.getLastVisiblePosition() == view1.getCount() -1 && isOk){
                    isOk = false;
                    sendRedPacket(DataShare.curStudent.getId());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setDivider(null);
        listView.setAdapter(adapter);
        // Page 0 is requested each time the view is created. The list made in onCreate may still
        // hold rows from an earlier view, and the page-0 response clears them only when it has
        // items.
        currentPage  = 0;
        if(Util.isNetConnection(context)){
            sendRedPacket(DataShare.curStudent.getId());
        }else{
            NetAlterDialog dialog = new NetAlterDialog(context);
            dialog.setSetListener(true);
            dialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    if(isVisible()){
                        sendRedPacket(DataShare.curStudent.getId());
                    }
                }
            });
            dialog.showDialog();
        }

        return view;
    }

    public void sendRedPacket(long id){
        // Each request sends the current time in milliseconds and currentPage; the response is
        // handled on the main thread.
        subscription = redPacketInterface.getSendRedPacket(id, System.currentTimeMillis(), currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UseRedPacketResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        msgText.setText("抱歉,数据加载失败");
                        msgText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(UseRedPacketResponse response) {
                        if(response.isSuccess()){
                            // The header counts and the clear happen only for page 0, and later
                            // pages just append. An empty first page shows the "nothing sent yet"
                            // text and leaves the list as it was.
                            if(currentPage == 0){
                                redPasswordNumber.setText(""+response.getMonthNum());
                                redAllPassNumber.setText(""+response.getTotalNum());
                                if(!response.getUseRedPackets().isEmpty()){
                                    list.clear();
                                    lineView.setVisibility(View.VISIBLE);
                                }else{
                                    msgText.setText("您还没有发出的红包");
                                    msgText.setVisibility(View.VISIBLE);
                                }
                            }
                            currentPage++;
                            // An empty page leaves isOk false, so later scrolls load nothing. For
                            // example, if pages 0 and 1 have items and page 2 is empty,
                            // currentPage ends at 3 and loading stops.
                            isOk = !response.getUseRedPackets().isEmpty() ? true : false;

                            for(SimpleUseRedPacket onlineSend : response.getUseRedPackets()){
                                list.add(onlineSend);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // A response with a failure flag leaves isOk false, so scrolling
                            // starts no further request.
                            msgText.setText("抱歉,数据加载失败");
                            msgText.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end and pause calls pair with the start and resume calls in onResume, so the
        // analytics page time covers only the time this page is in the foreground.
        MobclickAgent.onPageEnd("发出的红包页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发出的红包页面");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from writing to views of a destroyed layout. The
        // null check covers a view destroyed before any request began, such as while the offline
        // dialog is still waiting.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Row adapter over the fragment's list; it depends on the outer context, which onCreate sets
     * before building it.
     */
    public class CashSendAdapter extends ArrayAdapter<SimpleUseRedPacket> {

        private int resource;

        public CashSendAdapter(int resource, List objects) {
            super(context, resource, objects);
            this.resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled: the holder in the view's tag keeps both
            // lookups, so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(resource, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.online_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.online_time_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            SimpleUseRedPacket onlineMeet = getItem(position);
            holder.nameText.setText(onlineMeet.getNickName());
            // useTime is read as epoch milliseconds and formatted to the day.
            holder.timeText.setText(Util.date2String(new Date(onlineMeet.getUseTime()),"yyyy-MM-dd"));

            return convertView;
        }

        class ViewHolder{

            TextView nameText;
            TextView timeText;
        }
    }
}
