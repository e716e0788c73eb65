/*
 * Gives content types one id, image, title and description shape.
 */
package net.branovel.palm.model;

public interface IDisplayable {
    int getId();

    String getImageUrl();

    String getTitle();

    String getDescription();
}
