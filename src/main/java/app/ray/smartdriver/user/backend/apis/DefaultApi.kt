package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.FirstRideRequest
import app.ray.smartdriver.user.backend.models.InitRequest
import app.ray.smartdriver.user.backend.models.InitResponse
import app.ray.smartdriver.user.backend.models.PurchaseRequest
import app.ray.smartdriver.user.backend.models.Response
import app.ray.smartdriver.user.backend.models.UpdatePushTokenRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for user lifecycle calls. Each method returns an unexecuted Call, so the caller
 * chooses execute or enqueue. Paths start with a slash, so they resolve against the base URL's
 * host and drop any path it has.
 */
interface DefaultApi {

    /**
     * Инициализация.
     *
     * @param initRequest
     * @return [InitResponse]
     */
    @POST("/_ah/api/users/v1/init")
    fun init(@Body initRequest: InitRequest): Call<InitResponse>

    /**
     * Сигнализирует серверу о первой поездке пользователя.
     *
     * @param firstRideRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/first-ride")
    fun firstRide(@Body firstRideRequest: FirstRideRequest): Call<Response>

    /**
     * Прислать данные покупки.
     *
     * @param purchaseRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/purchase")
    fun purchase(@Body purchaseRequest: PurchaseRequest): Call<Response>

    /**
     * Прислать обновление push-токена.
     *
     * @param updatePushTokenRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/update-push-token")
    fun updatePushToken(@Body updatePushTokenRequest: UpdatePushTokenRequest): Call<Response>

}
