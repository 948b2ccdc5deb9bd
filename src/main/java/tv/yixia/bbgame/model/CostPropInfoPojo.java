/*
 * Gson model of a titled list of consumable props; isValid requires the list to be non-null and
 * non-empty.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CostPropInfoPojo {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("list")
    private List<CostPropModel> list = null;

    public String getTitle() {
        return title;
    }

    public List<CostPropModel> getList() {
        return list;
    }
    public boolean isValid(){
       return (list!= null && ! list.isEmpty());
    }
}
