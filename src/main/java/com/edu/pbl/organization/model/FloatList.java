/*
 * Wraps a growable list of float values; callers add through getValues, and getCount reports that
 * list's current size.
 */
package com.edu.pbl.organization.model;

import java.util.ArrayList;
import java.util.List;

public class FloatList
{
	private List<Float> values;	private int count;
	{
		values = new ArrayList<>();		count = 0;
	}
	
	public int getCount() {
		return values.size();
	}
	public List<Float> getValues() {
		return values;
	}
	
}
