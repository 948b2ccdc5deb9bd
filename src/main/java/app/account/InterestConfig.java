/*
 * Holds a list of interest categories and converts it to and from a flat JSON object that maps
 * category ids to category names. loadSavedInterests reads the stored JSON from BoboConfigStore
 * and passes it to parseJson. toJson writes the list back through a Gson map, and getSummaryText
 * joins the names into a short display label. toJson writes only ids and names, and parseJson sets
 * every selected flag to false, so the flags never survive a round trip.
 */
package app.account;

import bobo.config.BoboConfigStore;

import app.common3.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestConfig {

    public static class InterestCategory {
        @SerializedName("cateId")
        private String cateId;

        @SerializedName("category")
        private String categoryName;

        @SerializedName("selected")
        private boolean selected;


        public InterestCategory() {
        }

        public InterestCategory(String cateId, String categoryName, boolean selected) {
            this.cateId = cateId;
            this.categoryName = categoryName;
            this.selected = selected;
        }

        public String getCateId() {
            return cateId;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    private List<InterestCategory> categories;

    public static synchronized InterestConfig loadSavedInterests() {
        try {
            String json = BoboConfigStore.getInstance().getString("bobo.interest.config", "");
            InterestConfig config = parseJson(json);
            // Parse failures and empty results both come back as null, so callers never receive an
            // empty config; a stored "{}" parses to an empty list and is returned as null here.
            if (config == null || config.getCategories().isEmpty()) {
                return null;
            }
            return config;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static synchronized void clearSavedInterests() {
        PrefsStore.getInstance().putStringAsync("kg_bobo_interest_selector_cache", "");
    }

    private void reset() {

    }


    public static InterestConfig parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);

            InterestConfig config = new InterestConfig();
            config.setCategories(new ArrayList<InterestCategory>());
            // obj.names() is null for an object with no keys, so the null test ends the loop at
            // once and leaves the list empty; each key becomes a category named by optString of
            // its value.
            for (int i = 0; obj.names() != null && i < obj.names().length(); i++) {
                String key = (String) obj.names().get(i);
                config.getCategories().add(new InterestCategory(key, obj.optString(key), false));
            }
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJson() {
        String jsonString = "";
        try {
            Gson gson = new Gson();
            // A HashMap holds one name per id, so a repeated cateId keeps only its last name, and
            // the output's key order does not follow list order.
            Map<String, String> tmp = new HashMap<String, String>();
            for (int i = 0; i < categories.size(); i++) {
                tmp.put(categories.get(i).getCateId(), categories.get(i).getCategoryName());
            }
            jsonString = gson.toJson(tmp);
        } catch (Exception e) {
            // ignore
        }
        return jsonString;
    }

    public String getSummaryText() {
        try {
            String tmp = "";
            for (int i = 0; i < getCategories().size(); i++) {
                // Each name is followed by the separator 、, and the next step drops the trailing
                // one: 音乐 and 体育 give "音乐、体育、" and then "音乐、体育".
                tmp += categories.get(i).getCategoryName() + "、";
            }
            // With no categories the string is empty, substring(0, -1) throws, and the catch
            // returns an empty string.
            tmp = tmp.substring(0, tmp.length() - 1);
            // A label over 14 characters keeps its first 14 and gains an ellipsis, so a
            // 20-character join becomes 15 characters.
            if (tmp.length() > 14) {
                tmp = tmp.substring(0, 14) + "…";
            }
            return tmp;
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    public List<InterestCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<InterestCategory> categories) {
        this.categories = categories;
    }
}
