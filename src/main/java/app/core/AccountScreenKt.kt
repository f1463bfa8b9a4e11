@file:JvmName("AccountScreenKt")

package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.smartdriver.antiradar.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import ru.fenromex.analytics.purchases.network.backend.models.Store
import java.util.Locale

/**
 * Packed ARGB 0xFF726F76, a fully opaque grey. AccountValueText also uses it as its text
 * colour, so changing it recolours every value text as well as the dividers.
 */
val dividerColor = Color(0xFF726F76)

/**
 * The render* wrappers forward their arguments unchanged, giving the body and top-bar content
 * classes one public entry per section.
 */
@Composable
fun renderCreationDate(creationDate: DateTime) = CreationDateSection(creationDate)

@Composable
fun renderDivider() = DividerSection()

@Composable
fun renderEmail(email: String) = EmailSection(email)

@Composable
fun renderSignIn(onLogout: () -> Unit) = SignInSection(onLogout)

@Composable
fun renderPurchase(isLifetime: Boolean, purchasePrice: String, nextRenewal: DateTime?, endDate: DateTime?, store: Store, onEdit: () -> Unit) =
    PurchaseSection(isLifetime, purchasePrice, nextRenewal, endDate, store, onEdit)

@Composable
fun renderTopBar(onBack: () -> Unit) = AccountTopBar(onBack)

/**
 * Delegates straight to parseCreationDate, so every call parses the string again and fails the
 * same way on bad input.
 */
@Composable
fun rememberCreationDate(creationDateStr: String): DateTime = parseCreationDate(creationDateStr)

/**
 * Разбирает дату из строки формата dd.MM.yyyy.
 */
@Composable
fun parseCreationDate(creationDateStr: String): DateTime {
    // The pattern has no time or zone, so the result is midnight in the default zone:
    // "05.03.2021" gives 5 March 2021 00:00. Joda throws IllegalArgumentException on text that
    // does not match, such as "2021-03-05".
    return DateTime.parse(creationDateStr, DateTimeFormat.forPattern("dd.MM.yyyy"))
}

/**
 * This section has no skip test and runs whenever its caller does. The date text is emitted
 * after the icon-and-label row closes, so it sits under the label in the parent column, not
 * beside it.
 */
@Composable
fun CreationDateSection(creationDate: DateTime) {
    Row(modifier = Modifier.padding(top = 24.dp)) {
        Image(
            painter = painterResource(R.drawable.settings_account_date),
            contentDescription = null,
            modifier = Modifier.padding(start = 20.dp, end = 12.dp)
        )
        AccountLabelText(stringResource(R.string.settings_account_creation_date))
    }
    // This uses the same pattern as parseCreationDate, so a parsed date prints back as its
    // original text, such as "05.03.2021".
    val dateStr = creationDate.toString("dd.MM.yyyy")
    // The 56dp value recurs in every value text and the divider. Change them together to keep
    // that column aligned.
    AccountValueText(dateStr, Modifier.padding(start = 56.dp))
}

/**
 * Разделитель между блоками секций.
 */
@Composable
fun DividerSection() {
    // Every divider on the screen shares this 0.5dp thickness and dividerColor.
    Divider(modifier = Modifier.padding(start = 56.dp), color = dividerColor, thickness = 0.5.dp)
}

@Composable
fun EmailSection(email: String) {
    Row(modifier = Modifier.padding(top = 20.dp)) {
        Image(
            painter = painterResource(R.drawable.settings_account_email),
            contentDescription = null,
            modifier = Modifier.padding(start = 20.dp, end = 12.dp)
        )
        AccountLabelText(stringResource(R.string.settings_account_email))
    }
    AccountValueText(email, Modifier.padding(start = 56.dp, bottom = 16.dp))
}

/**
 * Строка с кнопкой выхода из аккаунта.
 */
@Composable
fun SignInSection(onLogout: () -> Unit) {
    Row(
        modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(R.drawable.settings_account_sign_in),
            contentDescription = null,
            modifier = Modifier.padding(start = 20.dp)
        )
        TextButton(
            onClick = onLogout,
            modifier = Modifier.padding(start = 4.dp, end = 16.dp),
            content = SettingsComposables.logoutButton
        )
    }
}

/**
 * Карточка покупки или подписки.
 */
@Composable
fun PurchaseSection(
    isLifetime: Boolean,
    purchasePrice: String,
    nextRenewal: DateTime?,
    endDate: DateTime?,
    store: Store,
    onEdit: () -> Unit
) {
    Row(modifier = Modifier.padding(top = 8.dp)) {
        Image(
            painter = painterResource(R.drawable.settings_account_purchase),
            contentDescription = null,
            modifier = Modifier.padding(start = 20.dp, end = 12.dp)
        )
        // Lifetime purchases and subscriptions get different titles. The weighted spacer pushes
        // the price to the far end of the row.
        AccountLabelText(stringResource(if (isLifetime) R.string.settings_account_purchase_title else R.string.settings_account_subscription_title))
        Spacer(modifier = Modifier.weight(1f))
        AccountLabelText(purchasePrice, Modifier.padding(horizontal = 16.dp))
    }
    Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.Bottom) {
        // Three cases. A lifetime purchase shows only its label. Otherwise nextRenewal is
        // preferred over endDate. With neither date, the row is still created but holds nothing.
        if (isLifetime) {
            // Locale.ROOT keeps lowercasing independent of the device locale. Under a Turkish
            // default, "I" would become dotless "ı".
            val accountLitime = stringResource(R.string.settings_account_lifetime).lowercase(Locale.ROOT)
            AccountValueText(accountLitime, Modifier.padding(start = 56.dp))
        } else if (nextRenewal != null || endDate != null) {
            val resId = if (nextRenewal != null) R.string.settings_account_subscription_next_renewal else R.string.settings_account_subscription_end
            AccountValueText(stringResource(resId).lowercase(Locale.ROOT), Modifier.padding(start = 56.dp))
            Spacer(modifier = Modifier.weight(1f))
            // This cannot be null here: the branch is reached only when at least one date is set,
            // and nextRenewal wins when both are.
            val dateStr = (nextRenewal ?: endDate)!!.toString("dd.MM.yyyy")
            AccountValueText(dateStr, Modifier.padding(end = 16.dp))
        }
    }
    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.Bottom) {
        AccountValueText(stringResource(R.string.settings_account_store).lowercase(Locale.ROOT), Modifier.padding(start = 56.dp))
        Spacer(modifier = Modifier.weight(1f))
        // A Store constant without a case does not compile, so a new constant needs a case and a
        // string resource.
        val resId2 = when (store) {
            Store.Apple -> R.string.settings_account_store_apple
            Store.Google -> R.string.settings_account_store_google
            Store.Tinkoff -> R.string.settings_account_store_tinkoff
        }
        AccountValueText(stringResource(resId2), Modifier.padding(end = 16.dp))
    }
    // Only subscriptions get the edit button; lifetime purchases show none.
    if (!isLifetime) {
        TextButton(
            onClick = onEdit,
            modifier = Modifier.padding(start = 48.dp, top = 8.dp),
            content = SettingsComposables.editButton
        )
    }
    Spacer(modifier = Modifier.padding(top = 16.dp))
}

/**
 * Компонент карточки информации об аккаунте.
 */
@Composable
fun AccountScreenContent(
    email: String,
    creationDate: DateTime,
    showPurchase: Boolean,
    isLifetime: Boolean = false,
    purchasePrice: String? = null,
    nextRenewal: DateTime? = null,
    endDate: DateTime? = null,
    store: Store? = null,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onLogout: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            topBar = { AccountScreenTopBarContent(onBack).content() },
            content = { contentPadding ->
                AccountScreenBodyContent(showPurchase, isLifetime, purchasePrice, nextRenewal, endDate, store, onEdit, creationDate, email, onLogout)
                    .content(contentPadding)
            }
        )
    }
}

/**
 * Текст значения в строке секции.
 */
@Composable
fun AccountValueText(text: String, modifier: Modifier = Modifier) {
    // Value text is drawn in dividerColor; AccountLabelText does not use this colour.
    Text(text, modifier, color = dividerColor, fontSize = 16.sp, fontWeight = FontWeight.Normal, lineHeight = 19.sp)
}

/**
 * Текст заголовка в строке секции.
 */
@Composable
fun AccountLabelText(text: String, modifier: Modifier = Modifier) {
    // This mirrors AccountValueText. Keep the two in step, since both set 16sp and 19sp for the
    // row texts.
    Text(text, modifier, fontSize = 16.sp, fontWeight = FontWeight.Medium, lineHeight = 19.sp)
}

/**
 * Верхняя панель экрана с кнопкой «назад».
 */
@Composable
fun AccountTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = SettingsComposables.accountLabel,
        navigationIcon = { IconButton(onClick = onBack, content = SettingsComposables.icon) },
        backgroundColor = colorResource(R.color.settingsActionBarBackground)
    )
}
