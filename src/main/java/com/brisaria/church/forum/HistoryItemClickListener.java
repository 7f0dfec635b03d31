/*
 * One listener is shared by every history row's text and delete button. The keyword comes from the
 * view tag set in getView. The view id decides between starting a search and deleting the entry
 * from the list, the adapter and the store.
 */
package com.brisaria.church.forum;

import android.view.View;

import com.brisaria.church.R;

final class HistoryItemClickListener implements View.OnClickListener {
	
	private SearchFragment.HistoryAdapter owner;

	HistoryItemClickListener(SearchFragment.HistoryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String item = (String) v.getTag();
		switch (v.getId()) {
		case R.id.forum_search_adapter_text: // 点击搜索历史
			SearchFragment.startSearch(owner.outer, item);
			break;
		case R.id.forum_search_adapter_delete: // 删除搜索历史
			owner.outer.history.remove(item);// 刷新删除
			owner.outer.historyAdapter.notifyDataSetChanged();
			owner.outer.searchHistoryStore.deleteSearch(item);// 删除后台数据库
			break;
		}
	}
}
