// Stand-in for the ObjectSpace JGL list iterator; not the real thing.
package com.objectspace.jgl;

public class SListIterator
{
	private final SList list;
	private int index;

	SListIterator(SList list)
	{
		this.list = list;
	}

	public boolean hasMoreElements()
	{
		return index < list.size();
	}

	/** The current element; the iterator then steps to the next. */
	public Object nextElement()
	{
		return list.at(index++);
	}

	/** The current element, without stepping. */
	public Object get()
	{
		return list.at(index);
	}

	public void advance()
	{
		index++;
	}
}
