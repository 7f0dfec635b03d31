package com.brisaria.church.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.base.R;
import com.brisaria.church.CircleImageView;
import com.brisaria.church.forum.model.ForumStudent;
import com.brisaria.church.forum.model.ForumTeacher;
import com.brisaria.church.forum.model.PostsListResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Renders one PostsListResponse per row; rows are recycled, and their child views are cached in a
 * ViewHolder kept in the view tag.
 */
public final class ForumListAdapter2 extends ArrayAdapter<PostsListResponse>
{

    private Context context;
    private int layoutResId;

    public ForumListAdapter2(Context context, int resource, List<PostsListResponse> topics)
    {
        super(context, resource, topics);
        this.context = context;
        this.layoutResId = resource;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row. A recycled row reuses the holder
        // from its tag, so every view below is set on both branches; otherwise the row would keep
        // the previous item's state.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.photoImage = (CircleImageView) convertView.findViewById(R.id.forum_adapter_photo_image);

            viewHolder.address = (TextView) convertView.findViewById(R.id.forum_adapter_address);
            viewHolder.title = (TextView) convertView.findViewById(R.id.forum_adapter_title);
            viewHolder.mediaLayout = (LinearLayout) convertView.findViewById(R.id.forum_adapter_media_linear);
            viewHolder.soundIcon = (ImageView) convertView.findViewById(R.id.forum_adapter_media_sound);
            viewHolder.pictureIcon = (ImageView) convertView.findViewById(R.id.forum_adapter_media_picture);
            viewHolder.linkIcon = (ImageView) convertView.findViewById(R.id.forum_adapter_media_link);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.forum_adapter_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.forum_adapter_time);
            viewHolder.collectText = (TextView) convertView.findViewById(R.id.forum_adapter_collect);
            viewHolder.replyText = (TextView) convertView.findViewById(R.id.forum_adapter_reply);
            viewHolder.teacherLayout = (LinearLayout) convertView.findViewById(R.id.forum_adapter_teacher_linear);
            viewHolder.teacherNameText = (TextView) convertView.findViewById(R.id.forum_adapter_teacher_name);
            viewHolder.teacherPositionText = (TextView) convertView.findViewById(R.id.forum_adapter_teacher_position);
            viewHolder.memberIcon = (ImageView) convertView.findViewById(R.id.forum_adapter_member_icon);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PostsListResponse item = getItem(position);

        ForumStudent student = item.getStudent();
        if (student != null)
        {
            String imageUrl = student.getImageUrl();

            if (imageUrl != null)
            {
                if (!imageUrl.contains("http://") && !imageUrl.contains("https://"))
                {
                    imageUrl = "http://forum-app.example" + imageUrl;
                }

                Picasso.with(context)
                        .load(imageUrl)
                        .placeholder(R.drawable.photo_default)
                        .into(viewHolder.photoImage);
            }
            else
            {
                // Reset explicitly so a recycled row does not show another student's photo.
                viewHolder.photoImage.setImageResource(R.drawable.photo_default);
            }

            // When a student is present, address and name must be non-null, since trim() is called
            // on them directly.
            viewHolder.address.setText(student.getAddress().trim());
            viewHolder.nameText.setText(student.getName().trim());
            // The icon shows only for MemberStatus.会员; any other status hides it.
            viewHolder.memberIcon.setVisibility(student.getStatus() == MemberStatus.会员 ? View.VISIBLE : View.GONE);
        }
        else
        {
            //异常情况数据处理
            viewHolder.photoImage.setImageResource(R.drawable.photo_default);
            // Placeholder values used when the post carries no student.
            viewHolder.address.setText("中国");
            viewHolder.nameText.setText("");
            viewHolder.memberIcon.setVisibility(View.GONE);
        }

        // Title must be non-null; it is trimmed without a check.
        viewHolder.title.setText(item.getTitle().trim());
        // The media row is shown only when at least one attachment flag is set, and each icon then
        // follows its own flag.
        if (item.isHaveAudio() || item.isHaveImage() || item.isHaveLink())
        {
            viewHolder.mediaLayout.setVisibility(View.VISIBLE);
            if (!item.isHaveAudio())
            {
                viewHolder.soundIcon.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.soundIcon.setVisibility(View.VISIBLE);
            }
            if (!item.isHaveImage())
            {
                viewHolder.pictureIcon.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.pictureIcon.setVisibility(View.VISIBLE);
            }
            if (!item.isHaveLink())
            {
                viewHolder.linkIcon.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.linkIcon.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            viewHolder.mediaLayout.setVisibility(View.GONE);
        }
        viewHolder.timeText.setText(AppUtils.formatRelativeTime(item.getCreateTime()));
        viewHolder.collectText.setText(String.valueOf(item.getCollectNum()));
        viewHolder.replyText.setText(String.valueOf(item.getTotalPost()));

        // The teacher block shows only when a replying teacher exists; its name and position must
        // then be non-null.
        ForumTeacher teacher = item.getReplyTeacher();
        if (teacher != null)
        {
            viewHolder.teacherNameText.setText(teacher.getName().trim());
            viewHolder.teacherPositionText.setText(teacher.getPosition().trim());
            viewHolder.teacherLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.teacherLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    // view holder pattern
    final class ViewHolder
    {
        CircleImageView photoImage;
        TextView address;
        TextView title;
        LinearLayout mediaLayout;
        ImageView soundIcon;
        ImageView pictureIcon;
        ImageView linkIcon;
        TextView nameText;
        TextView timeText;
        TextView collectText;
        TextView replyText;
        LinearLayout teacherLayout;
        TextView teacherNameText;
        TextView teacherPositionText;
        ImageView memberIcon;

    }
}
