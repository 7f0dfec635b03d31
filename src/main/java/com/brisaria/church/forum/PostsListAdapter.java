/*
 * Binds each PostsListResponse to a list row inflated from the layout resource given to the
 * constructor. A ViewHolder kept as the row's tag caches the child views, so findViewById runs
 * only when a new row is inflated. getView then fills the author block from the student, the
 * title, the media icons, the time, the like and reply counts, and the teacher block from the
 * reply teacher. Each element is either rewritten or hidden inside a hidden container, so a
 * recycled row never shows data from the item it last displayed.
 */
package com.brisaria.church.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.BaseUtils;
import com.brisaria.base.R;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsListResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The layout resource must contain every forum_adapter_* id that getView looks up, each with the
 * matching view type, or the casts and later setter calls fail.
 */
public class PostsListAdapter extends ArrayAdapter<PostsListResponse> {

    /**
     * The context inflates rows and gives Picasso its context; resource is the row layout inflated
     * for each new row.
     */
    private Context context;
    private int resource;

    /**
     * The list goes to the ArrayAdapter superclass, which backs getItem and the item count.
     */
    public PostsListAdapter(Context context, int resource, List<PostsListResponse> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing false for attachToRoot leaves it to the list to attach the row; the parent
            // is given only so the layout params resolve.
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
            viewHolder = new ViewHolder(this);
            viewHolder.photoImage = (CircleImageView) convertView.findViewById(R.id.forum_adapter_photo_image);
            viewHolder.address = (TextView) convertView.findViewById(R.id.forum_adapter_address);
            viewHolder.title = (TextView) convertView.findViewById(R.id.forum_adapter_title);
            viewHolder.mediaLinear = (LinearLayout) convertView.findViewById(R.id.forum_adapter_media_linear);
            viewHolder.sound = (ImageView) convertView.findViewById(R.id.forum_adapter_media_sound);
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.forum_adapter_media_picture);
            viewHolder.link = (ImageView) convertView.findViewById(R.id.forum_adapter_media_link);
            viewHolder.name = (TextView) convertView.findViewById(R.id.forum_adapter_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.forum_adapter_time);
            viewHolder.praise = (TextView) convertView.findViewById(R.id.forum_adapter_praise);
            viewHolder.replay = (TextView) convertView.findViewById(R.id.forum_adapter_reply);
            viewHolder.teacherLinear = (LinearLayout) convertView.findViewById(R.id.forum_adapter_teacher_linear);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.forum_adapter_teacher_name);
            viewHolder.teacherPosition = (TextView) convertView.findViewById(R.id.forum_adapter_teacher_position);
            viewHolder.memberIcon = (ImageView) convertView.findViewById(R.id.forum_adapter_member_icon);
            // The holder is stored as the tag, so a recycled row takes the else branch and skips
            // all the lookups.
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PostsListResponse postItem = getItem(position);

        final ForumStudent student = postItem.getStudent();
        final String url;
        if (student != null) {
            url = student.getImageUrl();
            if (url != null) {
                String urlTem = url;
                // A URL that contains neither scheme anywhere is treated as a path on the fixed
                // media host, so "/img/a.jpg" gets that host prefixed.
                if (!url.contains("http://") && !url.contains("https://")) {
                    urlTem = "http://media-host.example" + url;
                }
                // The placeholder shows while Picasso loads the image into the circular view.
                Picasso.with(context).load(urlTem).placeholder(R.drawable.photo_default).into(viewHolder.photoImage);
            } else
                viewHolder.photoImage.setImageResource(R.drawable.photo_default);
            viewHolder.address.setText(student.getAddress());
            viewHolder.name.setText(student.getName());
            // The member badge shows only when the student's status equals MemberStatus.会员.
            viewHolder.memberIcon.setVisibility(student.getStatus() == MemberStatus.会员 ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.photoImage.setImageResource(R.drawable.photo_default);
            viewHolder.address.setText("中国");
            viewHolder.name.setText("");
            viewHolder.memberIcon.setVisibility(View.GONE);
        }

        viewHolder.title.setText(postItem.getTitle());

        // The media strip shows if any one flag is set, and then each icon is toggled on its own.
        // For example, audio alone shows sound and hides picture and link.
        if (postItem.isHaveAudio() || postItem.isHaveImage() || postItem.isHaveLink()) {
            viewHolder.mediaLinear.setVisibility(View.VISIBLE);
            if (!postItem.isHaveAudio()) {
                viewHolder.sound.setVisibility(View.GONE);
            } else {
                viewHolder.sound.setVisibility(View.VISIBLE);
            }
            if (!postItem.isHaveImage()) {
                viewHolder.picture.setVisibility(View.GONE);
            } else {
                viewHolder.picture.setVisibility(View.VISIBLE);
            }
            if (!postItem.isHaveLink()) {
                viewHolder.link.setVisibility(View.GONE);
            } else {
                viewHolder.link.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.mediaLinear.setVisibility(View.GONE);
        }

        viewHolder.time.setText(BaseUtils.getForumTime(postItem.getCreateTime()));
        // The counts are converted to strings because setText with a plain int would be read as a
        // string resource id.
        viewHolder.praise.setText(String.valueOf(postItem.getLikeNum()));
        viewHolder.replay.setText(String.valueOf(postItem.getTotalPost()));


        final ForumTeacher replyTeacher = postItem.getReplyTeacher();
        // The teacher's name and position are written only when a reply teacher exists; otherwise
        // the whole teacher block is hidden.
        if (replyTeacher != null) {
            viewHolder.teacherName.setText(replyTeacher.getName());
            viewHolder.teacherPosition.setText(replyTeacher.getPosition());
            viewHolder.teacherLinear.setVisibility(View.VISIBLE);
        } else viewHolder.teacherLinear.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Holds the child view references for one inflated row, filled once in getView and reused on
     * every recycle.
     */
    static class ViewHolder {
        CircleImageView photoImage;
        TextView address;
        TextView title;
        LinearLayout mediaLinear;
        ImageView sound;
        ImageView picture;
        ImageView link;
        TextView name;
        TextView time;
        TextView praise;
        TextView replay;
        LinearLayout teacherLinear;
        TextView teacherName;
        TextView teacherPosition;
        ImageView memberIcon;

        final PostsListAdapter adapter;

        ViewHolder(PostsListAdapter a) {
            adapter = a;
        }
    }
}
