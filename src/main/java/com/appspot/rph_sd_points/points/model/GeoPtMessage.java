package com.appspot.rph_sd_points.points.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Model definition for GeoPtMessage.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP.
 * </p>
 */
public final class GeoPtMessage extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Double lat;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.lang.Double lon;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Double getLat() {
    return lat;
  }

  /**
   * @param lat lat or {@code null} for none
   */
  public GeoPtMessage setLat(java.lang.Double lat) {
    // lat and lon are set independently. A point with only lat set serializes with a lat key and
    // no lon key.
    this.lat = lat;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Double getLon() {
    return lon;
  }

  /**
   * @param lon lon or {@code null} for none
   */
  public GeoPtMessage setLon(java.lang.Double lon) {
    this.lon = lon;
    return this;
  }

  /**
   * The name is the JSON key, "lat" or "lon". set("lat", 1) is rejected because an Integer is not
   * a Double.
   */
  @Override
  public GeoPtMessage set(String fieldName, Object value) {
    return (GeoPtMessage) super.set(fieldName, value);
  }

  @Override
  public GeoPtMessage clone() {
    return (GeoPtMessage) super.clone();
  }

}
