/*
 * Generic pair that carries two values of possibly different types in public, mutable fields.
 */
package net.branovel.palm.model.obserable;

public class CombinedResult<T1, T2> {
    public T1 t1;
    public T2 t2;

    public CombinedResult(T1 t1, T2 t2) {
        this.t1 = t1;
        this.t2 = t2;
    }

}
