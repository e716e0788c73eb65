/*
 * Declares exactly two constants, Y and L, with no fields or methods.
 */
package net.branovel.palm.model;

public enum OnAirType {
    Y,
    L,
}
