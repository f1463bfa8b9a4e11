package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for ReferralStatusRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ReferralStatusRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("advertising_id")
  private java.lang.String advertisingId;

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
  @Key("need_display_type")
  private java.lang.Boolean needDisplayType;

  /**
   * The value may be {@code null}.
   */
  @Key("promo_code")
  private java.lang.String promoCode;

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
    return advertisingId;
  }

  /**
   * @param advertisingId advertisingId or {@code null} for none
   */
  public ReferralStatusRequest setAdvertisingId(java.lang.String advertisingId) {
    this.advertisingId = advertisingId;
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
  public ReferralStatusRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getAppsFlyerId() {
    // The key is "appsflyer_id", all lowercase; only that spelling reaches this field through
    // set().
    return appsFlyerId;
  }

  /**
   * @param appsFlyerId appsFlyerId or {@code null} for none
   */
  public ReferralStatusRequest setAppsFlyerId(java.lang.String appsFlyerId) {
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
  public ReferralStatusRequest setDeviceId(java.lang.String deviceId) {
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
  public ReferralStatusRequest setDeviceManufacturer(java.lang.String deviceManufacturer) {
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
  public ReferralStatusRequest setDeviceModel(java.lang.String deviceModel) {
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
  public ReferralStatusRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDeviceOsVersion() {
    // deviceOsVersion is a Long, so it can hold only a whole number.
    return deviceOsVersion;
  }

  /**
   * @param deviceOsVersion deviceOsVersion or {@code null} for none
   */
  public ReferralStatusRequest setDeviceOsVersion(java.lang.Long deviceOsVersion) {
    this.deviceOsVersion = deviceOsVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getDeviceTablet() {
    // deviceTablet has three states. Null omits "device_tablet" from the JSON, while false sends
    // an explicit false.
    return deviceTablet;
  }

  /**
   * @param deviceTablet deviceTablet or {@code null} for none
   */
  public ReferralStatusRequest setDeviceTablet(java.lang.Boolean deviceTablet) {
    this.deviceTablet = deviceTablet;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getNeedDisplayType() {
    // needDisplayType has three states as well. Null leaves "need_display_type" out of the body
    // entirely, which differs from sending false.
    return needDisplayType;
  }

  /**
   * @param needDisplayType needDisplayType or {@code null} for none
   */
  public ReferralStatusRequest setNeedDisplayType(java.lang.Boolean needDisplayType) {
    this.needDisplayType = needDisplayType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPromoCode() {
    // This request uses the key "promo_code", unlike ReferralActivateRequest, which sends
    // "invite_promo_code".
    return promoCode;
  }

  /**
   * @param promoCode promoCode or {@code null} for none
   */
  public ReferralStatusRequest setPromoCode(java.lang.String promoCode) {
    this.promoCode = promoCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getTimeZone() {
    return timeZone;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public ReferralStatusRequest setTimeZone(java.lang.Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getToken() {
    // token and the other identifiers are separate keys; none is derived from another in this
    // class.
    return token;
  }

  /**
   * @param token token or {@code null} for none
   */
  public ReferralStatusRequest setToken(java.lang.String token) {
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
  public ReferralStatusRequest setUserCountry(java.lang.String userCountry) {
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
  public ReferralStatusRequest setUserId(java.lang.String userId) {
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
  public ReferralStatusRequest setUserLanguage(java.lang.String userLanguage) {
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
  public ReferralStatusRequest setUserPurchase(java.lang.String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  @Override
  public ReferralStatusRequest set(String fieldName, Object value) {
    // The fieldName must be the JSON key, e.g. "need_display_type" or "user_country"; any other
    // name is stored as an unknown key and sent as well. The cast keeps the chained setter calls
    // typed as ReferralStatusRequest.
    return (ReferralStatusRequest) super.set(fieldName, value);
  }

  @Override
  public ReferralStatusRequest clone() {
    // The cast holds because cloning keeps the runtime class; the copy can be changed without
    // touching this request.
    return (ReferralStatusRequest) super.clone();
  }

}
