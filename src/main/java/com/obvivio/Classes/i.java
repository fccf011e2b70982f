package com.obvivio.Classes;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the notes list in the older backup format. MainActivity.readFromSDFile reads a
 * backup file as this class when it is not a MyParcelable and converts each hhhh into a
 * MyListClass.
 */
public class i implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<hhhh> arrList;

	public i() {
	}

	public List<hhhh> getArrList() {
		return arrList;
	}
}
