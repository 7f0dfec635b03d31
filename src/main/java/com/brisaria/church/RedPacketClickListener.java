/*
 * On a tap with a network, fetches the student's drawn red packets on an IO thread and handles the
 * result on the main thread. An error or an empty list only shows a toast. Otherwise showPackets
 * lists the packets in a dialog. Picking one disables the buy button and places the order with
 * that packet's code. The reply goes to OrderCallback, the same callback the plain buy path uses.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.redpacket.RedPacketInterface;
import com.brisaria.church.redpacket.model.DrawRedPacket;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * "Use a red packet": lists the packets the student has drawn; the chosen packet's code goes with
 * the order (POST buy_tutorial/redpacket), which then pays like a plain order.
 */
final class RedPacketClickListener implements View.OnClickListener {

    private PurchasePopup popup;

    RedPacketClickListener(PurchasePopup purchasePopup) {
        this.popup = purchasePopup;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isNetworkAvailable(popup.context)) {
            Toast.makeText(popup.context, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Final so that both the subscriber and the dialog's item listener can reuse the same id
        // for the fetch and for the order.
        final long studentId = PreferenceHelper.getUserId(popup.context);
        Util.createRestAdapter().create(RedPacketInterface.class).getPasswords(studentId, AppUtils.timestamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DrawRedPacket>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The buy button is not touched here, so a failed fetch leaves it as it
                        // was.
                        Log.e("PAY", "请求已领取的红包失败");
                        Toast.makeText(popup.context, "获取红包失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(List<DrawRedPacket> drawRedPackets) {
                        if (drawRedPackets.isEmpty()) {
                            Toast.makeText(popup.context, "您还没有可用的红包", Toast.LENGTH_SHORT).show();
                        } else {
                            showPackets(studentId, drawRedPackets);
                        }
                    }
                });
    }

    /**
     * The list has a header row, so position 1 is the first packet.
     */
    private void showPackets(final long studentId, final List<DrawRedPacket> packets) {
        ListView listView = (ListView) LayoutInflater.from(popup.context).inflate(R.layout.listview, null);
        listView.addHeaderView(LayoutInflater.from(popup.context).inflate(R.layout.mypacket_dialog_header, null));
        listView.setAdapter(new PacketAdapter(popup.context, packets));
        // The dialog is created before the item listener is set, so the listener can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(popup.context).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header at position 0 are ignored. A tap at position 3 orders with
                // packets.get(2).
                if (position > 0) {
                    // Disabled before the call so a second order cannot be sent while this one is
                    // pending; OrderCallback re-enables it only on failure.
                    popup.buyButton.setEnabled(false);
                    popup.service.buyTutorialWithRedPacket(studentId, popup.goods.getId(),
                            packets.get(position - 1).getCode(), new OrderCallback(popup));
                    // The dialog closes as soon as the request is sent, not when the reply
                    // arrives.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Renders each drawn packet with red_list_item, reusing convertView when the list recycles a
     * row.
     */
    private static final class PacketAdapter extends ArrayAdapter<DrawRedPacket> {
        PacketAdapter(Context context, List<DrawRedPacket> packets) {
            super(context, R.layout.red_list_item, packets);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.red_list_item, parent, false);
            // Each row shows the packet's code and, with a prefix, its sender's nickname.
            DrawRedPacket item = getItem(position);
            ((TextView) view.findViewById(R.id.red_list_item_password)).setText(item.getCode());
            ((TextView) view.findViewById(R.id.red_list_item_sender)).setText("来自:" + item.getNickName());
            return view;
        }
    }
}
