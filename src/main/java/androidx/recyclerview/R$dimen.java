/*
 * Three integer resource ID constants for dimension values, referenced by field name.
 */
package androidx.recyclerview;

public final class R$dimen {
  public static final int fastscroll_default_thickness = 2131166108;
  
  public static final int fastscroll_margin = 2131166109;
  
  public static final int fastscroll_minimum_range = 2131166110;
}
