/*
 * Holds a JSON request body of app, device, point, ride, statistic and user values, each in a
 * private field tied to a snake_case JSON key. Callers fill it with chained setters or by key name
 * through set, and the Google API client JSON layer reads and writes the fields by reflection
 * through the @Key annotations. No call order is required, and a field that was never set stays
 * null. Besides these fields, the object holds only whatever extra keys GenericJson keeps, and
 * clone returns a copy typed as AddRequest.
 */
package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

@SuppressWarnings("javadoc")
public final class AddRequest extends GenericJson {
  /**
   * Every field uses a boxed type, so an unset value stays null and is left out of the serialized
   * body instead of being written as 0 or false.
   */
  @Key("app_design")
  private Long appDesign;
  @Key("app_version")
  private Long appVersion;
  /**
   * Stored as a whole number exactly as the caller gives it; no range check happens here.
   */
  @Key("day_hour")
  private Long dayHour;
  /**
   * deviceOsVersion below is numeric while deviceOs is free text, so the two are set separately.
   */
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
   * pointAngle, pointDirection and pointRank are fractional doubles; the other point_ values are
   * whole numbers or text.
   */
  @Key("point_angle")
  private Double pointAngle;
  /**
   * The four density values form two pairs, an overall value and a same_azimuth value, one pair
   * for ambush and one for fixed.
   */
  @Key("point_density_ambush")
  private Long pointDensityAmbush;
  @Key("point_density_ambush_same_azimuth")
  private Long pointDensityAmbushSameAzimuth;
  @Key("point_density_fixed")
  private Long pointDensityFixed;
  @Key("point_density_fixed_same_azimuth")
  private Long pointDensityFixedSameAzimuth;
  @Key("point_direction")
  private Double pointDirection;
  @Key("point_distance")
  private Long pointDistance;
  /**
   * Holds a GeoPtMessage object nested under the point_location key rather than separate numeric
   * fields.
   */
  @Key("point_location")
  private GeoPtMessage pointLocation;
  @Key("point_meters_to_nearest")
  private Long pointMetersToNearest;
  @Key("point_rank")
  private Double pointRank;
  @Key("point_speed_limit")
  private Long pointSpeedLimit;
  @Key("point_type")
  private String pointType;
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
   * statistic_ fields repeat the alerts, economies, meters, minutes and speedings values and add a
   * rides count, with no ride_speed or country counterpart.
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
  /**
   * userPurchaseDays below is a double, so fractional values pass through unchanged.
   */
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
  @Key("user_purchase_days")
  private Double userPurchaseDays;
  @Key("user_purchase_have_robbery_app")
  private Boolean userPurchaseHaveRobberyApp;

  /**
   * Each getter returns the stored field as is, so null means the value was never set or was
   * absent from parsed JSON.
   */
  public Long getAppDesign() {
    return appDesign;
  }

  public Long getAppVersion() {
    return appVersion;
  }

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

  public Double getPointAngle() {
    return pointAngle;
  }

  public Long getPointDensityAmbush() {
    return pointDensityAmbush;
  }

  public Long getPointDensityAmbushSameAzimuth() {
    return pointDensityAmbushSameAzimuth;
  }

  public Long getPointDensityFixed() {
    return pointDensityFixed;
  }

  public Long getPointDensityFixedSameAzimuth() {
    return pointDensityFixedSameAzimuth;
  }

  public Double getPointDirection() {
    return pointDirection;
  }

  public Long getPointDistance() {
    return pointDistance;
  }

  /**
   * Returns the held object itself, not a copy, so changes made to it show up in this request.
   */
  public GeoPtMessage getPointLocation() {
    return pointLocation;
  }

  public Long getPointMetersToNearest() {
    return pointMetersToNearest;
  }

  public Double getPointRank() {
    return pointRank;
  }

  public Long getPointSpeedLimit() {
    return pointSpeedLimit;
  }

  public String getPointType() {
    return pointType;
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
   * Each setter stores the value and returns this, so a body can be built in one expression, for
   * example new AddRequest().setUserId(id).setRideMeters(1200L).
   */
  public AddRequest setAppDesign(Long appDesign) {
    this.appDesign = appDesign;
    return this;
  }

  public AddRequest setAppVersion(Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public AddRequest setDayHour(Long dayHour) {
    this.dayHour = dayHour;
    return this;
  }

  public AddRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public AddRequest setDeviceManufacturer(String deviceManufacturer) {
    this.deviceManufacturer = deviceManufacturer;
    return this;
  }

  public AddRequest setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
    return this;
  }

  public AddRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  public AddRequest setDeviceOsVersion(Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  public AddRequest setDeviceTablet(Boolean deviceTablet) {
    this.deviceTablet = deviceTablet;
    return this;
  }

  public AddRequest setPointAngle(Double pointAngle) {
    this.pointAngle = pointAngle;
    return this;
  }

  public AddRequest setPointDensityAmbush(Long pointDensityAmbush) {
    this.pointDensityAmbush = pointDensityAmbush;
    return this;
  }

  public AddRequest setPointDensityAmbushSameAzimuth(Long pointDensityAmbushSameAzimuth) {
    this.pointDensityAmbushSameAzimuth = pointDensityAmbushSameAzimuth;
    return this;
  }

  public AddRequest setPointDensityFixed(Long pointDensityFixed) {
    this.pointDensityFixed = pointDensityFixed;
    return this;
  }

  public AddRequest setPointDensityFixedSameAzimuth(Long pointDensityFixedSameAzimuth) {
    this.pointDensityFixedSameAzimuth = pointDensityFixedSameAzimuth;
    return this;
  }

  public AddRequest setPointDirection(Double pointDirection) {
    this.pointDirection = pointDirection;
    return this;
  }

  public AddRequest setPointDistance(Long pointDistance) {
    this.pointDistance = pointDistance;
    return this;
  }

  /**
   * Only the reference is stored, so the caller and this request share the same GeoPtMessage.
   */
  public AddRequest setPointLocation(GeoPtMessage pointLocation) {
    this.pointLocation = pointLocation;
    return this;
  }

  public AddRequest setPointMetersToNearest(Long pointMetersToNearest) {
    this.pointMetersToNearest = pointMetersToNearest;
    return this;
  }

  public AddRequest setPointRank(Double pointRank) {
    this.pointRank = pointRank;
    return this;
  }

  public AddRequest setPointSpeedLimit(Long pointSpeedLimit) {
    this.pointSpeedLimit = pointSpeedLimit;
    return this;
  }

  public AddRequest setPointType(String pointType) {
    this.pointType = pointType;
    return this;
  }

  public AddRequest setRideAlerts(Long rideAlerts) {
    this.rideAlerts = rideAlerts;
    return this;
  }

  public AddRequest setRideCountry(String rideCountry) {
    this.rideCountry = rideCountry;
    return this;
  }

  public AddRequest setRideEconomies(Long rideEconomies) {
    this.rideEconomies = rideEconomies;
    return this;
  }

  public AddRequest setRideMeters(Long rideMeters) {
    this.rideMeters = rideMeters;
    return this;
  }

  public AddRequest setRideMinutes(Long rideMinutes) {
    this.rideMinutes = rideMinutes;
    return this;
  }

  public AddRequest setRideSpeed(Long rideSpeed) {
    this.rideSpeed = rideSpeed;
    return this;
  }

  public AddRequest setRideSpeedings(Long rideSpeedings) {
    this.rideSpeedings = rideSpeedings;
    return this;
  }

  public AddRequest setStatisticAlerts(Long statisticAlerts) {
    this.statisticAlerts = statisticAlerts;
    return this;
  }

  public AddRequest setStatisticEconomies(Long statisticEconomies) {
    this.statisticEconomies = statisticEconomies;
    return this;
  }

  public AddRequest setStatisticMeters(Long statisticMeters) {
    this.statisticMeters = statisticMeters;
    return this;
  }

  public AddRequest setStatisticMinutes(Long statisticMinutes) {
    this.statisticMinutes = statisticMinutes;
    return this;
  }

  public AddRequest setStatisticRides(Long statisticRides) {
    this.statisticRides = statisticRides;
    return this;
  }

  public AddRequest setStatisticSpeedings(Long statisticSpeedings) {
    this.statisticSpeedings = statisticSpeedings;
    return this;
  }

  public AddRequest setUserCountry(String userCountry) {
    this.userCountry = userCountry;
    return this;
  }

  public AddRequest setUserFirstRide(Long userFirstRide) {
    this.userFirstRide = userFirstRide;
    return this;
  }

  public AddRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public AddRequest setUserLanguage(String userLanguage) {
    this.userLanguage = userLanguage;
    return this;
  }

  public AddRequest setUserPurchase(String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  public AddRequest setUserPurchaseDays(Double userPurchaseDays) {
    this.userPurchaseDays = userPurchaseDays;
    return this;
  }

  public AddRequest setUserPurchaseHaveRobberyApp(Boolean userPurchaseHaveRobberyApp) {
    this.userPurchaseHaveRobberyApp = userPurchaseHaveRobberyApp;
    return this;
  }

  @Override
  public AddRequest set(String fieldName, Object value) {
    return (AddRequest) super.set(fieldName, value);
  }

  /**
   * Copies through GenericJson's clone; the cast is needed because the superclass returns its own
   * type.
   */
  @Override
  public AddRequest clone() {
    return (AddRequest) super.clone();
  }

}
