package com.obdelia.shop.timessquare;

/**
 * Which part of a date range (if any) a cell is.
 *
 * {@link RangeState#NONE} is used as a range state for cells not in a range.
 * {@link RangeState#FIRST} is used as a range start.
 * {@link RangeState#MIDDLE} is used as a range middle.
 * {@link RangeState#LAST} is used as a range end.
 */
public enum RangeState {
  /**
   * A range's cells run FIRST, then any MIDDLE cells, then LAST.
   */
  NONE, FIRST, MIDDLE, LAST
}
