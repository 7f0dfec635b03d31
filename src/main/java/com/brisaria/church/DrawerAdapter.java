/*
 * Binds the navigation drawer's rows: each position gets a title and an icon from two parallel
 * icon tables, and the selected row is drawn with its hover icon and blue text. The adapter
 * remembers every holder it has bound, so selectItem can repaint the old and new rows in place,
 * while onBindViewHolder redraws from selectedPosition whenever a row is rebound. A row click goes
 * through DrawerItemClickListener, which tells the ItemSelectListener and then calls selectItem.
 * setPendingSelection defers selecting MainActivity.initialPosition until the last row has been
 * bound.
 */
package com.brisaria.church;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class DrawerAdapter extends RecyclerView.Adapter {
    private String[] titles;
    /**
     * Indexed by row position, in step with hoverIcons; both hold 11 entries, so a titles array
     * longer than 11 would throw in onBindViewHolder.
     */
    private int[] normalIcons = {R.drawable.menu_warmup, R.drawable.menu_video_free, R.drawable.menu_tiyan,
            R.drawable.menu_tutorial, R.drawable.menu_play_list_link, R.drawable.menu_forum_link,
            R.drawable.menu_recomment, R.drawable.menu_personal, R.drawable.menu_work_link,
            R.drawable.menu_money_link, R.drawable.menu_ticket_link};

    private int[] hoverIcons = {R.drawable.menu_warmup_hover, R.drawable.menu_video_free_hover, R.drawable.menu_tiyan_hover,
            R.drawable.menu_tutorial_hover, R.drawable.menu_play_list_hover, R.drawable.menu_forum_hover, R.drawable.menu_recomment_hover,
            R.drawable.menu_personal_hover, R.drawable.menu_work_hover, R.drawable.menu_money_hover, R.drawable.menu_ticket_hover};
    /**
     * Every holder bound so far, each held once. selectItem finds the holder for position p by
     * its layout position.
     */
    private List<MenuViewHolder> items = new ArrayList<MenuViewHolder>();
    /**
     * Starts at 0, so the first row is highlighted until selectItem is called.
     */
    private int selectedPosition;
    private Context context;
    private boolean pendingSelection = false;

    ItemSelectListener selectListener;

    public DrawerAdapter(String[] titles, ItemSelectListener selectListener) {
        this.titles = titles;
        this.selectListener = selectListener;
        // The listener must itself be a Context, such as the hosting activity, or this cast throws
        // ClassCastException.
        this.context = (Context) selectListener;
    }

    @Override
    public final int getItemCount() {
        return titles.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, parent, false);
        MenuViewHolder menuViewHolder = new MenuViewHolder(view);
        return menuViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        menuViewHolder.icon.setImageResource(normalIcons[position]);
        menuViewHolder.title.setText(titles[position]);
        // Holders are recycled, so each bind first resets icon and colour to the normal state
        // before the selected check below can override them.
        menuViewHolder.title.setTextColor(context.getResources().getColor(R.color.content_color));
        if (position != 0) {
            menuViewHolder.topLine.setVisibility(View.GONE);
        } else {
            menuViewHolder.topLine.setVisibility(View.VISIBLE);
        }
        // The selected row is drawn highlighted.
        if (position == selectedPosition) {
            menuViewHolder.icon.setImageResource(hoverIcons[position]);
            menuViewHolder.title.setTextColor(context.getResources().getColor(R.color.font_blue));
        }
        // The contains check keeps each holder in the list once when it is rebound to another
        // position.
        if (!items.contains(menuViewHolder)) {
            items.add(menuViewHolder);
        }
        // The deferred selection waits for the final row's bind, then clears the flag so it is
        // applied only once.
        if (position == titles.length - 1 && pendingSelection) {
            selectItem(MainActivity.initialPosition);
            pendingSelection = false;
        }
        // A new listener per bind captures this bind's position, replacing the one left from the
        // holder's previous position.
        menuViewHolder.container.setOnClickListener(new DrawerItemClickListener(this, position));
    }

    /**
     * Example: with selectedPosition 2, selectItem(5) gives the holder at layout position 2
     * normalIcons[2] and content_color, and the one at 5 hoverIcons[5] and font_blue; then
     * selectedPosition becomes 5. Rows not bound at the moment are painted later by
     * onBindViewHolder.
     */
    public final void selectItem(int position) {
        Log.i("position", items.size() + "==============");
        applyHighlight(selectedPosition, false);
        applyHighlight(position, true);
        selectedPosition = position;
    }

    /**
     * Repaints every remembered holder whose layout position equals position; holders at other
     * positions are left as they are.
     */
    private void applyHighlight(int position, boolean selected) {
        for (MenuViewHolder h : items) {
            if (h.getLayoutPosition() == position) {
                h.icon.setImageResource(selected ? hoverIcons[position] : normalIcons[position]);
                h.title.setTextColor(context.getResources().getColor(selected ? R.color.font_blue : R.color.content_color));
            }
        }
    }

    public final void setPendingSelection(boolean pendingSelection) {
        this.pendingSelection = pendingSelection;
    }

    public static interface ItemSelectListener {
        /**
         * DrawerItemClickListener does not read the boolean this returns.
         */
        public boolean onItemSelect(int position);
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final LinearLayout container;
        public final View topLine;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.drawer_item_img);
            this.title = (TextView) itemView.findViewById(R.id.drawer_item_name);
            container = (LinearLayout) itemView.findViewById(R.id.nav_zone);
            topLine = itemView.findViewById(R.id.top_line);
            itemView.findViewById(R.id.bottom_line);
        }
    }
}
