/*
 * Builds the app's share chooser list and opens related settings and store screens.
 * getShareTargets queries the package manager for mailto handlers, smsto handlers and plain-text
 * send handlers. It keeps SMS and send results only when their package is whitelisted. It then
 * reorders them: at most one match per PREFERRED_PACKAGES entry in array order, then email, then
 * SMS, then the remaining send targets. share shows that list in ShareDialog, or a toast when the
 * list is empty.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.BaseActivity;
import app.ray.smartdriver.licensing.PremiumFeature;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.utils.IntentHelper;
import app.ray.smartdriver.utils.ProgramType;
import app.ray.smartdriver.utils.ShareProgramItem;

import com.smartdriver.antiradar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Share utils.
 */
public final class ShareUtils
{
	/**
	 * Shared singleton; the class keeps no per-instance state, so any caller can use it.
	 */
	public static final ShareUtils INSTANCE = new ShareUtils();
	
	/**
	 * Whitelist for the plain-text ACTION_SEND query: a handler whose package is not listed here
	 * is dropped even if it can share text.
	 */
	public final static String[] SHARE_PACKAGES
			= {"com.vkontakte.android", "ru.ok.android", "com.viber.voip", "com.whatsapp", "org.telegram.messenger",
			"com.facebook.orca",
			"com.twitter.android",
			"com.skype.raider",
	};
	/**
	 * Order matters: getShareTargets moves at most one target per package to the head of the
	 * result, in this array's order. Every entry here also appears in SHARE_PACKAGES.
	 */
	public final static String[] PREFERRED_PACKAGES
			= {"com.vkontakte.android", "ru.ok.android", "com.viber.voip", "com.whatsapp", "org.telegram.messenger",
			"com.facebook.orca",
	};
	public final static int MAX_ITEMS = 8;
	
	/**
	 * The premium screen is opened only from the callback, with the analytics screen name and the
	 * feature's ordinal as extras. Nothing opens unless PurchaseFlow.start invokes that callback.
	 */
	public void showPremium(final BaseActivity activity, final PremiumFeature feature)
	{
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(feature, "feature");
		
		PurchaseFlow.INSTANCE.start(activity, activity.getAnalyticsScreenName(), () ->
		{
			Intent intent = new Intent(activity, PremiumActivity.class);
			intent.putExtra("from", activity.getAnalyticsScreenName());
			intent.putExtra("feature", feature.getOrd());
			activity.startActivity(intent);
			return Unit.INSTANCE;
		});
	}
	
	/**
	 * Creates notification intent.
	 */
	public Intent createNotificationIntent(Activity context)
	{
		Intrinsics.checkNotNullParameter(context, "activity");
		
		Intent intent = new Intent();
		// The package goes under both the older app_package and app_uid extras and the newer
		// android.provider.extra.APP_PACKAGE extra, so the notification settings screen finds the
		// app on older and newer platform releases.
		intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
		intent.putExtra("app_package", context.getPackageName());
		intent.putExtra("app_uid", context.getApplicationInfo().uid);
		intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
		return intent;
	}
	
	/**
	 * Returns share targets as list.
	 */
	public ArrayList getShareTargets(BaseActivity activity)
	{
		
		PackageManager packageManager = activity.getPackageManager();
		ArrayList targets = new ArrayList();
		// region Email packages (at first)
		
		{
			final Intent emailIntent;
			// Every mailto handler is kept without filtering and tagged Email, so these items come
			// first in targets.
			emailIntent = new Intent().setAction(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"));
			
			final List<ResolveInfo> list = packageManager.queryIntentActivities(emailIntent, 0);
			for (ResolveInfo resolveInfo : list)
			{
				Intrinsics.checkNotNull(resolveInfo);
				targets.add(new ShareProgramItem(resolveInfo, ProgramType.Email));
			}
		}
		
		// endregion
		
		// region SMS packages
		{
			final Intent smsIntent = new Intent();
			smsIntent.setAction(Intent.ACTION_SENDTO);
			smsIntent.setData(Uri.parse("smsto:"));
			
			ArrayList listIdeally = new ArrayList();
			List<ResolveInfo> list = packageManager.queryIntentActivities(smsIntent, 0);
			listIdeally.addAll(list);
			{
				Iterator iterator = listIdeally.iterator();
				Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
				while (iterator.hasNext())
				{
					Object next = iterator.next();
					Intrinsics.checkNotNullExpressionValue(next, "next(...)");
					ResolveInfo resolveInfo = (ResolveInfo) next;
					
					// Only handlers whose package is in IntentHelper.SMS_PACKAGES are kept;
					// entries with no activityInfo are skipped.
					List<String> likePackages = Arrays.asList(Arrays.copyOf(IntentHelper.SMS_PACKAGES, IntentHelper.SMS_PACKAGES.length));
					ActivityInfo activityInfo = resolveInfo.activityInfo;
					if (activityInfo != null && likePackages.contains(activityInfo.packageName))
					{
						targets.add(new ShareProgramItem(resolveInfo, ProgramType.SMS));
					}
				}
			}
		}
		
		// endregion
		
		List<String> likePackages = Arrays.asList(Arrays.copyOf(SHARE_PACKAGES, SHARE_PACKAGES.length));
		// region Get all share items
		{
			ArrayList listIdeally = new ArrayList();
			final Intent sendIntent;
			sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			// Plain-text send handlers are filtered against SHARE_PACKAGES in query order and
			// tagged Default. An app already found by the mailto or smsto query can appear again
			// here as a separate item.
			sendIntent.setType("text/plain");
			List<ResolveInfo> list;
			list = packageManager.queryIntentActivities(sendIntent, 0);
			listIdeally.addAll(list);
			{
				
				ArrayList destination = new ArrayList();
				for (Object element : listIdeally)
				{
					ActivityInfo activityInfo = ((ResolveInfo) element).activityInfo;
					if (activityInfo != null && likePackages.contains(activityInfo.packageName))
					{
						destination.add(element);
					}
				}
				
				ArrayList ideally = destination;
				Iterator iterator;
				iterator = ideally.iterator();
				while (iterator.hasNext())
				{
					ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
					targets.add(new ShareProgramItem(resolveInfo, ProgramType.Default));
				}
			}
		}
		
		// endregion
		
		// region Get preferred share programs
		
		ArrayList preferred = new ArrayList();
		// Detect and add preferred targets
		for (final String preferredPackage : PREFERRED_PACKAGES)
		{
			// Scans targets in email, SMS, Default order, so when a preferred package appears in
			// several groups its earliest item is promoted. The break keeps at most one item per
			// preferred package. An item whose resolveInfo is null is never matched.
			final Iterator iterator;
			iterator = targets.iterator();
			Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
			while (iterator.hasNext())
			{
				Object object = iterator.next();
				Intrinsics.checkNotNullExpressionValue(object, "next(...)");
				ShareProgramItem shareProgramItem = (ShareProgramItem) object;
				ResolveInfo resolveInfo = shareProgramItem.getResolveInfo();
				ActivityInfo activityInfo = null;
				if (resolveInfo != null)
				{
					activityInfo = resolveInfo.activityInfo;
				}
				if (activityInfo != null && Intrinsics.areEqual(preferredPackage, activityInfo.packageName))
				{
					preferred.add(shareProgramItem);
					break;
				}
			}
		}
		
		// endregion
		
		// region Add all other targets: email first, then SMS, then the rest
		targets.removeAll(preferred);
		
		// After the promoted items are removed, every remaining Email item is appended next,
		// keeping query order.
		for (Object object : targets)
		{
			Intrinsics.checkNotNullExpressionValue(object, "next(...)");
			ShareProgramItem shareProgramItem = (ShareProgramItem) object;
			if (shareProgramItem.getProgramType() == ProgramType.Email)
			{
				preferred.add(shareProgramItem);
			}
		}
		
		targets.removeAll(preferred);
		
		// SMS items follow the emails. Each removeAll leaves targets holding only the items not
		// yet placed.
		for (Object object : targets)
		{
			Intrinsics.checkNotNullExpressionValue(object, "next(...)");
			ShareProgramItem shareProgramItem = (ShareProgramItem) object;
			if (shareProgramItem.getProgramType() == ProgramType.SMS)
			{
				preferred.add(shareProgramItem);
			}
		}
		targets.removeAll(preferred);
		
		// What remains, the non-preferred Default items, goes last. For example, targets [E1, S1,
		// D(a), D(b)] with only package a preferred yield [D(a), E1, S1, D(b)].
		preferred.addAll((Collection) targets);
		// endregion
		
		return preferred;
	}
	
	/**
	 * A null activity is ignored. An empty list shows a toast with duration 0 (Toast.LENGTH_SHORT)
	 * instead of the dialog.
	 */
	public void share(BaseActivity activity)
	{
		if (activity == null) return;
		
		ArrayList managers = getShareTargets(activity);
		
		if (managers.size() > 0)
		{
			ShareDialog.Companion.show(activity, managers);
		}
		else
		{
			Toast.makeText(activity, R.string.notFoundSuitableApp, 0).show();
		}
	}
	
	/**
	 * Opens the store's subscription management page for this package, adding sku=X& only when sku
	 * X is non-null. The open is tracked in analytics before starting, so it is logged even when
	 * no activity resolves. The return value is IntentHelper.startIfResolvable's result.
	 */
	public boolean openSubscriptions(Activity manager, String sku, String from)
	{
		Intrinsics.checkNotNullParameter(manager, "activity");
		Intrinsics.checkNotNullParameter(from, "from");
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String skuPart;
		if (sku != null)
		{
			skuPart = "sku=" + sku + "&";
		}
		else
		{
			skuPart = "";
		}
		String url = "https://play.google.com/store/account/subscriptions?" + skuPart + "package=" + manager.getPackageName();
		intent.setData(Uri.parse(url));
		AnalyticsHelper.INSTANCE.trackSubscriptionManagementOpened(url, from, null);
		return IntentHelper.startIfResolvable(manager, intent);
	}
	
	public void openUrl(Activity manager, String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Throws if manager is null. Whether the URL could be opened is not reported to the
		// caller.
		Intrinsics.checkNotNull(manager);
		IntentHelper.startIfResolvable(manager, intent);
	}
	
}
