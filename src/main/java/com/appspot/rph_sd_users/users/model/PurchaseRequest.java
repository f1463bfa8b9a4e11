package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for PurchaseRequest.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class PurchaseRequest extends GenericJson {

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
  @Key
  private java.lang.String currency;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String data;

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
  @Key("event_from")
  private java.lang.String from;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Double price;

  /**
   * The value may be {@code null}.
   */
  @Key("purchase_type")
  private java.lang.String purchaseType;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String sale;

  /**
   * The value may be {@code null}.
   */
  @Key("session_id")
  private java.lang.Long sessionId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String signature;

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
  public java.lang.String getAdvertisingId() {
    return advertisingId;
  }

  /**
   * @param advertisingId advertisingId or {@code null} for none
   */
  public PurchaseRequest setAdvertisingId(java.lang.String advertisingId) {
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
  public PurchaseRequest setAppVersion(java.lang.Long appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getAppsFlyerId() {
    return appsFlyerId;
  }

  /**
   * @param appsFlyerId appsFlyerId or {@code null} for none
   */
  public PurchaseRequest setAppsFlyerId(java.lang.String appsFlyerId) {
    this.appsFlyerId = appsFlyerId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getCurrency() {
    return currency;
  }

  /**
   * @param currency currency or {@code null} for none
   */
  public PurchaseRequest setCurrency(java.lang.String currency) {
    this.currency = currency;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getData() {
    return data;
  }

  /**
   * @param data data or {@code null} for none
   */
  public PurchaseRequest setData(java.lang.String data) {
    this.data = data;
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
  public PurchaseRequest setDeviceId(java.lang.String deviceId) {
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
  public PurchaseRequest setDeviceOs(java.lang.String deviceOs) {
    this.deviceOs = deviceOs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFrom() {
    // This field is serialized under "event_from", not "from", so server-side lookups and set()
    // calls must use "event_from".
    return from;
  }

  /**
   * @param from from or {@code null} for none
   */
  public PurchaseRequest setFrom(java.lang.String from) {
    // The value lands under the JSON key "event_from"; the name of the setter does not match the
    // wire name.
    this.from = from;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * @param name name or {@code null} for none
   */
  public PurchaseRequest setName(java.lang.String name) {
    this.name = name;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Double getPrice() {
    // price is a Double, so decimal amounts are held in binary floating point; for example, 0.1 is
    // not stored exactly.
    return price;
  }

  /**
   * @param price price or {@code null} for none
   */
  public PurchaseRequest setPrice(java.lang.Double price) {
    // price carries no currency of its own; the amount is read together with the separate
    // "currency" key.
    this.price = price;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPurchaseType() {
    return purchaseType;
  }

  /**
   * @param purchaseType purchaseType or {@code null} for none
   */
  public PurchaseRequest setPurchaseType(java.lang.String purchaseType) {
    this.purchaseType = purchaseType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSale() {
    return sale;
  }

  /**
   * @param sale sale or {@code null} for none
   */
  public PurchaseRequest setSale(java.lang.String sale) {
    this.sale = sale;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getSessionId() {
    // sessionId is a Long here, while most other IDs in this request are Strings.
    return sessionId;
  }

  /**
   * @param sessionId sessionId or {@code null} for none
   */
  public PurchaseRequest setSessionId(java.lang.Long sessionId) {
    this.sessionId = sessionId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSignature() {
    return signature;
  }

  /**
   * @param signature signature or {@code null} for none
   */
  public PurchaseRequest setSignature(java.lang.String signature) {
    // signature and data are sent exactly as given; no encoding or checking is done in this class.
    this.signature = signature;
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
  public PurchaseRequest setTimeZone(java.lang.Long timeZone) {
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
  public PurchaseRequest setToken(java.lang.String token) {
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
  public PurchaseRequest setUserId(java.lang.String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public PurchaseRequest set(String fieldName, Object value) {
    // The fieldName must be the JSON key, e.g. "event_from" for from or "session_id" for
    // sessionId; other names become unknown keys. The value must match the declared type, e.g. a
    // Double for "price".
    return (PurchaseRequest) super.set(fieldName, value);
  }

  @Override
  public PurchaseRequest clone() {
    // The cast holds because cloning keeps the runtime class; the copy can be changed without
    // touching this request.
    return (PurchaseRequest) super.clone();
  }

}
