package net.branovel.palm.model;

import java.io.Serializable;

/**
 * A purchased item as the user record lists it. Serializable because User is.
 */
public class DisplayableItem implements IDisplayable, Serializable {
    private int id;
    private String imageUrl;
    private String title;
    private String description;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
