package net.branovel.palm.model;

/**
 * Palm live entry. An empty liveUrl means the live has not started; yUrl is what the player
 * gets.
 */
public class PalmLiveDTO {
    private int id;
    private String title;
    private String subtitle;
    private String liveUrl;
    private String yUrl;
    public boolean hasPassword;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getyUrl() {
        return yUrl;
    }
}
