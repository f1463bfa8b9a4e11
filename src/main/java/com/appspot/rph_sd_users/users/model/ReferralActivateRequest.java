package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for ReferralActivateRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ReferralActivateRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private java.lang.Long appVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("device_id")
  private java.lang.String deviceId;

  /**
   * The value may be {@code null}.
   */
  @Key("device_os")
  private java.lang.String deviceOs;

  /**
   * The value may be {@code null}.
   */
  @Key("have_ride")
  private java.lang.Boolean haveRide;

  /**
   * The value may be {@code null}.
   */
  @Key("invite_promo_code")
  private java.lang.String invitePromoCode;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String status;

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
  @Key("user_id")
  private java.lang.String userId;

  /**
   * The value may be {@code null}.
   */
  @Key("user_purchase")
  private java.lang.String userPurchase;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getAppVersion() {
    return appVersion;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public ReferralActivateRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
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
  public ReferralActivateRequest setDeviceId(java.lang.String deviceId) {
    this.deviceId = deviceId;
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
  public ReferralActivateRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getHaveRide() {
    // haveRide has three states. Null omits "have_ride" from the JSON, while false sends an
    // explicit false.
    return haveRide;
  }

  /**
   * @param haveRide haveRide or {@code null} for none
   */
  public ReferralActivateRequest setHaveRide(java.lang.Boolean haveRide) {
    this.haveRide = haveRide;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getInvitePromoCode() {
    // The wire key is "invite_promo_code", which is separate from any "promo_code" key used in
    // other requests.
    return invitePromoCode;
  }

  /**
   * @param invitePromoCode invitePromoCode or {@code null} for none
   */
  public ReferralActivateRequest setInvitePromoCode(java.lang.String invitePromoCode) {
    this.invitePromoCode = invitePromoCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getStatus() {
    // status is a free-form String; no set of allowed values is enforced in this class.
    return status;
  }

  /**
   * @param status status or {@code null} for none
   */
  public ReferralActivateRequest setStatus(java.lang.String status) {
    this.status = status;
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
  public ReferralActivateRequest setTimeZone(java.lang.Long timeZone) {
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
  public ReferralActivateRequest setToken(java.lang.String token) {
    this.token = token;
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
  public ReferralActivateRequest setUserId(java.lang.String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getUserPurchase() {
    // userPurchase is a String, sent as given under "user_purchase".
    return userPurchase;
  }

  /**
   * @param userPurchase userPurchase or {@code null} for none
   */
  public ReferralActivateRequest setUserPurchase(java.lang.String userPurchase) {
    this.userPurchase = userPurchase;
    return this;
  }

  @Override
  public ReferralActivateRequest set(String fieldName, Object value) {
    // The fieldName must be the JSON key, e.g. "have_ride" or "invite_promo_code"; a Java field
    // name is stored as an unknown key instead. The cast keeps the chained setter calls typed as
    // ReferralActivateRequest.
    return (ReferralActivateRequest) super.set(fieldName, value);
  }

  @Override
  public ReferralActivateRequest clone() {
    // The cast holds because cloning keeps the runtime class.
    return (ReferralActivateRequest) super.clone();
  }

}
