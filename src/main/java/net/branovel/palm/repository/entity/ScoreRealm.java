/*
 * Stored form of a Score model, filled field by field in newInstance and read back only through
 * getters.
 */
package net.branovel.palm.repository.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import net.branovel.palm.model.Score;

/**
 * Stored copy of a score the user opened, keyed by scoreId.
 */
@Entity(tableName = "score")
public class ScoreRealm {

    /**
     * Primary key copied from the model, so two scores with the same scoreId share one row.
     */
    @PrimaryKey
    private int scoreId;
    private String title;
    @ColumnInfo(name = "score_url")
    private String scoreUrl;
    /**
     * freeYn is persisted under the column name free_un, and SQL against this table must use that
     * name.
     */
    @ColumnInfo(name = "free_un")
    private String freeYn;
    private String description;

    /**
     * Copies every field straight from the model. With no setters, this is the only way shown here
     * to fill a ScoreRealm.
     */
    public static ScoreRealm newInstance(Score score) {
        ScoreRealm realm = new ScoreRealm();
        realm.scoreId = score.getScoreId();
        realm.title = score.getTitle();
        realm.scoreUrl = score.getScoreUrl();
        realm.freeYn = score.getFreeYn();
        realm.description = score.getDescription();
        return realm;
    }

    public int getScoreId() {
        return scoreId;
    }

    public String getTitle() {
        return title;
    }

    public String getScoreUrl() {
        return scoreUrl;
    }

    public String getFreeYn() {
        return freeYn;
    }

    public String getDescription() {
        return description;
    }
}
