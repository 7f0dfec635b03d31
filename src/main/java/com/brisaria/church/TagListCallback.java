/*
 * Retrofit callback for the tag request. On success it groups the returned TagRich list by pinyin
 * letter into TagItem entries, one per letter that has tags, then installs a TagAdapter and
 * dismisses the fragment's progress dialog. On failure it logs, dismisses the dialog and shows a
 * toast. Both paths touch the UI only while the fragment is added.
 */
package com.brisaria.church;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.brisaria.church.model.TagRich;
import com.brisaria.church.playlist.TagItem;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TagListCallback implements Callback {
    private TagListFragment fragment;
    private Context context;

    TagListCallback(TagListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void success(Object result, Response response) {
        List tagRiches = (((List) result));
        List tagItems = new ArrayList();
        String[] pinyinLetters = TagListFragment.pinyinLetters;
        int letterIndex = 0;
        int letterCount = pinyinLetters.length;
        // Groups the tags by the first letter of their pinyin
        while(letterIndex < letterCount) {
            // One pass over all tags per letter, 26 in all; the groups come out in A-to-Z order
            // and, within a group, in server order.
            String currentPinyin = pinyinLetters[letterIndex];
            List<TagRich> pinyinRichList = new ArrayList<TagRich>();
            Iterator<TagRich> iterator = ((List<TagRich>) tagRiches).iterator();
            while(iterator.hasNext()) {
                TagRich richItem = iterator.next();
                // Exact string equality, so a tag whose pinyin is not one of the 26 uppercase
                // letters lands in no group and is not shown.
                if(currentPinyin.equals(richItem.getPinyin())) {
                    pinyinRichList.add(richItem);
                }
            }

            // Letters without tags get no TagItem, so the list holds only non-empty groups.
            if(!pinyinRichList.isEmpty()) {
                TagItem tagItem = new TagItem();
                tagItem.setPinyin(currentPinyin);
                tagItem.setTagRiches(pinyinRichList);
                tagItems.add(tagItem);
            }

            ++letterIndex;
        }

        // The grouping work is done even when the fragment has left; only the UI updates are
        // skipped.
        if(!this.fragment.isAdded()) {
            return;
        }

        // The adapter uses the activity the fragment is currently attached to.
        this.fragment.tagList.setAdapter(this.fragment.new TagAdapter(this.fragment.getActivity(), R.layout.fragment_train_plan, tagItems));
        this.fragment.progressDialog.dismiss();
    }

    @Override
    public final void failure(RetrofitError error) {
        Log.e("PlayList", "download error:" + error.getMessage());
        if(!this.fragment.isAdded()) {
            return;
        }
        this.fragment.progressDialog.dismiss();
        // Uses the context captured at construction, not getActivity(), which can be null at this
        // point.
        AppUtils.showToast("加载异常:" + error.getMessage(), this.context);
    }
}
