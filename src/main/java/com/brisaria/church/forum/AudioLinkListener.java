/*
 * Opens a tapped post link in the detail screen's container when AppUtils.isUrl accepts it,
 * reusing any fragment already tagged "LinkFragment". Any other link only shows a short error
 * toast.
 */
package com.brisaria.church.forum;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;

final class AudioLinkListener implements PostsAdapter.LinkClickListener {

	private PostsDetailFragment owner;

	AudioLinkListener(PostsDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLinkClick(String link) {
		if (AppUtils.isUrl(link)) {
			Fragment fragment = owner.fragmentManager.findFragmentByTag("LinkFragment");
			if (fragment == null) {
				fragment = ForumWebFragment.newInstance(link);
			}
			// addToBackStack lets Back return to the post detail.
			owner.fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "LinkFragment")
					.addToBackStack(null).commit();
		} else {
			Toast.makeText(owner.context, "抱歉，音频地址错误。", Toast.LENGTH_SHORT).show();
		}
	}

}
