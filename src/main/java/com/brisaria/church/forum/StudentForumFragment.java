/*
 * Shows one student's forum activity as two tabs: posts they asked and posts they took part in.
 * Each tab is a list fragment given this fragment's own arguments, so it can read StudentId. The
 * title uses StudentName from those arguments, and TabColorChangeListener colours the selected tab
 * blue. If a DoneCallback has been set, it is told when the fragment is destroyed.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.AppUtils;

public final class StudentForumFragment extends Fragment {
    private Context context;
    FragmentTabHost tabHost;
    TabWidget tabWidget;
    private String studentName;
    private DoneCallback callback;

    public static StudentForumFragment newInstance(String studentName,
            long studentId) {
        StudentForumFragment fragment = new StudentForumFragment();

        // The StudentId and StudentName keys are read by onCreate here and, through the same
        // bundle, by StudentOwnFragment and StudentParticipateFragment.
        Bundle data = new Bundle();
        data.putLong("StudentId", studentId);
        data.putString("StudentName", studentName);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity is captured once; onCreateView casts it to MainActivity, so the fragment
        // must be hosted by one.
        context = getActivity();

        Bundle ext = getArguments();
        if (ext != null) {
            studentName = ext.getString("StudentName");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        AppUtils.setTitleText(context, studentName + "相关的帖子");
        ((MainActivity) context).setTitle(studentName + "相关的帖子");

        View view = inflater.inflate(R.layout.tab_host_layout, container, false);

        tabHost = (FragmentTabHost) view.findViewById(R.id.tab_host);
        // Setup uses the child fragment manager, so the tab fragments live inside this fragment
        // and show in tab_host_container.
        tabHost.setup(context, getChildFragmentManager(), R.id.tab_host_container);
        // Both tabs receive getArguments() unchanged, so each tab's fragment reads the same
        // StudentId.
        tabHost.addTab(tabHost.newTabSpec("提问的")
                .setIndicator(AppUtils.createTabView(context, "提问的")),
                StudentOwnFragment.class, getArguments());
        tabHost.addTab(tabHost.newTabSpec("参与的")
                .setIndicator(AppUtils.createTabView(context, "参与的")),
                StudentParticipateFragment.class, getArguments());

        tabWidget = tabHost.getTabWidget();

        tabWidget.setDividerDrawable(null);
        // The first tab is coloured by hand below, because the change listener is attached only
        // afterwards and does not run for this initial selection.
        tabHost.setCurrentTab(0);

        // Requires the tab indicator built by AppUtils.createTabView to be a TextView.
        TextView currentTab = (TextView) tabWidget
                .getChildTabViewAt(0);
        currentTab.setTextColor(getResources().getColor(R.color.font_blue));

        tabHost.setOnTabChangedListener(new TabColorChangeListener(
                this));

        return view;

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callback is notified only if setCallback was called.
        if (callback != null) {
            callback.onDone();
        }
    }

    public final void setCallback(DoneCallback callback) {
        this.callback = callback;
    }
}
