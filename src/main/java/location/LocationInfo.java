/*
 * Mutable holder for one location fix, with a getter and setter per field and no checks on the
 * values; numbers start at zero and strings at null until set. AmapLocationProvider fills one
 * instance from every AMap fix and hands out that same object, so values can change after a caller
 * receives it.
 */
package location;

public class LocationInfo {
    /**
     * Copied as delivered by the location SDK; both stay 0.0 until a fix is stored.
     */
    private double latitude;
    private double longitude;
    /**
     * Province, city and district are the address parts of the fix and stay null until a fix is
     * stored.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Only changed through its setter; the AMap listener copies every other field but not this
     * one.
     */
    private int errorCode;
    /**
     * cityCode and adCode are kept as the strings received, with no parsing or range check.
     */
    private String cityCode;
    private String description;
    private String street;
    private String adCode;
    /**
     * Type code copied unchanged; this class gives its values no meaning.
     */
    private int locationType;
    private String country;
    private String road;
    private String aoiName;
    /**
     * buildingId and floor are stored as strings, so the floor is never parsed into a number.
     */
    private String buildingId;
    private String floor;
    /**
     * accuracy and gpsAccuracyStatus are copied unchanged from the fix.
     */
    private float accuracy;
    private int gpsAccuracyStatus;
    private String streetNum;
    /**
     * Taken from the fix's own timestamp, not from the moment it was stored here.
     */
    private long time;
    /**
     * locationDetail and description are free text from the SDK, stored as given.
     */
    private String locationDetail;

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
    public String getDistrict() {
        return district;
    }

    public void setTime(long time) {
        this.time = time;
    }
    public long getTime() {
        return time;
    }

    public void setRoad(String road) {
        this.road = road;
    }
    public String getRoad() {
        return road;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }
    public String getLocationDetail() {
        return locationDetail;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

}
