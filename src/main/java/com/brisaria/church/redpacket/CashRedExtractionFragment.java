/*
 * Shows the current student's cash red packet balance and withdrawal history, and opens the
 * withdrawal form when the balance allows it. onCreate builds the list, adapter, REST interface
 * and in-progress dialog before onCreateView wires the views and calls getExtraction, which
 * fetches on an IO thread and delivers on the main thread. That response sets the shared state
 * remain, isWithDrawing, editAble and continueAble, which extraction then checks in turn before
 * putting ExtractionFragment into the container. Page analytics start in onResume and end in
 * onPause.
 */
package com.brisaria.church.redpacket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.RedPacketIncomeWithDraw;
import com.brisaria.church.redpacket.model.RedPacketIncomeWithDrawResponse;
import com.brisaria.church.redpacket.model.WithDrawStatus;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashRedExtractionFragment extends Fragment {

    /**
     * Set from getActivity in onCreate; the adapter, the dialog and the network checks all read
     * it, so none of them can run before onCreate.
     */
    Context context;

    private CircleImageView photoView;
    TextView balanceText;
    private Button extractionButton;
    TextView msgText;
    private ListView listView;
    View lineView;

    List<RedPacketIncomeWithDraw> list;
    ExtractionAdapter adapter;
    private RedPacketInterface redPacketInterface;
    private AlertDialog dialog;

    /**
     * Stays -1 until the first successful response, so extraction refuses to open the form before
     * data has loaded; any value at or below zero counts as no balance.
     */
    float remain = -1;
    /**
     * Cleared when a record after an errored first record has already reached the account;
     * extraction then shows the account-error toast instead of the form.
     */
    boolean continueAble = true;
    /**
     * True when the record at index 0 failed; passed to the withdrawal form as its editAble
     * argument.
     */
    boolean editAble = true;
    /**
     * True when the record at index 0 is still transferring; extraction then shows the blocking
     * dialog.
     */
    boolean isWithDrawing = false;

    /**
     * 提现
     */
    void extraction(){
        // Checks run in the order network, balance, pending transfer, permission, and the first
        // one that fails picks the message. For example, remain 5.0 with the first record 转账中
        // shows the dialog even when continueAble is false.
        if (Util.isNetConnection(context)) {
            if(remain>0){
                if(!isWithDrawing){//是否有未完成提取
                    if(continueAble){//是否允许再次提现

                        // Uses the parent fragment's manager, so this fragment must be nested. The
                        // replace swaps out whatever fills R.id.fragment_container there.
                        FragmentManager fm = getParentFragment().getFragmentManager();
                        // A fragment already registered under the "extraction" tag is reused and
                        // given fresh arguments rather than creating a second instance.
                        Fragment fragment = fm.findFragmentByTag("extraction");
                        if (fragment == null)
                            fragment = new ExtractionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putFloat("remain", remain);//可提现余额
                        bundle.putBoolean("editAble", editAble);//是否可编辑
                        fragment.setArguments(bundle);

                        // The back stack entry lets back navigation return to this list.
                        fm.beginTransaction().replace(R.id.fragment_container, fragment, "extraction").addToBackStack(null).commit();
                    }else {
                        Toast.makeText(context,"转账账户出错,请到[ 个人中心 ]联系客服", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    dialog.show();
                }

            }else {
                Toast.makeText(context, "您还没有余额可以提现额", Toast.LENGTH_SHORT).show();
            }

        }else{
            new NetAlterDialog(context).showDialog();
        }
    }

    private void initDialog() {
        // Built once in onCreate and shown by extraction whenever isWithDrawing is true; its only
        // button just cancels it.
        dialog = new AlertDialog.Builder(context).setTitle("转账中")
                .setMessage("您已经有正在进行的转账交易，请完成此次交易后再进行操作")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }

    public void getExtraction(){
        // The request uses the current student's id; the call runs on the IO scheduler, and every
        // callback touches views on the main thread.
        redPacketInterface.getExtraction(DataShare.curStudent.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RedPacketIncomeWithDrawResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure shows the same message as an unsuccessful
                        // response.
                        msgText.setText("抱歉,数据加载失败");
                        msgText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(RedPacketIncomeWithDrawResponse redPacketIncomeWithDrawResponse) {
                        if (redPacketIncomeWithDrawResponse.isSuccess()) {
                            // remain is updated on every successful response, even when the record
                            // list is null or empty.
                            remain = redPacketIncomeWithDrawResponse.getRemain();
                            balanceText.setText(remain+"元");

                            if (redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws() != null) {
                                // A null list leaves the history and the message untouched; an
                                // empty one shows the no-records message without clearing rows
                                // already shown.
                                if (!redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().isEmpty()){
                                    list.clear();

                                    // Only the record at index 0 decides these two flags; later
                                    // records can only clear them in the loop below.
                                    isWithDrawing = redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().get(0).getStatus() == WithDrawStatus.转账中;
                                    editAble = redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().get(0).getStatus() == WithDrawStatus.转账出错;

                                    int size = redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().size();
                                    for (int i = 0; i < size; i++) {
                                        list.add(redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().get(i));
                                        // Records after the first are checked only while editAble
                                        // is still true, and the first one found 已到账 clears both
                                        // flags. Example: statuses [转账出错, 转账中, 已到账] give
                                        // isWithDrawing false and editAble true through index 1,
                                        // then editAble and continueAble false at index 2, so the
                                        // button later shows the account-error toast.
                                        if(i!=0 && editAble){
                                            if(redPacketIncomeWithDrawResponse.getRedPacketIncomeWithDraws().get(i).getStatus() == WithDrawStatus.已到账){
                                                continueAble = false;
                                                editAble = false;

                                            }
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The separator line is shown only once there are rows.
                                    lineView.setVisibility(View.VISIBLE);
                                }else {
                                    msgText.setText("您还没有提现记录");
                                    msgText.setVisibility(View.VISIBLE);
                                }

                            }

                        } else {
                            msgText.setText("抱歉,数据加载失败");
                            msgText.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        list = new ArrayList<>();
        // Created after context is set because the adapter inflates rows with fragment.context.
        adapter = new ExtractionAdapter(this, R.layout.listview_item_red_extraction,list);
        // getExtraction depends on this interface existing before onCreateView runs.
        redPacketInterface = Util.createRestAdapter().create(RedPacketInterface.class);
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_red_extraction, container,false);

        photoView = (CircleImageView)view.findViewById(R.id.red_extraction_user_photo);

        String photoPath = DataShare.curStudent.getMiddlePhotoPath();
        if (photoPath != null) {
            // A path without a scheme is treated as relative and prefixed with the media host, a
            // full URL loads as given, and a null path leaves the layout's default image.
            if (!photoPath.contains("http://") && !photoPath.contains("https://")) {
                Picasso.with(context).load("http://media.example" + photoPath).into(photoView);
            } else {
                Picasso.with(context).load(photoPath).into(photoView);
            }
        }

        balanceText = (TextView)view.findViewById(R.id.red_extraction_balance);

        extractionButton = (Button)view.findViewById(R.id.red_extraction_button);
        extractionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraction();
            }
        });

        msgText = (TextView)view.findViewById(R.id.red_extraction_msg);
        lineView = view.findViewById(R.id.red_extraction_line);

        listView = (ListView)view.findViewById(R.id.red_extraction_list);
        listView.setAdapter(adapter);
        listView.setDivider(null);


        // When offline, the dialog listens for connectivity and retries getExtraction once it
        // returns, but only while this fragment is still visible.
        if (Util.isNetConnection(context)) {
            getExtraction();
        }else{
            NetAlterDialog dialog = new NetAlterDialog(context);
            dialog.setSetListener(true);
            dialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    if (CashRedExtractionFragment.this.isVisible()) {
                        getExtraction();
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
        // The page name must match the one started in onResume so the analytics start and end pair
        // up.
        MobclickAgent.onPageEnd("提现列表页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("提现列表页面"); //统计页面
        MobclickAgent.onResume(context);
    }

}
