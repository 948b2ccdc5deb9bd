/*
 * Groups a titled list of permanent prop models. isValid reports whether there is anything in the
 * list to show.
 */
package tv.yixia.bbgame.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PermanentPropInfoPojo {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("list")
    private List<PermanentPropModel> list = null;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PermanentPropModel> getList() {
        return list;
    }

    public void setList(List<PermanentPropModel> list) {
        this.list = list;
    }

    public boolean isValid() {
        // A null list and an empty list both fail, so a title alone does not make the data valid.
        return list != null && !list.isEmpty();
    }
}
