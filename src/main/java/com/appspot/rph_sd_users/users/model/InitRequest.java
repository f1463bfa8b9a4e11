package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for InitRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class InitRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("advertising_id")
  private java.lang.String advertisingId;

  /**
   * The value may be {@code null}.
   */
  @Key("app_variation")
  private java.lang.String appVariation;

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private java.lang.Long appVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("appsflyer_id")
  private java.lang.String appsFlyerId;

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
  @Key("push_token")
  private java.lang.String pushToken;

  /**
   * The value may be {@code null}.
   */
  @Key("time_zone")
  private java.lang.Long timeZone;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String token;

  /**
   * The value may be {@code null}.
   */
  @Key("user_country")
  private java.lang.String userCountry;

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
   * @return value or {@code null} for none
   */
  public java.lang.String getAdvertisingId() {
    // The Java names of the advertising and AppsFlyer IDs differ from their wire keys;
    // "appsflyer_id" is all lowercase, and set() needs that spelling.
    return advertisingId;
  }

  /**
   * @param advertisingId advertisingId or {@code null} for none
   */
  public InitRequest setAdvertisingId(java.lang.String advertisingId) {
    this.advertisingId = advertisingId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getAppVariation() {
    return appVariation;
  }

  /**
   * @param appVariation appVariation or {@code null} for none
   */
  public InitRequest setAppVariation(java.lang.String appVariation) {
    this.appVariation = appVariation;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getAppVersion() {
    return appVersion;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public InitRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getAppsFlyerId() {
    // The key is "appsflyer_id", not "appsFlyerId"; only the lowercase key reaches this field
    // through set().
    return appsFlyerId;
  }

  /**
   * @param appsFlyerId appsFlyerId or {@code null} for none
   */
  public InitRequest setAppsFlyerId(java.lang.String appsFlyerId) {
    this.appsFlyerId = appsFlyerId;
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
  public InitRequest setDeviceId(java.lang.String deviceId) {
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
  public InitRequest setDeviceManufacturer(java.lang.String deviceManufacturer) {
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
  public InitRequest setDeviceModel(java.lang.String deviceModel) {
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
  public InitRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDeviceOsVersion() {
    // deviceOsVersion is a Long, so it can hold only a whole number; a dotted version string does
    // not fit this field.
    return deviceOsVersion;
  }

  /**
   * @param deviceOsVersion deviceOsVersion or {@code null} for none
   */
  public InitRequest setDeviceOsVersion(java.lang.Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getDeviceTablet() {
    // This Boolean has three states. Null leaves "device_tablet" out of the JSON, while false
    // sends an explicit false.
    return deviceTablet;
  }

  /**
   * @param deviceTablet deviceTablet or {@code null} for none
   */
  public InitRequest setDeviceTablet(java.lang.Boolean deviceTablet) {
    this.deviceTablet = deviceTablet;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPushToken() {
    // pushToken and token are separate keys ("push_token" and "token"), and setting one never
    // fills the other.
    return pushToken;
  }

  /**
   * @param pushToken pushToken or {@code null} for none
   */
  public InitRequest setPushToken(java.lang.String pushToken) {
    this.pushToken = pushToken;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeZone() {
    // timeZone is a Long, so it can hold only a whole number.
    return timeZone;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public InitRequest setTimeZone(java.lang.Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getToken() {
    return token;
  }

  /**
   * @param token token or {@code null} for none
   */
  public InitRequest setToken(java.lang.String token) {
    this.token = token;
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
  public InitRequest setUserCountry(java.lang.String userCountry) {
    this.userCountry = userCountry;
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
  public InitRequest setUserId(java.lang.String userId) {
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
  public InitRequest setUserLanguage(java.lang.String userLanguage) {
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
  public InitRequest setUserPurchase(java.lang.String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  /**
   * The fieldName must be the JSON key, e.g. "device_os_version" or "user_language". A Java field
   * name becomes an extra unknown key instead, and the value must match the field's declared type.
   * The cast keeps the chained setter calls typed as InitRequest.
   */
  @Override
  public InitRequest set(String fieldName, Object value) {
    return (InitRequest) super.set(fieldName, value);
  }

  @Override
  public InitRequest clone() {
    // The cast holds because cloning keeps the runtime class; the copy can be changed without
    // touching this request.
    return (InitRequest) super.clone();
  }

}
