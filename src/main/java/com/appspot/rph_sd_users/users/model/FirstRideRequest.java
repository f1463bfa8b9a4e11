package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for FirstRideRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class FirstRideRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private java.lang.Long appVersion;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Long datetime;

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
   * @return value or {@code null} for none
   */
  public java.lang.Long getAppVersion() {
    // A null appVersion is left out of the serialized JSON, so the server sees no "app_version"
    // key at all rather than a zero.
    return appVersion;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public FirstRideRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getDatetime() {
    return datetime;
  }

  /**
   * @param datetime datetime or {@code null} for none
   */
  public FirstRideRequest setDatetime(java.lang.Long datetime) {
    // The datetime value is sent exactly as given; no unit or time-zone conversion is applied
    // here.
    this.datetime = datetime;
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
  public FirstRideRequest setDeviceId(java.lang.String deviceId) {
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
  public FirstRideRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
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
  public FirstRideRequest setTimeZone(java.lang.Long timeZone) {
    // The timeZone value is sent exactly as given, separate from datetime; neither field adjusts
    // the other.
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
  public FirstRideRequest setToken(java.lang.String token) {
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
  public FirstRideRequest setUserId(java.lang.String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * The fieldName must be the JSON key, e.g. "user_id", to reach the userId field; a Java name
   * such as "userId" is kept as an extra unknown key and serialized next to it. The cast narrows
   * the return type so chained setter calls keep this type.
   */
  @Override
  public FirstRideRequest set(String fieldName, Object value) {
    return (FirstRideRequest) super.set(fieldName, value);
  }

  @Override
  public FirstRideRequest clone() {
    // The cast holds because cloning keeps the runtime class. The clone is a separate object, so
    // setting a field on it does not change this request.
    return (FirstRideRequest) super.clone();
  }

}
