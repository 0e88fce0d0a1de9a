package com.valvotra.common;

/**
 * Variable ids of the data-bound layouts, as the binding classes' setVariable switches read them
 * (5 the row item, 7 its position, 10 the view model; 2 and 6 the shared binding and the list).
 */
public class BR {
  public static final int shared = 2;

  public static final int item = 5;

  public static final int rvVoid = 6;

  public static final int position = 7;

  public static final int viewModel = 10;
}
