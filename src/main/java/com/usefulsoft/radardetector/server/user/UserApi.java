/*
 * Builds one shared client for the users endpoints and exposes it through the static API field.
 * The static initializer creates it once at class load with the production base URL and a
 * converter made from getGson(). Each GaeApi method sends one request object to its path string
 * and returns a DWa typed with the response class.
 */
package main.java.com.usefulsoft.radardetector.server.user;

import java.lang.reflect.Type;

import main.java.com.usefulsoft.radardetector.server.mobile.gson.DateTimeSerializer;

import common.ReferralActivateRequest;
import common.FirstRideRequest;
import common.InitRequest;
import common.InitResponse;
import common.PurchaseRequest;
import common.RemoveDocumentRequest;
import common.SetDocumentRequest;
import common.SetInsuranceRequest;
import common.SetFinesRequest;
import common.ReferralStatusRequest;
import common.UpdatePushTokenRequest;
import common.ReferralResponse;
import common.SimpleResponse;

import o.DWa;
import o.cS;
import o.cV;
import o.dSa;
import o.dV;
import o.mS;
import o.hXa;
import o.kXa;

public class UserApi {

  public static final String API_URL = "https://api.example/_ah/api/users/v1/";
  public static final String API_URL_DEV = "https://api-dev.example/_ah/api/users/v1/";

  /**
   * Set by the first getGson() call, which the static block below makes during class loading.
   */
  public static cV gson;

  public static GaeApi API;

  static {
    hXa.a builder = new hXa.a();
    builder.a(API_URL);
    builder.a(new dSa());
    builder.a(kXa.a(getGson()));
    hXa retrofit = builder.a();
    API = retrofit.a(GaeApi.class);
  }

  /**
   * Builds the instance on the first call, registering DateTimeSerializer for mS and
   * GenericJsonDeserializer for cS, then returns that same instance on every later call.
   */
  public static cV getGson() {
    if (gson == null) {
      dV builder = new dV();
      builder.a((Type) mS.class, (Object) new DateTimeSerializer());
      builder.a(cS.class, new GenericJsonDeserializer());
      gson = builder.a();
    }

    return gson;
  }

  /**
   * Each method pairs a path string with one request type, passed as its annotated parameter. Of
   * the ten endpoints, seven answer with SimpleResponse, two with ReferralResponse and one with
   * InitResponse.
   */
  interface GaeApi {

    @o.AXa("init")
    DWa<InitResponse> init(@o.nXa InitRequest initApp);

    @o.AXa("purchase")
    DWa<SimpleResponse> purchase(@o.nXa PurchaseRequest purchaseRequest);

    @o.AXa("referral-status")
    DWa<ReferralResponse> status(@o.nXa ReferralStatusRequest referralStatusRequest);

    @o.AXa("referral-activate")
    DWa<ReferralResponse> activate(@o.nXa ReferralActivateRequest referralActivateRequest);

    @o.AXa("remove-document")
    DWa<SimpleResponse> removeDocument(@o.nXa RemoveDocumentRequest removeDocumentRequest);

    @o.AXa("set-document")
    DWa<SimpleResponse> setDocument(@o.nXa SetDocumentRequest setDocumentRequest);

    @o.AXa("update-push-token")
    DWa<SimpleResponse> updatePushToken(@o.nXa UpdatePushTokenRequest updatePushTokenRequest);

    @o.AXa("first-ride")
    DWa<SimpleResponse> firstRide(@o.nXa FirstRideRequest firstRideRequest);

    @o.AXa("set-insurance")
    DWa<SimpleResponse> setInsurance(@o.nXa SetInsuranceRequest setInsuranceRequest);

    @o.AXa("set-fines")
    DWa<SimpleResponse> setKnownFines(@o.nXa SetFinesRequest setKnownFinesRequest);

  }

}
