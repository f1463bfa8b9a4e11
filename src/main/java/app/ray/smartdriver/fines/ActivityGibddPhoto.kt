package app.ray.smartdriver.fines

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.smartdriver.antiradar.R

/** A fine's photo from the traffic police, on the whole screen. */
class ActivityGibddPhoto : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(image)
        Glide.with(this).load(intent.getStringExtra("url")).error(R.drawable.error_place_holder).into(image)
        image.setOnClickListener { finish() }
    }

    companion object {
        fun startActivityPhoto(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, ActivityGibddPhoto::class.java).putExtra("url", url))
        }
    }
}
