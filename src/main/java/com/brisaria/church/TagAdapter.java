/*
 * Renders each list row as a letter in a left column followed by chips, one per tag in the row's
 * item, each showing the tag name and a count badge. getView builds every chip and fills the first
 * line until the next chip would pass the display width minus a 30dp column. It then hands the
 * rest to addMoreLines, which stacks further indented lines in the same container. Chips are
 * measured as they are built, so wrapping is decided before layout. Tapping a chip calls the
 * owning fragment to open that tag's playlist group.
 */
package com.brisaria.church;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.model.TagRich;
import com.brisaria.church.playlist.TagItem;

import java.util.ArrayList;
import java.util.List;

class TagAdapter extends ArrayAdapter<TagItem> {
    final TrainPlanFragment fragment;

    public TagAdapter(TrainPlanFragment trainPlanFragment, Context context, int resource, List objects) {
        super(context, resource, objects);
        this.fragment = trainPlanFragment;
    }

    /**
     * Greedy wrapping: each pass fills a new horizontal line, indented by the left column width,
     * until the next view plus 20px would exceed the display width less that indent, then repeats
     * on the remaining sublist. A view wider than the line still gets a line to itself, because
     * the check only looks ahead to i + 1.
     */
    private void addMoreLines(List<View> views, LinearLayout lineLayout, int sexImageWidth) {
        boolean addMore;
        List<View> subViews;
        do {
            addMore = false;
            LinearLayout childLayout = new LinearLayout(this.getContext());
            childLayout.setOrientation(LinearLayout.HORIZONTAL);

            childLayout.setPadding(sexImageWidth, 0, 0, 0);
            int viewNum = views.size();
            int childWidth = 0;
            int screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth()-sexImageWidth;
            int cursor = 0;
            boolean hasNext = false;
            for (int i = 0; i < viewNum; i++) {
                childLayout.addView(views.get(i));
                // The 20 matches the 10px left and right margins set on each chip in
                // createTagView.
                childWidth += views.get(i).getMeasuredWidth() + 20;
                if (i + 1 < views.size() && (childWidth + views.get(i + 1).getMeasuredWidth() + 20
                ) > screenWidth) {
                    hasNext = true;
                    cursor = i + 1;
                    break;
                }
            }
            lineLayout.addView(childLayout);
            // all remaining views fit on this line
            if (!hasNext) {
                break;
            }
            addMore = true;
            subViews = views.subList(cursor, viewNum);
        } while (addMore && (views = subViews) != null);
    }

    /**
     * Builds one chip as a bordered horizontal layout holding the name and the count in a circle
     * badge. measure(0, 0) measures with an unspecified spec, so getMeasuredWidth returns the
     * chip's natural width before it is attached, which the wrapping code relies on.
     */
    private View createTagView(final String name, final int spec, final long id) {
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setBackgroundResource(R.drawable.tag_border_gray);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(this.getContext());
        textView.setText(name);
        textView.setPadding(5, 0, 5, 0);
        textView.setTextSize(15f);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        TextView num = new TextView(this.getContext());
        num.setText(String.valueOf(spec));
        num.setBackgroundResource(R.drawable.circle_blue);
        num.setGravity(Gravity.CENTER);
        num.setTextColor(fragment.getResources().getColor(android.R.color.black));
        layout.addView(num);
        layout.measure(0, 0);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.toPlaylistGroup(name, id);
            }
        });
        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row still holds the previous item's chips and left column, so both containers
        // are emptied below before refilling.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tag_item_layout, parent, false);
        }

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.lineLayouts);
        TagItem tagItem = getItem(position);
        final List<TagRich> tagRiches = tagItem.getTagRiches();
        TextView sexImage = (TextView) convertView.findViewById(R.id.sex);
        // The first tag's pinyin is the row letter; teamTag creates items only when they have at
        // least one tag, so index 0 exists for lists built there.
        sexImage.setText(tagRiches.get(0).getPinyin());
        sexImage.measure(0, 0);//manual measured
        List<View> views = new ArrayList<View>();
        for (TagRich tagRich : tagRiches) {
            views.add(createTagView(tagRich.getTag().getName(), tagRich.getCount(), tagRich.getTag().getId()));
        }

        final int imageWidth = Util.dp2px(getContext(), 30);
        linearLayout.removeAllViews();
        final LinearLayout leftImageContainer = (LinearLayout) convertView.findViewById(R.id.sexContainer);
        final int screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth()-imageWidth;
        leftImageContainer.removeAllViews();
        leftImageContainer.addView(sexImage);
        linearLayout.addView(leftImageContainer);

        final int viewNum = views.size();
        int total = 0;
        // Example: a 1080px display and a 90px column (30dp at 3x) leave 990px; with 200px chips
        // each costs 220, so four fit (880) and the fifth would reach 1100, sending chips five
        // onward to addMoreLines.
        for (int i = 0; i < viewNum; i++) {
            linearLayout.addView(views.get(i));
            total += views.get(i).getMeasuredWidth() + 20;
            if (i + 1 < views.size() && (total + views.get(i + 1).getMeasuredWidth() + 20) > screenWidth) {
                addMoreLines(views.subList(i + 1, views.size()), linearLayout, imageWidth);
                break;
            }
        }
        // Odd positions get the grid color and even ones transparent; both branches are needed
        // because a recycled row keeps its last background.
        if (position % 2 == 1) {
            convertView.setBackgroundColor(fragment.getResources().getColor(R.color.grid_bg));
        } else {
            convertView.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
        }
        return convertView;
    }
}
