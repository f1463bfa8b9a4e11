package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.ConfirmRequest
import app.ray.smartdriver.user.backend.models.ConfirmResponse
import app.ray.smartdriver.user.backend.models.LoginRequest
import app.ray.smartdriver.user.backend.models.LogoutRequest
import app.ray.smartdriver.user.backend.models.ResendCodeRequest
import app.ray.smartdriver.user.backend.models.Response

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the account: e-mail sign-in with a code, and sign-out.
 */
interface AccountApi {
    @POST("/_ah/api/users/v1/login")
    fun login(@Body loginRequest: LoginRequest): Call<ConfirmResponse>

    @POST("/_ah/api/users/v1/resend-code")
    fun resendCode(@Body resendCodeRequest: ResendCodeRequest): Call<Response>

    @POST("/_ah/api/users/v1/confirm")
    fun confirm(@Body confirmRequest: ConfirmRequest): Call<ConfirmResponse>

    @POST("/_ah/api/users/v1/logout")
    fun logout(@Body logoutRequest: LogoutRequest): Call<Response>
}
