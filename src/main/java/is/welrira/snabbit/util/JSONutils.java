/*
 * Fills outArray from the first outArray.length entries of a JSONArray; too few entries makes get
 * throw JSONException.
 */
package is.welrira.snabbit.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONutils {
	public static <E>E[] toArray(E[] outArray, JSONArray inArray) throws JSONException {
		for(int i=0;i<outArray.length;i++)
			outArray[i] = (E) inArray.get(i);
		
		return outArray;
	}
}
