package com.obvivio.Classes;

import java.io.Serializable;

/**
 * One note in the older backup format (see i). It holds the fields that MyListClass holds and is
 * only read.
 */
public class hhhh implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String noteValue;
	private String currentFileValue;
	private double currentTimePositionValue;
	private double durationInMs;
	private int isDeleted;
	private int positionArray;
	private int test;

	public String getNoteValue() {
		return noteValue;
	}

	public String getCurrentFileValue() {
		return currentFileValue;
	}

	public double getCurrentTimePositionValue() {
		return currentTimePositionValue;
	}

	public double getDurationInMs() {
		return durationInMs;
	}

	public int getIsDeleted() {
		return isDeleted;
	}

	public int getPositionArray() {
		return positionArray;
	}

	public int getTest() {
		return test;
	}
}
