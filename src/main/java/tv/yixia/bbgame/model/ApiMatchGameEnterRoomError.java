/*
 * Gson model of an enter-room failure payload carrying a price and a balance as whole numbers.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiMatchGameEnterRoomError {
    @Expose
    @SerializedName("price")
    private int price;
    @Expose
    @SerializedName("balance")
    private int balance;

    public int getBalance() {
        return balance;
    }

    public int getPrice() {
        return price;
    }
}
