package com.obvivio.Classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvivio.AudioNotePlayerTrial.R;

/**
 * Button with three states, 0, 1 and 2 (the repeat modes none, current song and all). A tap
 * moves to the next state, 2 wrapping to 0, before the click listener runs, so the listener
 * reads the new state. The state shows as the drawable state state_one, state_two or
 * state_three for a selector background. In a layout, state_two="true" or state_three="true"
 * sets the first state.
 */
public class TriToggleButton extends Button {

	private static final int[] STATE_ONE_SET = { R.attr.state_one };
	private static final int[] STATE_TWO_SET = { R.attr.state_two };
	private static final int[] STATE_THREE_SET = { R.attr.state_three };

	private int state;

	public TriToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButtonState);
		if (a.getBoolean(R.styleable.CustomButtonState_state_three, false)) {
			state = 2;
		} else if (a.getBoolean(R.styleable.CustomButtonState_state_two, false)) {
			state = 1;
		} else {
			state = 0;
		}
		a.recycle();
		refreshDrawableState();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		refreshDrawableState();
	}

	@Override
	public boolean performClick() {
		setState((state + 1) % 3);
		return super.performClick();
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (state == 1) {
			mergeDrawableStates(drawableState, STATE_TWO_SET);
		} else if (state == 2) {
			mergeDrawableStates(drawableState, STATE_THREE_SET);
		} else {
			mergeDrawableStates(drawableState, STATE_ONE_SET);
		}
		return drawableState;
	}
}
