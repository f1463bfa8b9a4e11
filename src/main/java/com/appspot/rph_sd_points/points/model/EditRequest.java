package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for EditRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */
public final class EditRequest extends GenericJson {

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
  @Key("point_new_speed_limit")
  private java.lang.Long pointNewSpeedLimit;

  /**
   * The value may be {@code null}.
   */
  @Key("point_new_type")
  private java.lang.String pointNewType;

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
  public java.lang.Long getDayHour() {
    // Returns null when the key was never set or a parsed body lacked it. Check before unboxing,
    // because long h = getDayHour() throws NullPointerException on null.
    return dayHour;
  }

  /**
   * @param dayHour dayHour or {@code null} for none
   */
  public EditRequest setDayHour(java.lang.Long dayHour) {
    // A boxed Long keeps null apart from 0. With null the day_hour key is left out of the
    // serialized JSON, while 0L is written as 0.
    this.dayHour = dayHour;
    // Returning this lets calls chain, e.g. new
    // EditRequest().setPointId(42L).setPointNewSpeedLimit(50L). A later call on the same field
    // replaces the earlier value.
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
  public EditRequest setDeviceId(java.lang.String deviceId) {
    // Stored as given. Nothing in this class trims, checks or limits strings, so "" and
    // whitespace-only values are sent as they are.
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
  public EditRequest setDeviceManufacturer(java.lang.String deviceManufacturer) {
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
  public EditRequest setDeviceModel(java.lang.String deviceModel) {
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
  public EditRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDeviceOsVersion() {
    return deviceOsVersion;
  }

  /**
   * @param deviceOsVersion deviceOsVersion or {@code null} for none
   */
  public EditRequest setDeviceOsVersion(java.lang.Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getDeviceTablet() {
    // Three states: TRUE, FALSE and null. if (getDeviceTablet()) throws NullPointerException on
    // null, whereas Boolean.TRUE.equals(getDeviceTablet()) treats null as false.
    return deviceTablet;
  }

  /**
   * @param deviceTablet deviceTablet or {@code null} for none
   */
  public EditRequest setDeviceTablet(java.lang.Boolean deviceTablet) {
    // A primitive false autoboxes to Boolean.FALSE and is sent as false. Only null drops the
    // device_tablet key.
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
  public EditRequest setPointId(java.lang.Long pointId) {
    // Takes a Long, so an int argument does not compile: setPointId(42) fails and setPointId(42L)
    // works. Values beyond the int range, such as 3000000000L, fit.
    this.pointId = pointId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getPointNewSpeedLimit() {
    return pointNewSpeedLimit;
  }

  /**
   * @param pointNewSpeedLimit pointNewSpeedLimit or {@code null} for none
   */
  public EditRequest setPointNewSpeedLimit(java.lang.Long pointNewSpeedLimit) {
    // Whole numbers only. A computed double such as 49.6 has to be converted to a long by the
    // caller first; Math.round(49.6) gives 50.
    this.pointNewSpeedLimit = pointNewSpeedLimit;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPointNewType() {
    return pointNewType;
  }

  /**
   * @param pointNewType pointNewType or {@code null} for none
   */
  public EditRequest setPointNewType(java.lang.String pointNewType) {
    // Written to JSON as given. An empty string still sends the point_new_type key with "", unlike
    // null, which omits it.
    this.pointNewType = pointNewType;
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
  public EditRequest setRideAlerts(java.lang.Long rideAlerts) {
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
  public EditRequest setRideCountry(java.lang.String rideCountry) {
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
  public EditRequest setRideEconomies(java.lang.Long rideEconomies) {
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
  public EditRequest setRideMeters(java.lang.Long rideMeters) {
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
  public EditRequest setRideMinutes(java.lang.Long rideMinutes) {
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
  public EditRequest setRideSpeed(java.lang.Long rideSpeed) {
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
  public EditRequest setRideSpeedings(java.lang.Long rideSpeedings) {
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
  public EditRequest setStatisticAlerts(java.lang.Long statisticAlerts) {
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
  public EditRequest setStatisticEconomies(java.lang.Long statisticEconomies) {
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
  public EditRequest setStatisticMeters(java.lang.Long statisticMeters) {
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
  public EditRequest setStatisticMinutes(java.lang.Long statisticMinutes) {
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
  public EditRequest setStatisticRides(java.lang.Long statisticRides) {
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
  public EditRequest setStatisticSpeedings(java.lang.Long statisticSpeedings) {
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
  public EditRequest setUserCountry(java.lang.String userCountry) {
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
  public EditRequest setUserFirstRide(java.lang.Long userFirstRide) {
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
  public EditRequest setUserId(java.lang.String userId) {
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
  public EditRequest setUserLanguage(java.lang.String userLanguage) {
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
  public EditRequest setUserPurchase(java.lang.String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Double getUserPurchaseDays() {
    // Unboxing a null Double throws NullPointerException, so check for null before arithmetic such
    // as getUserPurchaseDays() * 24.
    return userPurchaseDays;
  }

  /**
   * @param userPurchaseDays userPurchaseDays or {@code null} for none
   */
  public EditRequest setUserPurchaseDays(java.lang.Double userPurchaseDays) {
    // This is the only floating-point field in this class. A value such as 1.5 survives, whereas
    // the Long fields hold whole numbers only.
    this.userPurchaseDays = userPurchaseDays;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getUserPurchaseHaveRobberyApp() {
    return userPurchaseHaveRobberyApp;
  }

  /**
   * @param userPurchaseHaveRobberyApp userPurchaseHaveRobberyApp or {@code null} for none
   */
  public EditRequest setUserPurchaseHaveRobberyApp(java.lang.Boolean userPurchaseHaveRobberyApp) {
    // Follows the same three-state Boolean rule as deviceTablet. With null, no
    // user_purchase_have_robbery_app key is sent at all.
    this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
    return this;
  }

  /**
   * Overridden only to narrow the return type so chaining continues, e.g. set("day_hour",
   * 13L).setPointId(42L). The name is the JSON key, not the Java field name.
   */
  @Override
  public EditRequest set(String fieldName, Object value) {
    // A name matching an @Key value writes that field, and the value must fit the field's type.
    // set("day_hour", 13) passes an Integer into a Long field and is rejected. Any other name is
    // kept as an unknown key and serialized with the rest.
    return (EditRequest) super.set(fieldName, value);
  }

  /**
   * super.clone() returns an object of this runtime class, so the cast always holds. The override
   * lets callers get an EditRequest without casting.
   */
  @Override
  public EditRequest clone() {
    return (EditRequest) super.clone();
  }

}
