/*
 * Read-only snapshot of a user's level, current experience and the experience needed for the next
 * level, with a toString for logging.
 */
package tv.yixia.bbgame.model;

public class UserLevelData {

    /**
     * level : 0
     * experience : 3
     * next_level_experience : 100
     */

    private int level;
    private long experience;
    private long next_level_experience;

    public int getLevel() {
        return level;
    }

    public long getExperience() {
        return experience;
    }

    public long getNext_level_experience() {
        return next_level_experience;
    }

    /**
     * Prints all three fields, e.g. UserLevelData{level=0, experience=3,
     * next_level_experience=100} for the sample values above.
     */
    @Override
    public String toString() {
        return "UserLevelData{" +
            "level=" + level +
            ", experience=" + experience +
            ", next_level_experience=" + next_level_experience +
            '}';
    }
}
