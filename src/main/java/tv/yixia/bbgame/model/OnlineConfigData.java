/*
 * Read-only pair of integer settings, condition and experience, with a readable toString.
 */
package tv.yixia.bbgame.model;

public class OnlineConfigData {
    private int condition;
    private int experience;

    public int getCondition() {
        return condition;
    }

    public int getExperience() {
        return experience;
    }

    @Override
    public String toString() {
        // For condition 3 and experience 10 this gives OnlineConfigData{condition=3,
        // experience=10}.
        return "OnlineConfigData{" +
               "condition=" + condition +
               ", experience=" + experience +
               '}';
    }
}
