package net.branovel.palm.model;

/**
 * Title and subtitle of the home screen's word section.
 */
public class WordTitleDTO {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
