/*
 * Full-screen search over forum posts. It hides the activity toolbar, focuses the input, shows the
 * keyboard and fills a history list from ChurchStore, loaded on an io thread and delivered to the
 * main thread through SearchResultSubscriber. Searching a non-empty keyword saves it with the
 * current time, hides the keyboard, pops this fragment and hands the keyword to the
 * SearchListener. Tapping a history entry does the same without saving again. onDestroy restores
 * the toolbar.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisaria.church.ChurchStore;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索页面
 */
public final class SearchFragment extends Fragment implements View.OnClickListener {

	private FragmentManager fragmentManager;
	/**
	 * Must be set through setSearchListener before any search, because performSearch calls it
	 * without a null check.
	 */
	private SearchListener listener;
	private Context context;
	private Toolbar toolbar;

	private EditText searchEdit;
	ImageView clearButton;
	TextView clearHistoryButton;
	private ListView historyList;

	/**
	 * Used only in the input hint.
	 */
	private long postsNumber;

	HistoryAdapter historyAdapter;
	ChurchStore searchHistoryStore;
	List<String> history;

	/**
	 * Static bridge so that HistoryItemClickListener can reach the private performSearch.
	 */
	static void startSearch(SearchFragment fragment, String keyword) {
		fragment.performSearch(keyword);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			postsNumber = bundle.getLong("posts_number");
		}
		fragmentManager = getFragmentManager();
		context = getActivity();
		history = new ArrayList<>();
		searchHistoryStore = new ChurchStore(context);
		// The hosting activity must be a MainActivity, or this cast throws ClassCastException.
		toolbar = ((MainActivity) context).getToolbar();
		// ArrayAdapter keeps the history list by reference, so changing history and then calling
		// notifyDataSetChanged updates the rows.
		historyAdapter = new HistoryAdapter(context, R.layout.forum_search_adapter_view, history);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Hidden here and shown again in onDestroy.
		toolbar.setVisibility(View.GONE);
		View view = inflater.inflate(R.layout.forum_search_fragment, container, false);

		// back
		view.findViewById(R.id.forum_search_back).setOnClickListener(this);

		// 搜索按钮
		view.findViewById(R.id.forum_search_start).setOnClickListener(this);

		searchEdit = (EditText) view.findViewById(R.id.forum_search_edit_text);
		searchEdit.setHint("已累计" + postsNumber + "个唱歌问题，立即搜索。");

		// remove-edit text清空按钮
		clearButton = (ImageView) view.findViewById(R.id.forum_search_clear_edit);
		clearButton.setOnClickListener(this);

		// 清空历史记录
		clearHistoryButton = (TextView) view.findViewById(R.id.forum_search_clear_history_all);
		clearHistoryButton.setOnClickListener(this);

		historyList = (ListView) view.findViewById(R.id.forum_search_list);

		// Focus is requested before showing the keyboard, so typing goes to the search box.
		searchEdit.requestFocus(); // 请求焦点,弹出键盘
		KeyboardHelper.getInstance(context).showKeyboard();

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		historyList.setAdapter(historyAdapter);
		// subscribeOn moves the store read onto the io scheduler; observeOn delivers results on
		// the main thread, where the subscriber touches views.
		searchHistoryStore.loadSearches().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchResultSubscriber(this));

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_search_back: // 按下返回键
			KeyboardHelper.getInstance(context).hideKeyboard(searchEdit);
			// Popping the back stack removes this search screen and returns to the previous one.
			fragmentManager.popBackStack();
			break;
		case R.id.forum_search_clear_edit: // 清空输入文本
			searchEdit.setText("");
			break;
		case R.id.forum_search_start:
			// Input is trimmed, so text that is only whitespace counts as empty and gets the
			// toast.
			String keyword = searchEdit.getText().toString().trim();
			if (!keyword.isEmpty()) {
				// The keyword is stored before the search runs; the in-memory history is not
				// updated because the screen is about to close.
				searchHistoryStore.saveSearch(System.currentTimeMillis(), keyword);
				performSearch(keyword);
			} else {
				Toast.makeText(context, "请输入关键词", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.forum_search_clear_history_all: // 清空历史搜索
			// Clears the store, the in-memory list and the visible rows, then hides the button.
			searchHistoryStore.clearSearch();
			history.clear();
			historyAdapter.notifyDataSetChanged();
			clearHistoryButton.setVisibility(View.GONE);
			break;
		}
	}

	private void performSearch(String keyword) {
		KeyboardHelper.getInstance(context).hideKeyboard(searchEdit);
		// popBackStack is asynchronous, so the listener runs before this fragment is actually
		// removed.
		fragmentManager.popBackStack();
		listener.onSearch(keyword);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 还原toolbar
		toolbar.setVisibility(View.VISIBLE);
		KeyboardHelper.getInstance(context);
		KeyboardHelper.instance = null;
	}

	final class HistoryAdapter extends ArrayAdapter<String> {

		/**
		 * Exposes the enclosing fragment to HistoryItemClickListener.
		 */
		final SearchFragment outer = SearchFragment.this;
		private int layoutRes = R.layout.forum_search_adapter_view;
		private View.OnClickListener clickListener;
		private List<String> items;

		public HistoryAdapter(Context context, int resource, List<String> objects) {
			super(context, R.layout.forum_search_adapter_view, objects);
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryViewHolder holder;
			// View-holder reuse: views are looked up once per inflated row and cached in the tag.
			if (convertView == null) {
				holder = new HistoryViewHolder();
				convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.forum_search_adapter_text);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.forum_search_adapter_delete);
				holder.divider = convertView.findViewById(R.id.forum_search_adapter_view);
				convertView.setTag(holder);
			} else {
				holder = (HistoryViewHolder) convertView.getTag();
			}
			String item = getItem(position);
			holder.textView.setText(item);
			// Every row shares one listener; the tag set next tells it which keyword was tapped.
			holder.textView.setOnClickListener(getItemClickListener());
			holder.textView.setTag(item);

			holder.deleteButton.setOnClickListener(getItemClickListener());
			holder.deleteButton.setTag(item);

			// The divider is hidden on the last row only. Example: with 3 entries, position 2 has
			// none.
			holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

			return convertView;
		}

		private View.OnClickListener getItemClickListener() {
			if (clickListener == null) {
				clickListener = new HistoryItemClickListener(this);
			}
			return clickListener;
		}

		final class HistoryViewHolder {
			TextView textView;
			ImageView deleteButton;
			View divider;
		}

	}

	public void setSearchListener(SearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives either the trimmed keyword from the search button or a history entry as stored.
	 */
	public static interface SearchListener {

		void onSearch(String keyword);
	}
}
