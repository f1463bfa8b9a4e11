package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.ReferralActivateRequest
import app.ray.smartdriver.user.backend.models.ReferralStatusRequest
import app.ray.smartdriver.user.backend.models.ReferralStatusResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both calls return ReferralStatusResponse, so activating a code gives the referral state in the
 * same form as a status query. Both are also declared in UserApi.GaeApi.
 */
interface ReferralApi {

    /**
     * Активировать реферальный код.
     *
     * @param referralActivateRequest
     * @return [ReferralStatusResponse]
     */
    @POST("/_ah/api/users/v1/referral-activate")
    fun referralActivate(@Body referralActivateRequest: ReferralActivateRequest): Call<ReferralStatusResponse>

    /**
     * Используется для получения текущего состояния реферальной программы.
     *
     * @param referralStatusRequest
     * @return [ReferralStatusResponse]
     */
    @POST("/_ah/api/users/v1/referral-status")
    fun referralStatus(@Body referralStatusRequest: ReferralStatusRequest): Call<ReferralStatusResponse>

}
