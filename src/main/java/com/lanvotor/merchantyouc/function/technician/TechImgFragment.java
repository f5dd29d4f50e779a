/*
 * Shows one technician image. newInstance stores the URL in the arguments bundle under "img", and
 * onCreate copies it into imgUrl. onCreateView inflates the layout and passes the URL and the
 * ImageView to UILUtils.displayTechImage. onCreate runs before onCreateView, so imgUrl is already
 * set when initView reads it.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.util.UILUtils;

/**
 * 技师图片view
 */
public class TechImgFragment extends BaseFragment {
    /**
     * Filled from the "img" argument in onCreate; stays null when the fragment was built without
     * an arguments bundle.
     */
    String imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imgUrl = getArguments().getString("img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tech_img, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Build through this factory rather than the constructor: the system restores the arguments
     * bundle when it recreates a fragment, so the URL is not lost.
     */
    public static TechImgFragment newInstance(String imgUrl) {
        TechImgFragment fragment = new TechImgFragment();
        Bundle args = new Bundle();
        args.putString("img", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        ImageView image = (ImageView) view.findViewById(R.id.iv_img);
        UILUtils.displayTechImage(imgUrl, image);
    }

}
