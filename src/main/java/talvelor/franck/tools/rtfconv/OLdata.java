package talvelor.franck.tools.rtfconv;

import java.util.Hashtable;

/**
 * Numbering of ordered lists: each open list keeps its own count, so nested lists do not disturb
 * each other.
 */
class OLdata
{
	private static Hashtable counts = new Hashtable();
	private static int lastList = 0;

	/**
	 * @return the number of the new list
	 */
	static int openOL()
	{
		lastList++;
		counts.put(Integer.valueOf(lastList), Integer.valueOf(0));
		return lastList;
	}

	/**
	 * @return 1, 2, 3 ... for the successive items of the list
	 */
	static int nextOLNumber(int list)
	{
		Integer count = (Integer) counts.get(Integer.valueOf(list));
		int next = (count == null ? 0 : count.intValue()) + 1;
		counts.put(Integer.valueOf(list), Integer.valueOf(next));
		return next;
	}

	static void closeOL(int list)
	{
		counts.remove(Integer.valueOf(list));
	}
}
