package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for SetKnownFinesRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class SetKnownFinesRequest extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("app_version")
  private Long appVersion;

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
  @Key("fines_by_docs")
  private String finesByDocs;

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
  public String getFinesByDocs() {
    // Carried as a plain String under "fines_by_docs". Nothing here parses or checks its contents.
    return finesByDocs;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimeZone() {
    // The boxed Long lets an absent "time_zone" stay null instead of zero.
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
  public SetKnownFinesRequest setAppVersion(Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public SetKnownFinesRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @param deviceOs deviceOs or {@code null} for none
   */
  public SetKnownFinesRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @param finesByDocs finesByDocs or {@code null} for none
   */
  public SetKnownFinesRequest setFinesByDocs(String finesByDocs) {
    // Returns this so calls can chain. Null leaves "fines_by_docs" out of the JSON sent.
    this.finesByDocs = finesByDocs;
    return this;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public SetKnownFinesRequest setTimeZone(Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @param token token or {@code null} for none
   */
  public SetKnownFinesRequest setToken(String token) {
    this.token = token;
    return this;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public SetKnownFinesRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public SetKnownFinesRequest set(String fieldName, Object value) {
    return (SetKnownFinesRequest) super.set(fieldName, value);
  }

  /**
   * The cast holds because the copy keeps this object's runtime class.
   */
  @Override
  public SetKnownFinesRequest clone() {
    return (SetKnownFinesRequest) super.clone();
  }

}
