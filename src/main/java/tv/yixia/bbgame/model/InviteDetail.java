/*
 * Read-only invite details: the inviting user, title and brief, price, balance, prize and an
 * action string. Values come only from deserialization, since there are no setters.
 */
package tv.yixia.bbgame.model;

public class InviteDetail {
    private UserData user;
    private String brief;
    private String title;

    private int price;
    private int balance;
    private String prize;

    private String action;

    public UserData getUser() {
        return user;
    }

    public String getBrief() {
        return brief;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getBalance() {
        return balance;
    }

    public String getPrize() {
        return prize;
    }

    public String getAction() {
        return action;
    }

    /**
     * Only the user is required; price, balance and the texts may still be zero or null.
     */
    public boolean isValid() {
        return user != null;
    }
}
