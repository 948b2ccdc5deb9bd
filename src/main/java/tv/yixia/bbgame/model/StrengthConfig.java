/*
 * Holds strength settings whose balance and unit arrive as strings and are exposed as ints, with 0
 * returned for text that does not parse.
 */
package tv.yixia.bbgame.model;

public class StrengthConfig {
    private String balance;
    private String unit;
    private int max;

    /**
     * Parses on every call; "12" gives 12, while null, "" or "1.5" throw NumberFormatException and
     * give 0 without logging.
     */
    public int getBalance() {
        try {
            return  Integer.parseInt(balance);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * Same parse-or-zero rule as getBalance, but a failure prints its stack trace.
     */
    public int getUnit() {
        int unitNum = 0;
        try {
            unitNum = Integer.parseInt(unit);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return unitNum;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
