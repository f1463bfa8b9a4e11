package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.RemoveDocumentRequest
import app.ray.smartdriver.user.backend.models.Response
import app.ray.smartdriver.user.backend.models.SetDocumentRequest
import app.ray.smartdriver.user.backend.models.SetKnownFinesRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Calls for fines and documents. The same three endpoints are also declared in UserApi.GaeApi with
 * other model types, so a path change must be made in both.
 */
interface FinesApi {

    /**
     * Установить последний известный список штрафов.
     *
     * @param setKnownFinesRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/set-fines")
    fun setFines(@Body setKnownFinesRequest: SetKnownFinesRequest): Call<Response>

    /**
     * Установить документ.
     *
     * @param setDocumentRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/set-document")
    fun setDocument(@Body setDocumentRequest: SetDocumentRequest): Call<Response>

    /**
     * Удалить документ.
     *
     * @param removeDocumentRequest
     * @return [Response]
     */
    @POST("/_ah/api/users/v1/remove-document")
    fun removeDocument(@Body removeDocumentRequest: RemoveDocumentRequest): Call<Response>

}
