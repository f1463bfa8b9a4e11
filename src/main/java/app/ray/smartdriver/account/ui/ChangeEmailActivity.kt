/*
 * Hosts the change-email Compose screen and reports its outcome to the caller through the activity
 * result. The view model supplies the field state and the input handler. The first trailing
 * callback finishes with RESULT_OK only once the view model reports completion, and the second
 * finishes with RESULT_CANCELED.
 */
package app.ray.smartdriver.account.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.core.ChangeEmailContainer
import app.core.ChangeEmailScreen
import app.core.ChangeEmailViewModel

class ChangeEmailActivity : ComponentActivity() {
    /**
     * The viewModels delegate scopes this to the activity, so its state survives configuration
     * changes such as rotation.
     */
    private val viewModel by viewModels<ChangeEmailViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ChangeEmailContainer {
                ChangeEmailScreen(
                    viewModel.email,
                    viewModel.emailError,
                    viewModel.isLoading,
                    viewModel::onEmailInput,
                    {
                        // Until isCompleted is true this callback does nothing, and the activity
                        // stays open.
                        if (viewModel.isCompleted) {
                            setResult(RESULT_OK)
                            finish()
                        }
                    },
                    {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                )
            }
        }
    }
}
