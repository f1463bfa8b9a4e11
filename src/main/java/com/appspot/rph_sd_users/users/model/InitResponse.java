package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for InitResponse.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class InitResponse extends GenericJson {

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
  @Key("promo_code")
  private java.lang.String promoCode;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDisplayType() {
    // Response fields are filled by the JSON parser. Any key the server sends that is not declared
    // here is still kept as an unknown key, readable through get(name).
    return displayType;
  }

  /**
   * @param displayType displayType or {@code null} for none
   */
  public InitResponse setDisplayType(java.lang.String displayType) {
    this.displayType = displayType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getErrorCode() {
    // errorCode is null when the server omits "error_code". Unboxing it into a long without a null
    // check throws NullPointerException.
    return errorCode;
  }

  /**
   * @param errorCode errorCode or {@code null} for none
   */
  public InitResponse setErrorCode(java.lang.Long errorCode) {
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
  public InitResponse setErrorMessage(java.lang.String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getPromoCode() {
    return promoCode;
  }

  /**
   * @param promoCode promoCode or {@code null} for none
   */
  public InitResponse setPromoCode(java.lang.String promoCode) {
    this.promoCode = promoCode;
    return this;
  }

  @Override
  public InitResponse set(String fieldName, Object value) {
    // The fieldName is the JSON key, e.g. "promo_code"; any other name is stored as an unknown
    // key. The cast keeps the return type as InitResponse.
    return (InitResponse) super.set(fieldName, value);
  }

  @Override
  public InitResponse clone() {
    // The cast holds because cloning keeps the runtime class.
    return (InitResponse) super.clone();
  }

}
