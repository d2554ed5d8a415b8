/*
 * Splits all frames into pages of COLUMNS times ROWS and sizes each square cell to a column's
 * share of the screen width. ViewPagerAdapter then builds the pages as child fragments.
 */
package com.calvavik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calvavik.R;
import com.calvavik.adapter.ViewPagerAdapter;
import com.calvavik.frames.Frames;

/**
 * Shows the frames from frames.txt on pages of a grid, COLUMNS x ROWS cells each.
 */
public class HomeFragment extends Fragment {
    public static final int COLUMNS = 2;
    private static final int ROWS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        Frames frames = Frames.newInstance(getActivity());
        int imagesPerPage = COLUMNS * ROWS;
        int framesCount = frames.getFramesCount();
        // Rounds up so a partly filled last page counts: 9 frames at 4 per page give (9 + 3) / 4 =
        // 3 pages, and no frames give none.
        int pageCount = (framesCount + imagesPerPage - 1) / imagesPerPage;
        int itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        ViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pageCount, imagesPerPage, framesCount, itemSize, frames));
        return view;
    }
}
