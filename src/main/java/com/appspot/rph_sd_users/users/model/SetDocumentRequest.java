package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for SetDocumentRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class SetDocumentRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private Long appVersion;

  /**
   * The value may be {@code null}.
   */
  @Key("car_number")
  private String carNumber;

  /**
   * The value may be {@code null}.
   */
  @Key("device_id")
  private String deviceId;

  /**
   * The value may be {@code null}.
   */
  @Key("device_os")
  private String deviceOs;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String number;

  /**
   * The value may be {@code null}.
   */
  @Key("time_zone")
  private Long timeZone;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String token;

  /**
   * The value may be {@code null}.
   */
  @Key("user_id")
  private String userId;

  /**
   * @return value or {@code null} for none
   */
  public Long getAppVersion() {
    return appVersion;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getCarNumber() {
    // Returns whatever was parsed or set, with no trimming or format check here.
    return carNumber;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceId() {
    return deviceId;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getDeviceOs() {
    return deviceOs;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNumber() {
    return number;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimeZone() {
    // Read from the JSON name "time_zone". The boxed Long lets an absent value stay null instead
    // of turning into zero.
    return timeZone;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getToken() {
    return token;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUserId() {
    return userId;
  }

  /**
   * @param appVersion appVersion or {@code null} for none
   */
  public SetDocumentRequest setAppVersion(Long appVersion) {
    // Setters return this so a request can be built in one chain. Passing null leaves the key out
    // of the JSON that is sent.
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @param carNumber carNumber or {@code null} for none
   */
  public SetDocumentRequest setCarNumber(String carNumber) {
    this.carNumber = carNumber;
    return this;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public SetDocumentRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @param deviceOs deviceOs or {@code null} for none
   */
  public SetDocumentRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @param name name or {@code null} for none
   */
  public SetDocumentRequest setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * @param number number or {@code null} for none
   */
  public SetDocumentRequest setNumber(String number) {
    this.number = number;
    return this;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public SetDocumentRequest setTimeZone(Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @param token token or {@code null} for none
   */
  public SetDocumentRequest setToken(String token) {
    this.token = token;
    return this;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public SetDocumentRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public SetDocumentRequest set(String fieldName, Object value) {
    return (SetDocumentRequest) super.set(fieldName, value);
  }

  /**
   * Narrows the return type for callers. The cast holds because the copy has the runtime class of
   * this object.
   */
  @Override
  public SetDocumentRequest clone() {
    return (SetDocumentRequest) super.clone();
  }

}
