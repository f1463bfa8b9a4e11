package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for RateRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */
public final class RateRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Boolean confirm;

  /**
   * The value may be {@code null}.
   */
  @Key("day_hour")
  private java.lang.Long dayHour;

  /**
   * The value may be {@code null}.
   */
  @Key("device_id")
  private java.lang.String deviceId;

  /**
   * The value may be {@code null}.
   */
  @Key("device_manufacturer")
  private java.lang.String deviceManufacturer;

  /**
   * The value may be {@code null}.
   */
  @Key("device_model")
  private java.lang.String deviceModel;

  /**
   * The value may be {@code null}.
   */
  @Key("device_os")
  private java.lang.String deviceOs;

  /**
   * The value may be {@code null}.
   */
  @Key("device_os_version")
  private java.lang.Long deviceOsVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("device_tablet")
  private java.lang.Boolean deviceTablet;

  /**
   * The value may be {@code null}.
   */
  @Key("point_id")
  private java.lang.Long pointId;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_alerts")
  private java.lang.Long rideAlerts;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_country")
  private java.lang.String rideCountry;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_economies")
  private java.lang.Long rideEconomies;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_meters")
  private java.lang.Long rideMeters;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_minutes")
  private java.lang.Long rideMinutes;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_speed")
  private java.lang.Long rideSpeed;

  /**
   * The value may be {@code null}.
   */
  @Key("ride_speedings")
  private java.lang.Long rideSpeedings;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_alerts")
  private java.lang.Long statisticAlerts;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_economies")
  private java.lang.Long statisticEconomies;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_meters")
  private java.lang.Long statisticMeters;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_minutes")
  private java.lang.Long statisticMinutes;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_rides")
  private java.lang.Long statisticRides;

  /**
   * The value may be {@code null}.
   */
  @Key("statistic_speedings")
  private java.lang.Long statisticSpeedings;

  /**
   * The value may be {@code null}.
   */
  @Key("user_country")
  private java.lang.String userCountry;

  /**
   * The value may be {@code null}.
   */
  @Key("user_first_ride")
  private java.lang.Long userFirstRide;

  /**
   * The value may be {@code null}.
   */
  @Key("user_id")
  private java.lang.String userId;

  /**
   * The value may be {@code null}.
   */
  @Key("user_language")
  private java.lang.String userLanguage;

  /**
   * The value may be {@code null}.
   */
  @Key("user_purchase")
  private java.lang.String userPurchase;

  /**
   * The value may be {@code null}.
   */
  @Key("user_purchase_days")
  private java.lang.Double userPurchaseDays;

  /**
   * The value may be {@code null}.
   */
  @Key("user_purchase_have_robbery_app")
  private java.lang.Boolean userPurchaseHaveRobberyApp;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getConfirm() {
    // Returns null when unset. In that case if (getConfirm()) throws NullPointerException, while
    // Boolean.TRUE.equals(getConfirm()) reads null as false.
    return confirm;
  }

  /**
   * @param confirm confirm or {@code null} for none
   */
  public RateRequest setConfirm(java.lang.Boolean confirm) {
    // Three-valued. setConfirm(false) sends "confirm": false, whereas setConfirm(null) leaves the
    // confirm key out of the JSON entirely.
    this.confirm = confirm;
    // Returning this allows chaining, e.g. new RateRequest().setPointId(7L).setConfirm(true). A
    // second call on the same field overwrites the first.
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDayHour() {
    return dayHour;
  }

  /**
   * @param dayHour dayHour or {@code null} for none
   */
  public RateRequest setDayHour(java.lang.Long dayHour) {
    // day_hour is a Long, and an int literal does not box to Long. So setDayHour(13) does not
    // compile and setDayHour(13L) does.
    this.dayHour = dayHour;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceId() {
    return deviceId;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public RateRequest setDeviceId(java.lang.String deviceId) {
    // Strings are kept as given. Nothing in this class trims or checks them, so "" is sent as an
    // empty value rather than omitted.
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceManufacturer() {
    return deviceManufacturer;
  }

  /**
   * @param deviceManufacturer deviceManufacturer or {@code null} for none
   */
  public RateRequest setDeviceManufacturer(java.lang.String deviceManufacturer) {
    this.deviceManufacturer = deviceManufacturer;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceModel() {
    return deviceModel;
  }

  /**
   * @param deviceModel deviceModel or {@code null} for none
   */
  public RateRequest setDeviceModel(java.lang.String deviceModel) {
    this.deviceModel = deviceModel;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceOs() {
    return deviceOs;
  }

  /**
   * @param deviceOs deviceOs or {@code null} for none
   */
  public RateRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDeviceOsVersion() {
    // long v = getDeviceOsVersion() fails with NullPointerException when the field is unset.
    return deviceOsVersion;
  }

  /**
   * @param deviceOsVersion deviceOsVersion or {@code null} for none
   */
  public RateRequest setDeviceOsVersion(java.lang.Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getDeviceTablet() {
    // Has the same three states as confirm: TRUE, FALSE, or null, meaning the device_tablet key is
    // not written.
    return deviceTablet;
  }

  /**
   * @param deviceTablet deviceTablet or {@code null} for none
   */
  public RateRequest setDeviceTablet(java.lang.Boolean deviceTablet) {
    this.deviceTablet = deviceTablet;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getPointId() {
    return pointId;
  }

  /**
   * @param pointId pointId or {@code null} for none
   */
  public RateRequest setPointId(java.lang.Long pointId) {
    // Keyed "point_id" in the JSON body. With null the key is omitted, which is different from
    // sending 0.
    this.pointId = pointId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideAlerts() {
    return rideAlerts;
  }

  /**
   * @param rideAlerts rideAlerts or {@code null} for none
   */
  public RateRequest setRideAlerts(java.lang.Long rideAlerts) {
    this.rideAlerts = rideAlerts;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getRideCountry() {
    return rideCountry;
  }

  /**
   * @param rideCountry rideCountry or {@code null} for none
   */
  public RateRequest setRideCountry(java.lang.String rideCountry) {
    this.rideCountry = rideCountry;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideEconomies() {
    return rideEconomies;
  }

  /**
   * @param rideEconomies rideEconomies or {@code null} for none
   */
  public RateRequest setRideEconomies(java.lang.Long rideEconomies) {
    this.rideEconomies = rideEconomies;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideMeters() {
    return rideMeters;
  }

  /**
   * @param rideMeters rideMeters or {@code null} for none
   */
  public RateRequest setRideMeters(java.lang.Long rideMeters) {
    this.rideMeters = rideMeters;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideMinutes() {
    return rideMinutes;
  }

  /**
   * @param rideMinutes rideMinutes or {@code null} for none
   */
  public RateRequest setRideMinutes(java.lang.Long rideMinutes) {
    this.rideMinutes = rideMinutes;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideSpeed() {
    return rideSpeed;
  }

  /**
   * @param rideSpeed rideSpeed or {@code null} for none
   */
  public RateRequest setRideSpeed(java.lang.Long rideSpeed) {
    this.rideSpeed = rideSpeed;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRideSpeedings() {
    return rideSpeedings;
  }

  /**
   * @param rideSpeedings rideSpeedings or {@code null} for none
   */
  public RateRequest setRideSpeedings(java.lang.Long rideSpeedings) {
    this.rideSpeedings = rideSpeedings;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticAlerts() {
    return statisticAlerts;
  }

  /**
   * @param statisticAlerts statisticAlerts or {@code null} for none
   */
  public RateRequest setStatisticAlerts(java.lang.Long statisticAlerts) {
    this.statisticAlerts = statisticAlerts;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticEconomies() {
    return statisticEconomies;
  }

  /**
   * @param statisticEconomies statisticEconomies or {@code null} for none
   */
  public RateRequest setStatisticEconomies(java.lang.Long statisticEconomies) {
    this.statisticEconomies = statisticEconomies;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticMeters() {
    return statisticMeters;
  }

  /**
   * @param statisticMeters statisticMeters or {@code null} for none
   */
  public RateRequest setStatisticMeters(java.lang.Long statisticMeters) {
    this.statisticMeters = statisticMeters;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticMinutes() {
    return statisticMinutes;
  }

  /**
   * @param statisticMinutes statisticMinutes or {@code null} for none
   */
  public RateRequest setStatisticMinutes(java.lang.Long statisticMinutes) {
    this.statisticMinutes = statisticMinutes;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticRides() {
    return statisticRides;
  }

  /**
   * @param statisticRides statisticRides or {@code null} for none
   */
  public RateRequest setStatisticRides(java.lang.Long statisticRides) {
    this.statisticRides = statisticRides;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStatisticSpeedings() {
    return statisticSpeedings;
  }

  /**
   * @param statisticSpeedings statisticSpeedings or {@code null} for none
   */
  public RateRequest setStatisticSpeedings(java.lang.Long statisticSpeedings) {
    this.statisticSpeedings = statisticSpeedings;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserCountry() {
    return userCountry;
  }

  /**
   * @param userCountry userCountry or {@code null} for none
   */
  public RateRequest setUserCountry(java.lang.String userCountry) {
    this.userCountry = userCountry;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getUserFirstRide() {
    return userFirstRide;
  }

  /**
   * @param userFirstRide userFirstRide or {@code null} for none
   */
  public RateRequest setUserFirstRide(java.lang.Long userFirstRide) {
    this.userFirstRide = userFirstRide;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserId() {
    return userId;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public RateRequest setUserId(java.lang.String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserLanguage() {
    return userLanguage;
  }

  /**
   * @param userLanguage userLanguage or {@code null} for none
   */
  public RateRequest setUserLanguage(java.lang.String userLanguage) {
    this.userLanguage = userLanguage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserPurchase() {
    return userPurchase;
  }

  /**
   * @param userPurchase userPurchase or {@code null} for none
   */
  public RateRequest setUserPurchase(java.lang.String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Double getUserPurchaseDays() {
    return userPurchaseDays;
  }

  /**
   * @param userPurchaseDays userPurchaseDays or {@code null} for none
   */
  public RateRequest setUserPurchaseDays(java.lang.Double userPurchaseDays) {
    // This is the only Double in this class, so a fraction such as 0.5 is kept. Every other
    // numeric field here is a Long and holds whole numbers only.
    this.userPurchaseDays = userPurchaseDays;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getUserPurchaseHaveRobberyApp() {
    // Unboxing a null return throws NullPointerException. Compare with Boolean.TRUE.equals(...) to
    // treat an absent value as false.
    return userPurchaseHaveRobberyApp;
  }

  /**
   * @param userPurchaseHaveRobberyApp userPurchaseHaveRobberyApp or {@code null} for none
   */
  public RateRequest setUserPurchaseHaveRobberyApp(java.lang.Boolean userPurchaseHaveRobberyApp) {
    this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
    return this;
  }

  /**
   * Narrows the return type so chaining continues after a generic set. The name is the JSON key,
   * so set("point_id", 7L) writes pointId.
   */
  @Override
  public RateRequest set(String fieldName, Object value) {
    // A key with no @Key field here is stored as an unknown key and still serialized. This class
    // has no point_new_type or point_new_speed_limit field, so set("point_new_type", ...) lands
    // there. A known key given a value of the wrong type, such as an Integer for a Long field, is
    // rejected.
    return (RateRequest) super.set(fieldName, value);
  }

  /**
   * super.clone() returns an object of the same runtime class, so the cast always holds and
   * callers receive a RateRequest directly.
   */
  @Override
  public RateRequest clone() {
    return (RateRequest) super.clone();
  }

}
