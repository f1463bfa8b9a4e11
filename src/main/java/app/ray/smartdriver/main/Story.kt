/*
 * A RelativeLayout that inflates the story layout into itself, shows the given bitmap clipped to
 * its outline, and takes a freshly generated view id.
 */
package app.ray.smartdriver.main

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import core.StoryBinding

class Story(c: Context, bitmap: Bitmap) :
    RelativeLayout(c) {
    var binding: StoryBinding = StoryBinding.inflate(LayoutInflater.from(c), this, true)

    init {
        binding.image.setImageBitmap(bitmap)
        binding.image.setClipToOutline(true)
        setId(View.generateViewId())
    }
}
