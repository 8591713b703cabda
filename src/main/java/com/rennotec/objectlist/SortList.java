/*
 * Reads each element's key once through reflection and sorts a copy using those cached keys. It
 * then writes the order back into the caller's list with set, so the list object stays the same.
 */
package com.rennotec.objectlist;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sorts a list in place by the value of a no-argument getter, "asc" or "desc". Text that holds a
 * number is compared as a number.
 */
public class SortList<E> {
	public void Sort(List<E> list, String method, final String order) {
		// An identity map, so elements that are equal by equals() still keep their own keys.
		final Map<E, Comparable<Object>> keys = new IdentityHashMap<E, Comparable<Object>>();
		try {
			for (E e : list) {
				Method getter = e.getClass().getMethod(method);
				keys.put(e, key(getter.invoke(e)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		List<E> sorted = new ArrayList<E>(list);
		Collections.sort(sorted, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				Comparable<Object> ka = keys.get(a);
				Comparable<Object> kb = keys.get(b);
				int result;
				// Null keys sort first when ascending, and keys of different classes compare as
				// text. "12" becomes 12.0 while "abc" stays text, so they compare as "12.0"
				// against "abc".
				if (ka == null || kb == null) {
					result = ka == kb ? 0 : (ka == null ? -1 : 1);
				} else if (ka.getClass() != kb.getClass()) {
					result = ka.toString().compareTo(kb.toString());
				} else {
					result = ka.compareTo(kb);
				}
				// Any order other than "desc" sorts ascending.
				return "desc".equals(order) ? -result : result;
			}
		});
		for (int i = 0; i < sorted.size(); i++) {
			list.set(i, sorted.get(i));
		}
	}

	@SuppressWarnings("unchecked")
	private static Comparable<Object> key(Object value) {
		if (value instanceof String) {
			try {
				// The strings "9" and "10" become 9.0 and 10.0, so 9 sorts before 10; compared as
				// text, it would sort after.
				return (Comparable<Object>) (Object) Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				return (Comparable<Object>) value;
			}
		}
		// Values that are not Comparable get a null key.
		return value instanceof Comparable ? (Comparable<Object>) value : null;
	}
}
