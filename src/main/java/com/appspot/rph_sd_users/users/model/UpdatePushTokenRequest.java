package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for UpdatePushTokenRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */

@SuppressWarnings("javadoc")
public final class UpdatePushTokenRequest extends GenericJson {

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
  @Key("push_token")
  private String pushToken;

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
  public String getPushToken() {
    // Kept apart from token, which maps to the JSON name "token"; pushToken maps to "push_token".
    // Mixing up the two setters sends the wrong value with no error.
    return pushToken;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getTimeZone() {
    // The boxed Long keeps an absent "time_zone" as null rather than zero.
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
  public UpdatePushTokenRequest setAppVersion(Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @param deviceId deviceId or {@code null} for none
   */
  public UpdatePushTokenRequest setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * @param deviceOs deviceOs or {@code null} for none
   */
  public UpdatePushTokenRequest setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @param pushToken pushToken or {@code null} for none
   */
  public UpdatePushTokenRequest setPushToken(String pushToken) {
    // Returns this for chaining. Null leaves "push_token" out of the JSON sent.
    this.pushToken = pushToken;
    return this;
  }

  /**
   * @param timeZone timeZone or {@code null} for none
   */
  public UpdatePushTokenRequest setTimeZone(Long timeZone) {
    this.timeZone = timeZone;
    return this;
  }

  /**
   * @param token token or {@code null} for none
   */
  public UpdatePushTokenRequest setToken(String token) {
    this.token = token;
    return this;
  }

  /**
   * @param userId userId or {@code null} for none
   */
  public UpdatePushTokenRequest setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  /**
   * Overridden only to narrow the return type for chaining. "push_token" sets the typed field,
   * while an unmatched name is kept as an extra JSON key.
   */
  @Override
  public UpdatePushTokenRequest set(String fieldName, Object value) {
    return (UpdatePushTokenRequest) super.set(fieldName, value);
  }

  /**
   * The cast holds because the copy keeps this object's runtime class.
   */
  @Override
  public UpdatePushTokenRequest clone() {
    return (UpdatePushTokenRequest) super.clone();
  }

}
