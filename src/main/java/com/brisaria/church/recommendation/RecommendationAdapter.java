/*
 * Binds each recommendation to a row inflated from item_recommendation, showing its image, title
 * and description. Rows are recycled through convertView. A holder kept in the view's tag means
 * findViewById runs only when a new row is inflated, and each later rebind just refills the three
 * views.
 */
package com.brisaria.church.recommendation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.base.model.OfficeRecommendation;
import com.brisaria.church.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class RecommendationAdapter extends ArrayAdapter<OfficeRecommendation> {
  private Context mContext;

  public RecommendationAdapter(Context context, int resId, List<OfficeRecommendation> items) {
    super(context, resId, items);
    this.mContext = context;
  }

  @Override
  public final View getView(int pos, View convertView, ViewGroup parent) {
    ViewHolder holder;
    //如果缓存为空则从新创建。
    //注意：当convertView不为空时，convertView不仅仅是空的，是原来的ListView上存在的itemview
    if(convertView==null){
      //根据当前的pos取相对应的xml创建一个view对象。
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommendation,parent,false);
      //缓存类本想为每个view设置的控件
      holder = new ViewHolder();
      // Looked up once per new row and kept in the holder for every later reuse of the row.
      holder.backImage = (ImageView)convertView.findViewById(R.id.back_img);
      holder.titleView = (TextView)convertView.findViewById(R.id.recom_title);
      holder.subtitleView = (TextView)convertView.findViewById(R.id.recom_subtitle);
    }
    else{//如果有缓存的view，则取缓存的view并取缓存的控件。
      // A recycled row always has a holder, because every row gets one through setTag below before
      // it is returned.
      holder = (ViewHolder)convertView.getTag();
    }
    OfficeRecommendation item = getItem(pos);
    // The item's image path is appended to the server base address. Picasso loads it
    // asynchronously and shows the default drawable until it arrives. A new request on a recycled
    // ImageView replaces the one left from the row's earlier item.
    Picasso.with(mContext).load("http://app-server.example" + item.getImagePath()).placeholder(R.drawable.default_recommend).into(holder.backImage);
    holder.titleView.setText(item.getTitle());
    holder.subtitleView.setText(item.getDescription());
    //设置此view的缓存对象。
    convertView.setTag(holder);
    //返回这个view对象。
    return convertView;
  }

  /**用于缓存这个view所占有的控件*/
  final class ViewHolder {
    /**
     * Set once when the row is inflated and reused for every item bound to that row.
     */
    private ImageView backImage;
    private TextView titleView;
    private TextView subtitleView;
  }
}
