/*
 * List adapter that shows ads with a picture, a name and an optional award line. It reuses rows
 * through a holder kept in each view's tag. The list is held by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.garmeria.vender.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.vender.user.R;
import com.garmeria.vender.user.util.ImageLoaderHelper;
import com.garmeria.vender.user.util.StringUtils;
import com.garmeria.vender.user.vo.Ad;

import java.util.List;

/**
 * 活动列表adapter
 */
public class AdAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Null makes getCount report zero.
     */
    private List<Ad> adList;
    private LayoutInflater inflater;

    public AdAdapter(Context context, List<Ad> adList) {
        this.context = context;
        this.adList = adList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adList == null ? 0 : adList.size();
    }

    @Override
    public Object getItem(int position) {
        return adList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with an ad when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ad_list, parent, false);
            holder = new AdViewHolder();
            /*活动图片*/
            holder.pictureView = (ImageView) convertView.findViewById(R.id.picture);
            /*活动名称*/
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            /*奖励积分*/
            holder.scoreView = (TextView) convertView.findViewById(R.id.score);
            // The tag carries the holder, so recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        Ad ad = adList.get(position);
        // Called on every bind, recycled rows included, so a reused row's old picture is replaced;
        // icon_default is passed as the fallback image.
        ImageLoaderHelper.displayImage(R.drawable.icon_default, holder.pictureView, ad.picUrl);
        holder.nameView.setText(ad.name);
        // An award of "0" (or none) means no red packet, so the award line is hidden.
        if (StringUtils.isEmpty(ad.score) || ad.score.equals("0")) {
            // Visibility is set on both branches, because a recycled row may still carry the other
            // state.
            holder.scoreView.setVisibility(View.GONE);
        } else {
            holder.scoreView.setVisibility(View.VISIBLE);
            // The score string fills the placeholder in the award template, e.g. "50" gives the
            // 50-point text.
            holder.scoreView.setText(String.format(context.getString(R.string.ad_award_score_desc), ad.score));
        }
        return convertView;
    }

    private class AdViewHolder {
        ImageView pictureView;
        TextView nameView;
        TextView scoreView;
    }
}
