package talvelor.franck.tools.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * A Vector that can sort its elements by their toString() value.
 */
public class QSortVector extends Vector
{
	public void sort()
	{
		Collections.sort(this, new Comparator() {
			public int compare(Object a, Object b)
			{
				return a.toString().compareTo(b.toString());
			}
		});
	}
}
