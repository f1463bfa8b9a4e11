package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for SetInsuranceRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class SetInsuranceRequest extends GenericJson {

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
  @Key("push_enabled")
  private Boolean pushEnabled;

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
  public Boolean getPushEnabled() {
    // The value is a boxed Boolean, so a missing "push_enabled" reads as null, not false. Callers
    // that unbox it must check for null first.
    return pushEnabled;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimeZone() {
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
  public SetInsuranceRequest setAppVersion(Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public SetInsuranceRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @param deviceOs deviceOs or {@code null} for none
   */
  public SetInsuranceRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @param pushEnabled pushEnabled or {@code null} for none
   */
  public SetInsuranceRequest setPushEnabled(Boolean pushEnabled) {
    // Returns this for chaining. Null drops the key from the JSON sent.
    this.pushEnabled = pushEnabled;
    return this;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public SetInsuranceRequest setTimeZone(Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @param token token or {@code null} for none
   */
  public SetInsuranceRequest setToken(String token) {
    this.token = token;
    return this;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public SetInsuranceRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * Overridden only to narrow the return type for chaining. "push_enabled" fills the Boolean
   * field, while an unknown name is kept as an extra JSON key rather than rejected.
   */
  @Override
  public SetInsuranceRequest set(String fieldName, Object value) {
    return (SetInsuranceRequest) super.set(fieldName, value);
  }

  /**
   * The cast holds because the copy keeps this object's runtime class.
   */
  @Override
  public SetInsuranceRequest clone() {
    return (SetInsuranceRequest) super.clone();
  }

}
