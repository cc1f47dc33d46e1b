/*
 * Shows one advertising banner as a full-size, center-cropped image and opens a screen chosen by
 * the banner's action when it is tapped. newInstance stores the AdImage in the fragment arguments
 * and onCreate reads it back. onCreateView builds the ImageView and its click handler, and
 * onResume loads the image URL into that view. The Context passed to newInstance is kept in a
 * static field, so every banner instance launches activities through the context passed last.
 */
package com.dalberix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberix.android.entity.index.AdImage;
import com.dalberix.android.ui.activity.EntryActivity;
import com.dalberix.android.ui.activity.simu.SimuListActivity;
import com.dalberix.android.ui.activity.wealth.WealthListActivity;
import com.dalberix.library.image.ImageLoaderWapper;

public class HomeBannerFragment extends Fragment {

    /**
     * Argument key under which the AdImage is written into, and read back from, the fragment's
     * Bundle.
     */
    private static final String ADV = "adv";
    private AdImage adImage;
    private ImageView imageView;

    /**
     * Static, so it is shared by all banner fragments rather than held per instance; each
     * newInstance call overwrites it.
     */
    private static Context mContext;

    public static HomeBannerFragment newInstance(AdImage adImage, Context context) {
        HomeBannerFragment fragment = new HomeBannerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ADV, adImage);
        fragment.setArguments(args);
        mContext = context;
        return fragment;
    }

    public HomeBannerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fragment arguments are kept with the fragment, so reading the ad here also restores
            // it when the system recreates the fragment without calling newInstance.
            adImage = (AdImage) getArguments().getSerializable(ADV);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adImage != null) {
                    // Only these three action strings launch a screen; any other action value
                    // makes the tap do nothing.
                    switch (adImage.action) {
                        case "wealth": {
                            Intent i = new Intent(mContext, WealthListActivity.class);
                            mContext.startActivity(i);
                            break;
                        }
                        case "qminifund": {
                            Intent i = new Intent(mContext, SimuListActivity.class);
                            mContext.startActivity(i);
                            break;
                        }
                        case "html": {
                            Intent iAnn = new Intent(mContext, EntryActivity.class);
                            // The new-task flag lets startActivity run from a context that is not
                            // an Activity, and clear-top closes activities above an existing
                            // EntryActivity instead of stacking another one.
                            iAnn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            iAnn.putExtra("title", adImage.link_title);
                            iAnn.putExtra("url", adImage.link_url);
                            mContext.startActivity(iAnn);
                            break;
                        }
                    }
                }

            }
        });
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The image is requested on every resume, so it is reloaded into the view built in
        // onCreateView each time the banner returns to the foreground.
        ImageLoaderWapper.loadImage(adImage.img_url, imageView);
    }
}
