package model;

/** Details of the ad network source behind one shown ad. */
public class AdInfo {
    public String network;
    public String platform;
    public String code;
    public String adType;
    public String unit;
    public String detail;
}
