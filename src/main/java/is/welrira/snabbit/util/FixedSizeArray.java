/*
 * Holds up to the capacity given at construction, appending at index count and never shrinking.
 */
package is.welrira.snabbit.util;

/**
 * An array of fixed capacity that is filled from the front.
 */
public class FixedSizeArray<T> {
	private final Object[] contents;
	private int count;

	public FixedSizeArray(int capacity) {
		contents = new Object[capacity];
	}

	/**
	 * Adding past the capacity throws ArrayIndexOutOfBoundsException.
	 */
	public void add(T object) {
		contents[count] = object;
		count++;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) contents[index];
	}

	public int getCount() {
		return count;
	}

	/**
	 * The backing array itself; slots from getCount() on are null.
	 */
	public Object[] getArray() {
		return contents;
	}
}
