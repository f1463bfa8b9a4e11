/*
 * Holds the token returned under JSON key "token", and is Parcelable so it can be handed between
 * components.
 */
package app.ray.smartdriver.user.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class CheckTokenResponse(
    @Json(name = "token")
    val token: String
) : Parcelable {
    /**
     * Must mirror writeToParcel's order; a null string in the parcel makes !! throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CheckTokenResponse> {
            override fun createFromParcel(parcel: Parcel): CheckTokenResponse {
                return CheckTokenResponse(parcel)
            }

            override fun newArray(size: Int): Array<CheckTokenResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
