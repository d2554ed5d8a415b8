/*
 * Builds the pages of a pager, one grid fragment per page, each showing a fixed-size slice of a
 * shared Frames set. The constructor first empties the fragment manager's back stack, then keeps
 * the page layout values. getItem gives each new fragment its page number, first frame index,
 * frame count and item size as arguments, plus the Frames object itself. saveState returns null,
 * so no page state is handed back to the pager.
 */
package com.calvavik.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calvavik.fragment.GridFragment;
import com.calvavik.frames.Frames;
import com.calvavik.utils.LogService;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private int pageCount;
	private int imagesPerPage;
	private int framesCount;
	private int itemHeight;
	private Frames frames;

	public ViewPagerAdapter(FragmentManager fm, int pageCount, int imagesPerPage, int framesCount, int itemHeight, Frames frames) 
	{
		super(fm);
		try
		{
			// Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry; an
			// IllegalStateException from this call is only logged, and construction goes on.
			fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		catch (IllegalStateException e)
		{
			LogService.log("TAG",e.getLocalizedMessage());
		}

		this.pageCount = pageCount;
		this.imagesPerPage = imagesPerPage;
		this.framesCount = framesCount;
		this.itemHeight = itemHeight;
		this.frames = frames;
	}

	@Override
	public Fragment getItem(int position) 
	{
		Bundle args = new Bundle();
		args.putInt("number", position);
		args.putInt("firstImage", (position * imagesPerPage));

		int imageCount = imagesPerPage;

		//the last page may have less images than imagesPerPage
		if (position == pageCount - 1 && framesCount % imagesPerPage > 0)
		{
			imageCount = framesCount % imagesPerPage;
		}

		args.putInt("imageCount", imageCount);
		args.putInt("itemSize", itemHeight);
		GridFragment grid = new GridFragment();
		grid.setArguments(args);
		grid.setFrames(frames);
		return grid;
	}
	public int getPageCount() {
		return pageCount;
	}
	/**
	 * getCount returns this field, so the pager sees the new value the next time it asks for the
	 * count.
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public int getCount() 
	{
		return pageCount;
	}

	@Override
	public Parcelable saveState() 
	{
		return null;
	}
}
