/*
 * Holds a JSON request body with device, point id, ride, statistic and user values, each in a
 * private field bound to a snake_case key through @Key. Callers fill it with chained setters or by
 * key name through set, and the Google API client JSON layer reads and writes the fields by
 * reflection. It has the same ride_, statistic_ and user_ keys as AddRequest but no app_ values,
 * and it names a point only by a numeric point_id instead of location, density and rank data.
 * Unset fields stay null, and no call order is required.
 */
package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

@SuppressWarnings("javadoc")
public final class AlertRequest extends GenericJson {
  /**
   * Boxed types keep unset values null, so they are omitted from the serialized body rather than
   * sent as zero or false.
   */
  @Key("day_hour")
  private Long dayHour;
  @Key("device_id")
  private String deviceId;
  @Key("device_manufacturer")
  private String deviceManufacturer;
  @Key("device_model")
  private String deviceModel;
  @Key("device_os")
  private String deviceOs;
  @Key("device_os_version")
  private Long deviceOsVersion;
  @Key("device_tablet")
  private Boolean deviceTablet;
  /**
   * Only a numeric id identifies the point here, so the receiver must already know it.
   */
  @Key("point_id")
  private Long pointId;
  /**
   * ride_ fields cover alerts, country, economies, meters, minutes, speed and speedings for the
   * ride.
   */
  @Key("ride_alerts")
  private Long rideAlerts;
  @Key("ride_country")
  private String rideCountry;
  @Key("ride_economies")
  private Long rideEconomies;
  @Key("ride_meters")
  private Long rideMeters;
  @Key("ride_minutes")
  private Long rideMinutes;
  @Key("ride_speed")
  private Long rideSpeed;
  @Key("ride_speedings")
  private Long rideSpeedings;
  /**
   * statistic_ fields repeat most ride_ counters and add a rides count, with no speed or country.
   */
  @Key("statistic_alerts")
  private Long statisticAlerts;
  @Key("statistic_economies")
  private Long statisticEconomies;
  @Key("statistic_meters")
  private Long statisticMeters;
  @Key("statistic_minutes")
  private Long statisticMinutes;
  @Key("statistic_rides")
  private Long statisticRides;
  @Key("statistic_speedings")
  private Long statisticSpeedings;
  @Key("user_country")
  private String userCountry;
  @Key("user_first_ride")
  private Long userFirstRide;
  @Key("user_id")
  private String userId;
  @Key("user_language")
  private String userLanguage;
  @Key("user_purchase")
  private String userPurchase;
  /**
   * Stored as a double, so fractional values pass through unchanged.
   */
  @Key("user_purchase_days")
  private Double userPurchaseDays;
  @Key("user_purchase_have_robbery_app")
  private Boolean userPurchaseHaveRobberyApp;

  /**
   * Getters return the field as stored; null means it was never set or was missing from parsed
   * JSON.
   */
  public Long getDayHour() {
    return dayHour;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceManufacturer() {
    return deviceManufacturer;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getDeviceOs() {
    return deviceOs;
  }

  public Long getDeviceOsVersion() {
    return deviceOsVersion;
  }

  public Boolean getDeviceTablet() {
    return deviceTablet;
  }

  public Long getPointId() {
    return pointId;
  }

  public Long getRideAlerts() {
    return rideAlerts;
  }

  public String getRideCountry() {
    return rideCountry;
  }

  public Long getRideEconomies() {
    return rideEconomies;
  }

  public Long getRideMeters() {
    return rideMeters;
  }

  public Long getRideMinutes() {
    return rideMinutes;
  }

  public Long getRideSpeed() {
    return rideSpeed;
  }

  public Long getRideSpeedings() {
    return rideSpeedings;
  }

  public Long getStatisticAlerts() {
    return statisticAlerts;
  }

  public Long getStatisticEconomies() {
    return statisticEconomies;
  }

  public Long getStatisticMeters() {
    return statisticMeters;
  }

  public Long getStatisticMinutes() {
    return statisticMinutes;
  }

  public Long getStatisticRides() {
    return statisticRides;
  }

  public Long getStatisticSpeedings() {
    return statisticSpeedings;
  }

  public String getUserCountry() {
    return userCountry;
  }

  public Long getUserFirstRide() {
    return userFirstRide;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserLanguage() {
    return userLanguage;
  }

  public String getUserPurchase() {
    return userPurchase;
  }

  public Double getUserPurchaseDays() {
    return userPurchaseDays;
  }

  public Boolean getUserPurchaseHaveRobberyApp() {
    return userPurchaseHaveRobberyApp;
  }

  /**
   * Each setter stores the value and returns this, for example new
   * AlertRequest().setPointId(42L).setUserId(id).
   */
  public AlertRequest setDayHour(Long dayHour) {
    this.dayHour = dayHour;
    return this;
  }

  public AlertRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public AlertRequest setDeviceManufacturer(String deviceManufacturer) {
    this.deviceManufacturer = deviceManufacturer;
    return this;
  }

  public AlertRequest setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
    return this;
  }

  public AlertRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  public AlertRequest setDeviceOsVersion(Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  public AlertRequest setDeviceTablet(Boolean deviceTablet) {
    this.deviceTablet = deviceTablet;
    return this;
  }

  public AlertRequest setPointId(Long pointId) {
    this.pointId = pointId;
    return this;
  }

  public AlertRequest setRideAlerts(Long rideAlerts) {
    this.rideAlerts = rideAlerts;
    return this;
  }

  public AlertRequest setRideCountry(String rideCountry) {
    this.rideCountry = rideCountry;
    return this;
  }

  public AlertRequest setRideEconomies(Long rideEconomies) {
    this.rideEconomies = rideEconomies;
    return this;
  }

  public AlertRequest setRideMeters(Long rideMeters) {
    this.rideMeters = rideMeters;
    return this;
  }

  public AlertRequest setRideMinutes(Long rideMinutes) {
    this.rideMinutes = rideMinutes;
    return this;
  }

  public AlertRequest setRideSpeed(Long rideSpeed) {
    this.rideSpeed = rideSpeed;
    return this;
  }

  public AlertRequest setRideSpeedings(Long rideSpeedings) {
    this.rideSpeedings = rideSpeedings;
    return this;
  }

  public AlertRequest setStatisticAlerts(Long statisticAlerts) {
    this.statisticAlerts = statisticAlerts;
    return this;
  }

  public AlertRequest setStatisticEconomies(Long statisticEconomies) {
    this.statisticEconomies = statisticEconomies;
    return this;
  }

  public AlertRequest setStatisticMeters(Long statisticMeters) {
    this.statisticMeters = statisticMeters;
    return this;
  }

  public AlertRequest setStatisticMinutes(Long statisticMinutes) {
    this.statisticMinutes = statisticMinutes;
    return this;
  }

  public AlertRequest setStatisticRides(Long statisticRides) {
    this.statisticRides = statisticRides;
    return this;
  }

  public AlertRequest setStatisticSpeedings(Long statisticSpeedings) {
    this.statisticSpeedings = statisticSpeedings;
    return this;
  }

  public AlertRequest setUserCountry(String userCountry) {
    this.userCountry = userCountry;
    return this;
  }

  public AlertRequest setUserFirstRide(Long userFirstRide) {
    this.userFirstRide = userFirstRide;
    return this;
  }

  public AlertRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public AlertRequest setUserLanguage(String userLanguage) {
    this.userLanguage = userLanguage;
    return this;
  }

  public AlertRequest setUserPurchase(String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  public AlertRequest setUserPurchaseDays(Double userPurchaseDays) {
    this.userPurchaseDays = userPurchaseDays;
    return this;
  }

  public AlertRequest setUserPurchaseHaveRobberyApp(Boolean userPurchaseHaveRobberyApp) {
    this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
    return this;
  }

  @Override
  public AlertRequest set(String fieldName, Object value) {
    return (AlertRequest) super.set(fieldName, value);
  }

  /**
   * Copies through GenericJson's clone and narrows the result back to AlertRequest.
   */
  @Override
  public AlertRequest clone() {
    return (AlertRequest) super.clone();
  }

}
