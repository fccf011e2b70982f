package com.obvivio.Classes;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the notes list that is written with ObjectOutputStream to the private notes file
 * (file3.txt) and to the backup file, and read back from them. The list is kept as handed in;
 * callers pass an ArrayList, which the readers' class filters accept.
 */
public class MyParcelable implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<MyListClass> arrList;

	public MyParcelable() {
	}

	public List<MyListClass> getArrList() {
		return arrList;
	}

	public void setArrList(List<MyListClass> arrList) {
		this.arrList = arrList;
	}
}
