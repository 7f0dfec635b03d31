/*
 * Shows the recordings waiting for upload. When one is tapped, it asks the offline assignment
 * service which lesson the record's exercise belongs to, and LessonIdCallback then opens that
 * exercise. Records are read once in onCreate, so the list reflects the store at creation time.
 * context is package-private so the callback can show its toast.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.offlineassign.OfflineAssignService;
import com.brisaria.church.player.UploadRecord;
import com.brisaria.church.player.UploadRecordDao;
import com.brisaria.church.util.AccountUtil;

public final class UploadRecordListFragment extends ListFragment {

	Context context;
	private UploadRecordAdapter adapter;
	private UploadRecordDao recordStore;
	private OfflineAssignService service;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		recordStore = UploadRecordDao.getInstance(context);
		// ArrayAdapter keeps the list findAll returns, and the store is read on the main thread
		// during onCreate.
		adapter = new UploadRecordAdapter(context, 0, recordStore.findAll());
		// The service is built once and reused for every tap.
		service = BaseUtils.createRestAdapter("http://app.example").create(
				OfflineAssignService.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_upload_record,
				container, false);
		// The adapter from onCreate is reused when the view is recreated, so returning via Back
		// shows the same records without rereading the store.
		setListAdapter(adapter);
		AppUtils.setTitleText(getActivity(), "待上传录音");
		return layout;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final UploadRecord record = adapter.getItem(position);
		// The call is asynchronous and each tap starts its own request with the current
		// authentication; the reply arrives through LessonIdCallback.
		service.loadLessonByExerciseId(AccountUtil.getAuthentication(context),
				record.getExerciseId(), new LessonIdCallback(this, record));
	}

}
