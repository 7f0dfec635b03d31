/*
 * Lists lessons awaiting feedback, one row per FeedBack showing its lesson date, and opens the
 * feedback form when a row is tapped. The host fragment passes itself in, so a tap only navigates
 * while the host is resumed. setManager must be called before any row is tapped, since the click
 * handler uses the manager.
 */
package com.brisaria.church.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.calendar.model.FeedBack;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends ArrayAdapter<FeedBack> {
    private Context context;
    private ArrayList<FeedBack> FeedBacks;
    FragmentManager manager;
    Fragment currentFragment;


    public FeedBackAdapter(Context context, int layoutId, List<FeedBack> data,Fragment f) {
        super(context, layoutId, data);
        this.context = context;
        // The list passed in must be an ArrayList or this cast throws ClassCastException; rows
        // read their items from this same list.
        this.FeedBacks = (ArrayList) data;
        this.currentFragment=f;
    }

    public int getCount() {
        return super.getCount();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused, and the click listener is set again each time so it
        // always refers to the current position's FeedBack.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_item, parent, false);
        }
        LinearLayout linearLayout=(LinearLayout)convertView.findViewById(R.id.item_linearlayout);
        TextView textView=(TextView)convertView.findViewById(R.id.item_text) ;
        final FeedBack feedBack=this.FeedBacks.get(position);
        textView.setText(feedBack.getLessonDate()+"的课程，等待反馈");
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses a form the manager still holds, then passes it this row's FeedBack under
                // the "feed" key, which FeedBackFragment reads in onCreate.
                Fragment feedback=manager.findFragmentByTag("FeedBack");
                if (feedback==null){
                    feedback=new FeedBackFragment();
                }
                Bundle args=new Bundle();
                args.putParcelable("feed", feedBack);
                feedback.setArguments(args);
                synchronized(this){
                    // Committing after the host has saved its state would throw
                    // IllegalStateException, so a tap does nothing unless the host is resumed. The
                    // back stack entry lets the form pop back to this list.
                    if(currentFragment.isResumed()) {
                        manager.beginTransaction().replace(R.id.fragment_container, feedback, "FeedBack").addToBackStack(null).commit();
                    }
                }
            }
        });
        return convertView;
    }
    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }
}
