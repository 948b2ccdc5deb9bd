package tv.yixia.bbgame.model;

/**
 * One row of the payment record: when, what was bought, its kind and the amount, as the server
 * words them.
 */
public class PayRecord {
    private String pay_time;
    private String body;
    private String category;
    private String amount;

    public String getPay_time() {
        return pay_time;
    }

    public String getBody() {
        return body;
    }

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }
}
