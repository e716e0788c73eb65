/*
 * Pairs a yes/no flag with a count in two public fields.
 */
package net.branovel.palm.model;

public class CheckGood {

    public boolean isCheckGood;
    public int goodCount;

}
