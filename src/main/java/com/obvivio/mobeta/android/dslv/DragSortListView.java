package com.obvivio.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The library's DragSortListView that also knows which kind of list it shows. Rows can be
 * dragged only in the current playlist (CURRENT); the other lists are not reordered.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	public enum ADAPTER_MODE {
		CURRENT, ALL, ALBUM, ARTIST, PLAYLIST, FOLDER, REC
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter, ADAPTER_MODE mode) {
		setAdapter(adapter);
		setDragEnabled(mode == ADAPTER_MODE.CURRENT);
	}
}
