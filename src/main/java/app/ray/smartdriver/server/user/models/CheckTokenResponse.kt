package app.ray.smartdriver.server.user.models

import android.os.Parcel
import android.os.Parcelable

import o.i21

data class CheckTokenResponse (

    @i21(name = "token")
    val token: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckTokenResponse> {

        override fun createFromParcel(parcel: Parcel): CheckTokenResponse {
            // The !! throws if the parcel yields a null string in place of the token.
            return CheckTokenResponse(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CheckTokenResponse?> {
            return arrayOfNulls(size)
        }
    }
}
