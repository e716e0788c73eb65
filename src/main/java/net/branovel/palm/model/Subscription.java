package net.branovel.palm.model;

/**
 * A subscription product offered by the server; identifier is its store product id.
 */
public class Subscription {
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }
}
