package core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smartdriver.antiradar.R

/**
 * The main screen's rating panel: five stars ([onRate] with the stars tapped), "later" ([onHide])
 * and, once stars are put, "rate" ([onRated]).
 */
@Composable
fun RatingDialog(rating: State<Float>, onRate: (Float) -> Unit, onHide: () -> Unit, onRated: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(text = stringResource(R.string.mainRatingTitle), style = MaterialTheme.typography.subtitle1)
            Row {
                for (star in 1..5) {
                    Text(
                        text = if (star <= rating.value) "★" else "☆",
                        fontSize = 32.sp,
                        color = MaterialTheme.colors.primary,
                        modifier = Modifier.clickable { onRate(star.toFloat()) }.padding(4.dp)
                    )
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onHide) { Text(stringResource(R.string.mainRatingLater)) }
                Button(onClick = onRated, enabled = rating.value > 0f) { Text(stringResource(R.string.mainRatingRate)) }
            }
        }
    }
}
