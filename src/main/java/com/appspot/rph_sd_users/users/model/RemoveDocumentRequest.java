package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for RemoveDocumentRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RemoveDocumentRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private java.lang.Long appVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("car_number")
  private java.lang.String carNumber;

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
  @Key
  private java.lang.String number;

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
    return appVersion;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public RemoveDocumentRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getCarNumber() {
    // carNumber ("car_number") and number ("number") are separate keys, and setting one leaves the
    // other unchanged.
    return carNumber;
  }

  /**
   * @param carNumber carNumber or {@code null} for none
   */
  public RemoveDocumentRequest setCarNumber(java.lang.String carNumber) {
    this.carNumber = carNumber;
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
  public RemoveDocumentRequest setDeviceId(java.lang.String deviceId) {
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
  public RemoveDocumentRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getNumber() {
    // number is a String, so leading zeros and non-digit characters are sent as given.
    return number;
  }

  /**
   * @param number number or {@code null} for none
   */
  public RemoveDocumentRequest setNumber(java.lang.String number) {
    this.number = number;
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
  public RemoveDocumentRequest setTimeZone(java.lang.Long timeZone) {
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
  public RemoveDocumentRequest setToken(java.lang.String token) {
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
  public RemoveDocumentRequest setUserId(java.lang.String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public RemoveDocumentRequest set(String fieldName, Object value) {
    // The fieldName must be the JSON key, e.g. "car_number" rather than "carNumber"; other names
    // become unknown keys. The cast keeps the chained setter calls typed as RemoveDocumentRequest.
    return (RemoveDocumentRequest) super.set(fieldName, value);
  }

  @Override
  public RemoveDocumentRequest clone() {
    // The cast holds because cloning keeps the runtime class.
    return (RemoveDocumentRequest) super.clone();
  }

}
