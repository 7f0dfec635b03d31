/*
 * Shows the free tutorials of one category, whose id arrives in the fragment arguments. The list
 * first comes from the local database cache and is then refreshed from the network. onCreate reads
 * the arguments and builds the database manager and REST interface, so it must run before
 * onCreateView. onCreateView binds the cached rows to the adapter and either fetches at once or
 * waits on a network dialog. getTutorial fills the same shared list on the main thread and
 * rewrites the cache, and a tap opens the detail fragment for that row.
 */
package com.brisaria.church.videofree;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.ChineseNumeral;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.model.VideoFree;
import com.brisaria.church.response.VideoFreeResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoFreeContentFragment extends Fragment {

    /**
     * REST interface for the category endpoint, built in onCreate from Util.createRestAdapter().
     */
    private VideoFreeInterface tutorialFreeInterface;
    private ListViewForScrollView listView;
    private TextView introductionText;
    private Activity context;
    /**
     * Shared backing list: onCreateView replaces it with the cached rows and hands that same
     * object to the adapter, so onNext changes it in place while getView and the click handler
     * read it by position.
     */
    List<VideoFree> tutorialFreeList;
    DBChurchManager manager;
    /**
     * Category id from the "tutorialId" argument; it stays 0 when the fragment has no arguments
     * bundle.
     */
    long workId;
    TutorialAdapter adapter;

    /**
     * The request runs on the IO scheduler and its result is delivered on the main thread, so the
     * adapter is only touched on the UI thread; the adapter must already exist, which holds
     * because only onCreateView starts this.
     */
    public void getTutorial() {
        tutorialFreeInterface.getOneCategoryTutorial(workId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoFreeResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a toast is shown; whatever cached rows are already in
                        // the list stay on screen.
                        Toast.makeText(context, "免费教程下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(VideoFreeResponse response) {
                        List<VideoFree> tutorialFrees = response.getFreeTutorials();
                        // An empty response leaves the displayed rows untouched, yet the cache
                        // below is still replaced for this workId with the empty result.
                        if (!tutorialFrees.isEmpty()) {
                            tutorialFreeList.clear();
                            tutorialFreeList.addAll(tutorialFrees);
                            adapter.notifyDataSetChanged();
                        }
                        // Deleting before adding keeps only the latest response in the cache for
                        // this category instead of appending to older rows.
                        manager.deletedTutorialFree(workId);
                        manager.addTutorialFree(workId, tutorialFrees);

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached activity reference; the casts to MainActivity here and in onCreateView assume
        // that is the host.
        context = getActivity();
        tutorialFreeList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            workId = bundle.getLong("tutorialId");
            String name = bundle.getString("name");
            Util.changeTitle(context, name);
            ((MainActivity) context).setMTitle(name);
        }

        manager = new DBChurchManager(context);
        tutorialFreeInterface = Util.createRestAdapter().create(VideoFreeInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Portrait is requested only when the current request differs, so an already portrait
        // activity gets no extra call.
        if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((MainActivity) context).getSupportActionBar().show();

        View view = inflater.inflate(R.layout.free_tutorial_layout, container, false);
        listView = (ListViewForScrollView) view.findViewById(R.id.free_listView);
        introductionText = (TextView) view.findViewById(R.id.tutorial_free_text1);

        // Rows come from the local cache first so something can show without a network; a later
        // network result overwrites this same list in place.
        tutorialFreeList = manager.getTutorialFreeItem(workId);
        adapter = new TutorialAdapter(context, R.layout.free_tutorial_item, tutorialFreeList);
        listView.setAdapter(adapter);


        introductionText.setText("\u6e29\u99a8\u63d0\u793a\uff1a\n\t\t\u514d\u8d39\u6559\u7a0b\u65e8\u5728\u5411\u5e7f\u5927\u6d41\u884c\u5531\u6cd5\u7231\u597d\u8005\u4f20\u64ad\u548c\u666e\u53ca\u6d41\u884c\u6f14\u5531\u7684\u76f8\u5173\u77e5\u8bc6\uff0c\u89c2\u770b\u514d\u8d39\u6559\u7a0b\u89c6\u9891\u53ef\u4ee5\u4e86\u89e3\u804c\u4e1a\u6b4c\u624b\u662f\u4f7f\u7528\u4ec0\u4e48\u6280\u672f\u6765\u8fdb\u884c\u6f14\u5531\u7684\u3002\n\t\t\u7136\u800c\u4ec5\u4ec5\u901a\u8fc7\u89c2\u770b\u89c6\u9891\u7684\u65b9\u5f0f\u6765\u5b66\u4e60\u662f\u65e0\u6cd5\u63d0\u9ad8\u4f60\u7684\u5b9e\u9645\u6f14\u5531\u6c34\u5e73\u7684\u3002\u5531\u6b4c\u6280\u5de7\u4e0d\u662f\u77e5\u8bc6\uff0c\u800c\u662f\u4e00\u79cd\u6280\u80fd\uff0c\u8fd9\u79cd\u6280\u80fd\u5fc5\u987b\u8981\u901a\u8fc7\u4e0d\u65ad\u7684\u7cfb\u7edf\u7684\u8bad\u7ec3\u624d\u80fd\u771f\u6b63\u83b7\u5f97\u3002\u6b4c\u8005\u76df\u5728\u201c\u4f1a\u5458\u6559\u7a0b\u201d\u7684\u6a21\u5757\u63d0\u4f9b\u4e86\u542c\u8001\u5e08\u793a\u8303\u3001\u8ddf\u4f34\u594f\u7ec3\u58f0\u3001\u5f55\u97f3\u5e76\u4e0a\u4f20\u7ec3\u4e60\u7ed3\u679c\u3001\u7531\u8001\u5e08\u6279\u6539\u7ea0\u6b63\u7684\u5b66\u4e60\u6a21\u5f0f\uff0c\u5927\u5bb6\u53ef\u4ee5\u79fb\u6b65\u201c\u4f1a\u5458\u6559\u7a0b\u201d\u6a21\u5757\uff0c\u901a\u8fc7\u7ec3\u4e60\u548c\u7b54\u7591\u6765\u8fdb\u884c\u7cfb\u7edf\u7684\u8bad\u7ec3\uff0c\u4ece\u800c\u63d0\u9ad8\u5b9e\u9645\u6f14\u5531\u6c34\u5e73\u3002");
        // The dialog appears only when there is no connection and nothing cached; with cached rows
        // a fetch is still tried, and if it fails the toast appears over the cached list.
        if (!Util.isNetConnection(context) && tutorialFreeList.isEmpty()) {
            NetAlterDialog dialog = new NetAlterDialog(context);
            dialog.setSetListener(true);
            dialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    // A callback that arrives after the fragment stopped being visible does not
                    // start a fetch.
                    if (isVisible()) {
                        getTutorial();
                    }
                }
            });
            dialog.showDialog();
        } else {
            getTutorial();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shared list, which is the adapter's own backing list,
                // so it matches the row that was tapped.
                VideoFree tutorialFree = tutorialFreeList.get(position);
                // This fragment lives in the tab host's child manager, so the parent's manager is
                // used to replace the whole tabbed page in fragment_container. An existing tagged
                // fragment is reused.
                FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("tutorialFreeItem");
                if (fragment == null) {
                    fragment = new VideoFreeItemFragment();
                }
                Bundle bundle = new Bundle();
                bundle.putLong("tutorialFreeItemId", tutorialFree.getId());
                // The position is passed along with the id and cover image path so the detail
                // fragment receives the same index used for the episode prefix.
                bundle.putInt("tutorialPosition", position);
                bundle.putString("image", tutorialFree.getCoverImgPath());
                fragment.setArguments(bundle);

                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, "tutorialFreeItem")
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one used in onResume so the start and end calls pair up for
        // this screen.
        MobclickAgent.onPageEnd("单项免费教程目录");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("单项免费教程目录");
        MobclickAgent.onResume(context);
    }

    class TutorialAdapter extends ArrayAdapter<VideoFree> {

        /**
         * The list is taken untyped and passed to ArrayAdapter, which reads its item count from
         * that same list object.
         */
        public TutorialAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
        }

        class ViewHolder {
            TextView titleText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are inflated with no parent, so the item layout's own root is used; the
                // holder is stored in the view's tag so recycled rows skip findViewById.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.free_tutorial_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.tutorial_item_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Titles containing a full-width colon are shown as is. Others get an episode prefix
            // from ChineseNumeral.values() by position, and positions past its length show the bare title.
            String title = tutorialFreeList.get(position).getName();
            if (title.contains("：")) {
                viewHolder.titleText.setText(title);
            } else {
                // For example, position 0 with title "Intro" shows "第" + number[0] + "集: Intro",
                // while a title already holding the full-width colon keeps its own text at any
                // position.
                ChineseNumeral[] number = ChineseNumeral.values();
                if (number.length > position) {
                    viewHolder.titleText.setText("第" + number[position] + "集: " + title);
                } else {
                    viewHolder.titleText.setText(title);
                }
            }


            return convertView;
        }

    }
}
