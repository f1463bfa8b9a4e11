/*
 * Gives typed access to the views of a rule-selection grid: the root, six row containers and
 * thirteen tiles, each tile made of a layout, an image and a text view. The static bind method is
 * the entry point. It looks up each required child of the given root by resource id in a fixed
 * order, keeping the id of the current lookup so that the first absent view can be named in the
 * error it throws. Only after every lookup succeeds does it call the constructor, which stores the
 * references unchanged. The object holds no other state and does nothing after binding.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.smartdriver.antiradar.R;

public final class RuleGridBinding
{
	/**
	 * The bound root, cast to RelativeLayout by bind rather than found by id.
	 */
	public final RelativeLayout rootView;
	/**
	 * Each tile is stored as three fields in a row: its RelativeLayout, its sign ImageView and its
	 * label TextView; the show-more tile has an icon in place of a sign.
	 */
	public final RelativeLayout allRulesLayout;
	public final ImageView allRulesSign;
	public final TextView allRulesText;
	public final RelativeLayout ambushLayout;
	public final ImageView ambushSign;
	public final TextView ambushText;
	public final RelativeLayout cameraLayout;
	public final ImageView cameraSign;
	public final TextView cameraText;
	public final RelativeLayout dangerLayout;
	public final ImageView dangerSign;
	public final TextView dangerText;
	/**
	 * Six LinearLayout row containers, declared in alphabetical order of their names, so fiveRow
	 * comes before fourRow.
	 */
	public final LinearLayout firstRow;
	public final LinearLayout fiveRow;
	public final LinearLayout fourRow;
	public final RelativeLayout lineLayout;
	public final ImageView lineSign;
	public final TextView lineText;
	/**
	 * Refers to the same object as rootView, since bind passes the cast root for both parameters.
	 */
	public final RelativeLayout rootLayoutCopy;
	public final RelativeLayout paidLayout;
	public final ImageView paidSign;
	public final TextView paidText;
	public final RelativeLayout pairLayout;
	public final ImageView pairSign;
	public final TextView pairText;
	public final RelativeLayout postLayout;
	public final ImageView postSign;
	public final TextView postText;
	public final RelativeLayout publicTransportLayout;
	public final ImageView publicTransportSign;
	public final TextView publicTransportText;
	public final RelativeLayout roadSideLayout;
	public final ImageView roadSideSign;
	public final TextView roadSideText;
	public final LinearLayout secondRow;
	/**
	 * The show-more tile; unlike the others, its image field is named showMoreIcon.
	 */
	public final RelativeLayout showMoreLayout;
	public final ImageView showMoreIcon;
	public final TextView showMoreText;
	public final LinearLayout sixRow;
	public final RelativeLayout stopLayout;
	public final ImageView stopSign;
	public final TextView stopText;
	public final LinearLayout thirdRow;
	public final RelativeLayout tunnelLayout;
	public final ImageView tunnelSign;
	public final TextView tunnelText;

	/**
	 * Stores every argument unchanged and performs no null or type checks, so callers other than
	 * bind must supply fully resolved views. Many neighbouring parameters share a type, so
	 * swapping two arguments of the same type would compile and silently bind the wrong view; the
	 * argument order in bind must stay in step with this list.
	 */
	public RuleGridBinding(RelativeLayout rootView, RelativeLayout allRules,
			ImageView allRulesSign, TextView allRulesText,
			RelativeLayout ambush, ImageView ambushSign,
			TextView ambushText, RelativeLayout camera,
			ImageView cameraSign, TextView cameraText,
			RelativeLayout danger, ImageView dangerSign,
			TextView dangerText, LinearLayout firstRow,
			LinearLayout fiveRow, LinearLayout fourRow,
			RelativeLayout line, ImageView lineSign,
			TextView lineText, RelativeLayout rootLayout,
			RelativeLayout paid, ImageView paidSign,
			TextView paidText, RelativeLayout pair,
			ImageView pairSign, TextView pairText,
			RelativeLayout post, ImageView postSign,
			TextView postText, RelativeLayout publicTransport,
			ImageView publicTransportSign, TextView publicTransportText,
			RelativeLayout roadSide, ImageView roadSideSign,
			TextView roadSideText, LinearLayout secondRow,
			RelativeLayout showMore, ImageView showMoreIcon,
			TextView showMoreText, LinearLayout sixRow,
			RelativeLayout stop, ImageView stopSign,
			TextView stopText, LinearLayout thirdRow,
			RelativeLayout tunnel, ImageView tunnelSign,
			TextView tunnelText)
	{
		this.rootView = rootView;
		// Tile parameters without a suffix, such as allRules or camera, go into the matching
		// Layout fields.
		this.allRulesLayout = allRules;
		this.allRulesSign = allRulesSign;
		this.allRulesText = allRulesText;
		this.ambushLayout = ambush;
		this.ambushSign = ambushSign;
		this.ambushText = ambushText;
		this.cameraLayout = camera;
		this.cameraSign = cameraSign;
		this.cameraText = cameraText;
		this.dangerLayout = danger;
		this.dangerSign = dangerSign;
		this.dangerText = dangerText;
		this.firstRow = firstRow;
		this.fiveRow = fiveRow;
		this.fourRow = fourRow;
		this.lineLayout = line;
		this.lineSign = lineSign;
		this.lineText = lineText;
		// rootLayout lands in rootLayoutCopy; bind passes the same root here as for rootView.
		this.rootLayoutCopy = rootLayout;
		this.paidLayout = paid;
		this.paidSign = paidSign;
		this.paidText = paidText;
		this.pairLayout = pair;
		this.pairSign = pairSign;
		this.pairText = pairText;
		this.postLayout = post;
		this.postSign = postSign;
		this.postText = postText;
		this.publicTransportLayout = publicTransport;
		this.publicTransportSign = publicTransportSign;
		this.publicTransportText = publicTransportText;
		this.roadSideLayout = roadSide;
		this.roadSideSign = roadSideSign;
		this.roadSideText = roadSideText;
		this.secondRow = secondRow;
		this.showMoreLayout = showMore;
		this.showMoreIcon = showMoreIcon;
		this.showMoreText = showMoreText;
		this.sixRow = sixRow;
		this.stopLayout = stop;
		this.stopSign = stopSign;
		this.stopText = stopText;
		this.thirdRow = thirdRow;
		this.tunnelLayout = tunnel;
		this.tunnelSign = tunnelSign;
		this.tunnelText = tunnelText;
	}

	// Looks up every child view; throws with the resource name of the first one that is missing.
	public static RuleGridBinding bind(View rootView)
	{
		// Always set just before a lookup, so when a break leaves the block it holds the id that
		// was not found.
		int id;
		// Every break in this labeled block skips the return and continues at the error path after
		// it; the block itself can only be left by a break or by the return.
		missingId:
		{
			// Lookups follow the constructor's parameter order, and the first missing view stops
			// the search, so only one absent id is reported even if several are missing.
			id = R.id.allRules;
			// findChildViewById searches the descendants of rootView and yields null when none has
			// the id; a view that exists with the wrong class fails the cast with
			// ClassCastException instead of reaching the missing-view error.
			RelativeLayout allRules = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (allRules==null)
			{
				break missingId;
			}

			id = R.id.allRulesSign;
			ImageView allRulesSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (allRulesSign==null)
			{
				break missingId;
			}

			id = R.id.allRulesText;
			TextView allRulesText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (allRulesText==null)
			{
				break missingId;
			}

			id = R.id.ambush;
			RelativeLayout ambush = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (ambush==null)
			{
				break missingId;
			}

			id = R.id.ambushSign;
			ImageView ambushSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (ambushSign==null)
			{
				break missingId;
			}

			id = R.id.ambushText;
			TextView ambushText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (ambushText==null)
			{
				break missingId;
			}

			id = R.id.camera;
			RelativeLayout camera = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (camera==null)
			{
				break missingId;
			}

			// Example: if the camera layout is found but no child has R.id.cameraSign, id equals
			// R.id.cameraSign at the break and the message names cameraSign.
			id = R.id.cameraSign;
			ImageView cameraSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (cameraSign==null)
			{
				break missingId;
			}

			id = R.id.cameraText;
			TextView cameraText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (cameraText==null)
			{
				break missingId;
			}

			id = R.id.danger;
			RelativeLayout danger = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (danger==null)
			{
				break missingId;
			}

			id = R.id.dangerSign;
			ImageView dangerSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (dangerSign==null)
			{
				break missingId;
			}

			id = R.id.dangerText;
			TextView dangerText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (dangerText==null)
			{
				break missingId;
			}

			// The row containers are looked up between the danger and line tiles, following
			// parameter order rather than their place in the grid.
			id = R.id.firstRow;
			LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (firstRow==null)
			{
				break missingId;
			}

			id = R.id.fiveRow;
			LinearLayout fiveRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (fiveRow==null)
			{
				break missingId;
			}

			id = R.id.fourRow;
			LinearLayout fourRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (fourRow==null)
			{
				break missingId;
			}

			id = R.id.line;
			RelativeLayout line = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (line==null)
			{
				break missingId;
			}

			id = R.id.lineSign;
			ImageView lineSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (lineSign==null)
			{
				break missingId;
			}

			id = R.id.lineText;
			TextView lineText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (lineText==null)
			{
				break missingId;
			}

			// The root is cast, not searched for, so it never sets id; a root that is not a
			// RelativeLayout throws ClassCastException here, after all earlier lookups have
			// already run.
			RelativeLayout rootLayout = (RelativeLayout) rootView;

			id = R.id.paid;
			RelativeLayout paid = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (paid==null)
			{
				break missingId;
			}

			id = R.id.paidSign;
			ImageView paidSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (paidSign==null)
			{
				break missingId;
			}

			id = R.id.paidText;
			TextView paidText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (paidText==null)
			{
				break missingId;
			}

			id = R.id.pair;
			RelativeLayout pair = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (pair==null)
			{
				break missingId;
			}

			id = R.id.pairSign;
			ImageView pairSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (pairSign==null)
			{
				break missingId;
			}

			id = R.id.pairText;
			TextView pairText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (pairText==null)
			{
				break missingId;
			}

			id = R.id.post;
			RelativeLayout post = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (post==null)
			{
				break missingId;
			}

			id = R.id.postSign;
			ImageView postSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (postSign==null)
			{
				break missingId;
			}

			id = R.id.postText;
			TextView postText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (postText==null)
			{
				break missingId;
			}

			// The three public-transport views, like every tile's views, are all required; a
			// layout lacking any of them cannot be bound.
			id = R.id.publicTransport;
			RelativeLayout publicTransport = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (publicTransport==null)
			{
				break missingId;
			}

			id = R.id.publicTransportSign;
			ImageView publicTransportSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (publicTransportSign==null)
			{
				break missingId;
			}

			id = R.id.publicTransportText;
			TextView publicTransportText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (publicTransportText==null)
			{
				break missingId;
			}

			id = R.id.roadSide;
			RelativeLayout roadSide = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (roadSide==null)
			{
				break missingId;
			}

			id = R.id.roadSideSign;
			ImageView roadSideSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (roadSideSign==null)
			{
				break missingId;
			}

			id = R.id.roadSideText;
			TextView roadSideText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (roadSideText==null)
			{
				break missingId;
			}

			id = R.id.secondRow;
			LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (secondRow==null)
			{
				break missingId;
			}

			// The show-more image is looked up under R.id.showMoreIcon, not under a Sign id.
			id = R.id.showMore;
			RelativeLayout showMore = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (showMore==null)
			{
				break missingId;
			}

			id = R.id.showMoreIcon;
			ImageView showMoreIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (showMoreIcon==null)
			{
				break missingId;
			}

			id = R.id.showMoreText;
			TextView showMoreText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (showMoreText==null)
			{
				break missingId;
			}

			// sixRow is looked up after the show-more tile and before stop, again in parameter
			// order.
			id = R.id.sixRow;
			LinearLayout sixRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (sixRow==null)
			{
				break missingId;
			}

			id = R.id.stop;
			RelativeLayout stop = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (stop==null)
			{
				break missingId;
			}

			id = R.id.stopSign;
			ImageView stopSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (stopSign==null)
			{
				break missingId;
			}

			id = R.id.stopText;
			TextView stopText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (stopText==null)
			{
				break missingId;
			}

			id = R.id.thirdRow;
			LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (thirdRow==null)
			{
				break missingId;
			}

			id = R.id.tunnel;
			RelativeLayout tunnel = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (tunnel==null)
			{
				break missingId;
			}

			id = R.id.tunnelSign;
			ImageView tunnelSign = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (tunnelSign==null)
			{
				break missingId;
			}

			// tunnelText is the last lookup; passing it means every required view was found.
			id = R.id.tunnelText;
			TextView tunnelText = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (tunnelText==null)
			{
				break missingId;
			}

			// rootLayout is passed twice, first as rootView and again as rootLayout, so both
			// fields share one object; the remaining arguments must match the constructor's order
			// one for one.
			return new RuleGridBinding(rootLayout, allRules, allRulesSign, allRulesText, ambush,
					ambushSign, ambushText, camera, cameraSign, cameraText, danger, dangerSign,
					dangerText, firstRow, fiveRow, fourRow, line, lineSign, lineText, rootLayout,
					paid, paidSign, paidText, pair, pairSign, pairText, post, postSign, postText,
					publicTransport, publicTransportSign, publicTransportText, roadSide,
					roadSideSign, roadSideText, secondRow, showMore, showMoreIcon, showMoreText,
					sixRow, stop, stopSign, stopText, thirdRow, tunnel, tunnelSign, tunnelText);
		}
		// Reached only through a break; getResourceName turns the int id into its
		// package-qualified name, and would itself throw Resources.NotFoundException for an id
		// unknown to these resources.
		String missingId = rootView.getResources().getResourceName(id);
		// The message is the fixed prefix followed by that name, for example ending in
		// :id/tunnelText when only the last lookup failed.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
