// Stand-in for the ObjectSpace JGL singly linked list; not the real thing.
package com.objectspace.jgl;

import java.util.ArrayList;
import java.util.List;

public class SList
{
	final List<Object> items = new ArrayList<Object>();

	public void add(Object o)
	{
		items.add(o);
	}

	public Object at(int index)
	{
		return items.get(index);
	}

	public int size()
	{
		return items.size();
	}

	public SListIterator begin()
	{
		return new SListIterator(this);
	}

	public void clear()
	{
		items.clear();
	}

	/** Replaces the contents with the other list's. */
	public void copy(SList other)
	{
		if (other != this)
		{
			items.clear();
			items.addAll(other.items);
		}
	}

	public void remove(Object o)
	{
		items.remove(o);
	}

	public void remove(int index)
	{
		items.remove(index);
	}
}
