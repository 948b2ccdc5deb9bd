/*
 * Parameters for click and share reports. The top-level fields hold the common values that
 * EventReporter always sends. The nested GameExtras holds optional fields, which putGameExtras
 * adds only when they are non-empty. Every getter except GameExtras.getSuccess turns null into an
 * empty string, so a null passed to a setter never reaches the map as null.
 */
package app.report;

public class ReportParams {

    /**
     * Defaults are the text 0, so an unset field is sent as 0, whereas an explicit null is sent as
     * an empty string.
     */
    private String gameId = "0";
    private String gameVersion = "0";
    private String from = "0";
    private String btnFrom = "0";
    private String propId = "0";
    private String way = "0";
    /**
     * Created on demand by getExtras. There is no setter, so extras are filled by changing the
     * object that getExtras returns.
     */
    private GameExtras extras;

    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameVersion() {
        return gameVersion == null ? "" : gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getFrom() {
        return from == null ? "" : from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getBtnFrom() {
        return btnFrom == null ? "" : btnFrom;
    }

    public void setBtnFrom(String btnFrom) {
        this.btnFrom = btnFrom;
    }

    /**
     * Lazily creates and caches one GameExtras, so repeated calls return the same object and
     * changes made through it persist.
     */
    public GameExtras getExtras() {
        if (extras == null) {
            extras = new GameExtras();
        }
        return extras;
    }

    public String getPropId() {
        return propId == null ? "" : propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getWay() {
        return way == null ? "" : way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    /**
     * Optional report fields, all null until set. Their getters map null to empty and
     * putGameExtras skips empty values, so an unset field leaves its key out of the report
     * entirely rather than sending 0.
     */
    public static class GameExtras {

        private String startType;
        private String virtualBuy;
        private String virtualCost;
        private String gameTime;
        private String url;
        private String success;
        private String payType;
        private String type;
        private String name;
        private String label;

        public String getStartType() {
            return startType == null ? "" : startType;
        }

        public void setStartType(String startType) {
            this.startType = startType;
        }

        public String getGameTime() {
            return gameTime == null ? "" : gameTime;
        }

        public void setGameTime(String gameTime) {
            this.gameTime = gameTime;
        }

        public String getVirtualBuy() {
            return virtualBuy == null ? "" : virtualBuy;
        }

        public void setVirtualBuy(String virtualBuy) {
            this.virtualBuy = virtualBuy;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVirtualCost() {
            return virtualCost == null ? "" : virtualCost;
        }

        public void setVirtualCost(String virtualCost) {
            this.virtualCost = virtualCost;
        }

        /**
         * Unlike the other getters this returns the raw value, null included; putGameExtras still
         * skips it because TextUtils.isEmpty treats null as empty.
         */
        public String getSuccess() {
            return success;
        }

        public void setSuccess(String success) {
            this.success = success;
        }

        public String getPayType() {
            return payType == null ? "" : payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLabel() {
            return label == null ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
