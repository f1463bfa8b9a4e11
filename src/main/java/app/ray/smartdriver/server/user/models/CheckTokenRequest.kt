package app.ray.smartdriver.server.user.models

import android.os.Parcel
import android.os.Parcelable

import o.i21

data class CheckTokenRequest (

    @i21(name = "token")
    val token: String

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no flags are set.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckTokenRequest> {

        override fun createFromParcel(parcel: Parcel): CheckTokenRequest {
            // The !! throws if the parcel yields a null string in place of the token.
            return CheckTokenRequest(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CheckTokenRequest?> {
            return arrayOfNulls(size)
        }
    }
}
