/*
 * Lets an implementer answer with one boolean whether capture of its content should be prevented.
 */
package net.branovel.palm.common.container;

public interface IPreventToCapture {
    boolean needToPreventToCapture();
}
