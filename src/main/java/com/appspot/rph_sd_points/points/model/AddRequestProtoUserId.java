/*
 * Carries a JSON body whose only declared field is user_id, reached through a getter, a chained
 * setter, set by key name or a typed clone.
 */
package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

@SuppressWarnings("javadoc")
public final class AddRequestProtoUserId extends GenericJson {
  @Key("user_id")
  private String userId;

  public String getUserId() {
    return userId;
  }

  /**
   * Returns this, so the call can be chained.
   */
  public AddRequestProtoUserId setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  @Override
  public AddRequestProtoUserId set(String fieldName, Object value) {
    return (AddRequestProtoUserId) super.set(fieldName, value);
  }

  @Override
  public AddRequestProtoUserId clone() {
    return (AddRequestProtoUserId) super.clone();
  }

}
