/*
 * Supplies the main-menu pager with one LevelPackCard per story level pack, plus optional image
 * cards after them. Pages are built on first request and cached in menuItems, so destroying a page
 * only detaches it, and a later visit reattaches the same card.
 */
package is.welrira.snabbit.ui;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import is.welrira.snabbit.free.R;
import is.welrira.snabbit.world.LevelController;

public class LevelPackPagerAdapter extends PagerAdapter{
	
	private Context context;
	
	private MainMenuItem[] menuItems;
	
	private int storyLevelpacks;

	/**
	 * With this at 0 the array holds only story packs, so every position gets a LevelPackCard.
	 */
	private final int ADDITIONAL_ITEMS = 0;

	private int[] additionalImages = new int[]{R.drawable.story_3};

	public LevelPackPagerAdapter(Context context){
		this.context = context;

		storyLevelpacks = LevelController.storyLevelPacks.length;
				
		menuItems = new MainMenuItem[storyLevelpacks + ADDITIONAL_ITEMS];
	}
	
	@Override
	public Object instantiateItem(View container, int position){		
		if(menuItems[position] == null){
			if(position < storyLevelpacks){
				menuItems[position] = new LevelPackCard(context, LevelController.storyLevelPacks[position], position);
			}
			else if(position >= storyLevelpacks){
				// Positions past the story packs index additionalImages from 0.
				menuItems[position] = new ImageCard(context, additionalImages[position - storyLevelpacks]);
				Log.d("Snabbit", "Made new ImageCard " + menuItems[position]);
			}
			else{
				Log.e("Snabbit", "LevelPackPagerAdapter impossible condition met");
			}
		}
		
		MainMenuItem item = menuItems[position];
		
		((ViewPager)container).addView(item);
		
		return item;
	}

	@Override
	public int getCount() {
		return menuItems.length;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View arg0) {}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are returned as their own views, so comparing the two is enough.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	@Override
	public Parcelable saveState() { return null; }

	@Override
	public void startUpdate(View arg0) {}
}
