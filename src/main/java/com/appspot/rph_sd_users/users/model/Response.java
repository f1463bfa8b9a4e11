package com.appspot.rph_sd_users.users.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for Response.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Api. </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Response extends GenericJson {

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
   * @return value or {@code null} for none
   */
  public java.lang.Long getErrorCode() {
    // errorCode is null when the server omits "error_code", which is distinct from a code of 0.
    // Unboxing it without a null check throws NullPointerException.
    return errorCode;
  }

  /**
   * @param errorCode errorCode or {@code null} for none
   */
  public Response setErrorCode(java.lang.Long errorCode) {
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
  public Response setErrorMessage(java.lang.String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  @Override
  public Response set(String fieldName, Object value) {
    // The fieldName is the JSON key, e.g. "error_message"; any other name is kept as an unknown
    // key. The cast keeps the return type as Response.
    return (Response) super.set(fieldName, value);
  }

  @Override
  public Response clone() {
    // The cast holds because cloning keeps the runtime class.
    return (Response) super.clone();
  }

}
