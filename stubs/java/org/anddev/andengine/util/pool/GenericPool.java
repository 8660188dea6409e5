// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.util.pool;

import java.util.ArrayList;

/**
 * Hands out recycled items before it makes new ones.
 */
public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	protected void onHandleObtainItem(final T pItem) {
	}

	protected void onHandleRecycleItem(final T pItem) {
	}

	public synchronized T obtainPoolItem() {
		final int available = this.mAvailableItems.size();
		final T item = available > 0 ? this.mAvailableItems.remove(available - 1) : this.onAllocatePoolItem();
		this.onHandleObtainItem(item);
		return item;
	}

	/**
	 * A null item is pooled and later handed out here; AndEngine throws IllegalArgumentException.
	 */
	public synchronized void recyclePoolItem(final T pItem) {
		this.onHandleRecycleItem(pItem);
		this.mAvailableItems.add(pItem);
	}
}
