package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for ReferralStatusResponse.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ReferralStatusResponse extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key("display_type")
  private java.lang.String displayType;

  /**
   * The value may be {@code null}.
   */
  @Key("error_code")
  private java.lang.Long errorCode;

  /**
   * The value may be {@code null}.
   */
  @Key("error_message")
  private java.lang.String errorMessage;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String invite;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Long invites;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String marketing;

  /**
   * The value may be {@code null}.
   */
  @Key("premium_end_time")
  private java.lang.Long premiumEndTime;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Long rides;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.String sale;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDisplayType() {
    return displayType;
  }

  /**
   * @param displayType displayType or {@code null} for none
   */
  public ReferralStatusResponse setDisplayType(java.lang.String displayType) {
    this.displayType = displayType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getErrorCode() {
    // errorCode is null when "error_code" is absent. Unboxing it without a null check throws
    // NullPointerException.
    return errorCode;
  }

  /**
   * @param errorCode errorCode or {@code null} for none
   */
  public ReferralStatusResponse setErrorCode(java.lang.Long errorCode) {
    this.errorCode = errorCode;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ReferralStatusResponse setErrorMessage(java.lang.String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getInvite() {
    // "invite" is a String and "invites" is a Long. The two keys differ by one letter and map to
    // different fields.
    return invite;
  }

  /**
   * @param invite invite or {@code null} for none
   */
  public ReferralStatusResponse setInvite(java.lang.String invite) {
    this.invite = invite;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getInvites() {
    // invites, rides and premiumEndTime are Longs that are null when their key is missing, so
    // check them before unboxing.
    return invites;
  }

  /**
   * @param invites invites or {@code null} for none
   */
  public ReferralStatusResponse setInvites(java.lang.Long invites) {
    this.invites = invites;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getMarketing() {
    return marketing;
  }

  /**
   * @param marketing marketing or {@code null} for none
   */
  public ReferralStatusResponse setMarketing(java.lang.String marketing) {
    this.marketing = marketing;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getPremiumEndTime() {
    // premiumEndTime is kept exactly as parsed; no unit conversion is done here.
    return premiumEndTime;
  }

  /**
   * @param premiumEndTime premiumEndTime or {@code null} for none
   */
  public ReferralStatusResponse setPremiumEndTime(java.lang.Long premiumEndTime) {
    this.premiumEndTime = premiumEndTime;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getRides() {
    // rides is null, not zero, when the server omits "rides".
    return rides;
  }

  /**
   * @param rides rides or {@code null} for none
   */
  public ReferralStatusResponse setRides(java.lang.Long rides) {
    this.rides = rides;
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
  public ReferralStatusResponse setSale(java.lang.String sale) {
    this.sale = sale;
    return this;
  }

  @Override
  public ReferralStatusResponse set(String fieldName, Object value) {
    // The fieldName must be the JSON key, e.g. "premium_end_time"; any other name is stored as an
    // unknown key. The cast keeps the return type as ReferralStatusResponse.
    return (ReferralStatusResponse) super.set(fieldName, value);
  }

  @Override
  public ReferralStatusResponse clone() {
    // The cast holds because cloning keeps the runtime class.
    return (ReferralStatusResponse) super.clone();
  }

}
