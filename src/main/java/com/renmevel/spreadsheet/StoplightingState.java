package com.renmevel.spreadsheet;

/**
 * The stoplight colouring of a spreadsheet cell, carried by its entry wrapper.
 */
public enum StoplightingState {
	/** The cell is not coloured. */
	NONE;
}
