/*
 * Pages through MediaModel files as zoomable images in a ViewPager. Each page is inflated from
 * pager_item, given its file through SubsamplingScaleImageView, and added to the container.
 * destroyItem removes the page view again. The page view itself is the key object the pager
 * tracks.
 */
package com.fenvovan.movetosdcard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.model.MediaModel;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;

    LayoutInflater inflater;
    ArrayList<MediaModel> mediaList;
    public ImagePagerAdapter(Context context, ArrayList<MediaModel> mediaArrayList) {
        this.context = context;
        this.mediaList = mediaArrayList;

        // Obtained once and reused for every page.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view returned by instantiateItem. The cast requires
        // pager_item's root to be a LinearLayout, or it throws ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.pager_item, container,
                false);

        SubsamplingScaleImageView ivPreviImage = itemView.findViewById(R.id.ivPreviImage);
        // With a null context the page is still added, but no image is set.
        if(context!=null){
            // The file's absolute path is passed as the image source.
            ivPreviImage.setImage(ImageSource.uri(mediaList.get(position).getFile().getAbsolutePath()));
        }

        // The page keeps its model, so getItemPosition can find the page in the list.
        itemView.setTag(mediaList.get(position));
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same LinearLayout cast as isViewFromObject.
        container.removeView((LinearLayout) object);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild that page when notifyDataSetChanged is
        // called; any other value keeps the page at that index.
        int index = mediaList.indexOf (((View) object).getTag());
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }
}
