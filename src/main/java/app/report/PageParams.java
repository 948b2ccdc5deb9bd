/*
 * Plain holder for the page-level report fields read by EventReporter's home show, popup show and
 * error methods.
 */
package app.report;

public class PageParams {

    /**
     * Ids, version, source and times default to the text 0, so an unset field is still sent as 0.
     */
    private String gameId = "0";
    private String gameVersion = "0";
    private String from = "0";
    private String matchTime = "0";
    private String gameTime = "0";
    private String api = "";
    private String errCode = "";
    private String url = "";

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * Only api, errCode and url map a null value to an empty string; the getters above return
     * whatever was set, null included.
     */
    public String getApi() {
        return api == null ? "" : api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getErrCode() {
        return errCode == null ? "" : errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
