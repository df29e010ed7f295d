/*
 * Shows one image in a zoomable photo view, loaded with Glide from a URL that is kept in the
 * fragment arguments so that it is restored when the fragment is re-created.
 */
package com.velvadex.eyeguards.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.velvadex.eyeguards.R;

public class PhotoFragment extends Fragment {

    /**
     * 图片 url 的key
     */
    private static final String KEY_IMAGE = "image";
    private String imageUrl;

    PhotoView photoView;

    /**
     * Use this factory rather than the constructor, because onCreate reads the URL only from the
     * arguments.
     */
    public static PhotoFragment newInstance(String imageUrl) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_IMAGE, imageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);

        photoView = rootView.findViewById(R.id.image);

        // onCreate has already run, so imageUrl is set here; when there were no arguments it is
        // still null.
        Glide.with(getContext()).load(imageUrl).into(photoView);
        return rootView;
    }

    /**
     * onStart, onResume and onAttach only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUrl = getArguments().getString(KEY_IMAGE);
        }

    }


}
