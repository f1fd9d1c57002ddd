/*
 * Static helpers for the expanded event view: shrinking two labels so their text fits a width,
 * giving property titles one shared width, and handing out account icons and a background
 * drawable. Drawables live in static fields and load lazily on first request, so all callers share
 * them until clearCache drops them. initExpandBtnResource can fill the background and default
 * calendar icon ahead of time.
 */
package com.hihonor.calendar.expand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public final class ExpandUtils {
	/**
	 * Static cache slots. Each stays null until its type is first requested, is then reused for
	 * every later call whatever context is passed, and is cleared by clearCache.
	 */
	private static Drawable calendarIcon;
	private static Drawable obrevoIcon;
	private static Drawable huaweiIcon;
	private static Drawable mailIcon;
	private static Drawable dingdingIcon;
	private static Drawable feishuIcon;
	private static Drawable jinshanIcon;

	private static Drawable accountBackground;

	/**
	 * Measures both strings at the body text size and takes the wider one. If that exceeds
	 * maxWidth, both views step down by one scaledDensity, which is 1sp in pixels. If the text is
	 * still too wide, they step down once more. Otherwise both are set back to the base size. With
	 * a base of 42px and density 3, text that is too wide twice ends at 36px. Both views always
	 * end at the same size, and at most two steps are tried.
	 */
	public static void adjustTextSize(Context context, String title, String content,
	                                  HwTextView titleView, HwTextView contentView, int maxWidth) {
		// A null context leaves both views as they are.
		if (context == null) {
			return;
		}
		float oldTextSize = context.getResources().getDimension(R.dimen.textSizeBody3);
		TextPaint textpaint = new TextPaint();
		textpaint.setTextSize(oldTextSize);
		float titleTextWidth = textpaint.measureText(title);
		float contentTextWidth = textpaint.measureText(content);
		float textwidth = Math.max(titleTextWidth, contentTextWidth);
		if (textwidth > maxWidth) {
			float scale = context.getResources().getDisplayMetrics().scaledDensity;
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize - scale);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize - scale);
			// The paint is resized so the second measurement reflects the first reduction.
			textpaint.setTextSize(oldTextSize - scale);
			titleTextWidth = textpaint.measureText(title);
			contentTextWidth = textpaint.measureText(content);
			textwidth = Math.max(titleTextWidth, contentTextWidth);
			if (textwidth > maxWidth) {
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize - scale - scale);
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize - scale - scale);
			}
		} else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oldTextSize);
		}
	}

	/**
	 * 获取app图标
	 *
	 * @param accountType account type
	 * @return the Drawable
	 */
	public static Drawable getAppIcon(int accountType, Context context) {
		// Account types 0 to 6 each map to their own cached icon. Any other value logs an error
		// and returns the same cached calendar icon as type 0.
		switch (accountType) {
			case 0:
				if (calendarIcon == null) {
					calendarIcon = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_calendar_filled);
				}
				return calendarIcon;
			case 1:
				if (obrevoIcon == null) {
					obrevoIcon = AppCompatResources.getDrawable(context, R.drawable.ic_obrevo);
				}
				return obrevoIcon;
			case 2:
				if (huaweiIcon == null) {
					// This case loads through Context.getDrawable, while every other case uses
					// AppCompatResources.
					huaweiIcon = context.getDrawable(R.drawable.ic_account_hawei);
				}
				return huaweiIcon;
			case 3:
				if (mailIcon == null) {
					mailIcon = AppCompatResources.getDrawable(context, R.drawable.ic_account_mail);
				}
				return mailIcon;
			case 4:
				if (dingdingIcon == null) {
					dingdingIcon = AppCompatResources.getDrawable(context, R.drawable.ic_account_dingding);
				}
				return dingdingIcon;
			case 5:
				if (feishuIcon == null) {
					feishuIcon = AppCompatResources.getDrawable(context, R.drawable.ic_account_feishu);
				}
				return feishuIcon;
			case 6:
				if (jinshanIcon == null) {
					jinshanIcon = AppCompatResources.getDrawable(context, R.drawable.ic_account_jinshan);
				}
				return jinshanIcon;
			default:
				CalendarLog.logError("ExpandUtils", "getAppIcon unknown type");
				if (calendarIcon == null) {
					calendarIcon = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_calendar_filled);
				}
				return calendarIcon;
		}
	}

	/**
	 * get account background
	 *
	 * @return the account background drawable
	 */
	public static Drawable getAccountBackground(Context context) {
		if (accountBackground == null) {
			accountBackground = AppCompatResources.getDrawable(context, R.drawable.account_background);
		}
		return accountBackground;
	}

	/**
	 * 统一各标题宽度（取测量宽度最大值，不超过上限）
	 */
	public static void adjustTitleWidth(ViewGroup container, Context context) {
		// 若边界条件不满足则直接返回
		if (context == null || container == null) {
			return;
		}
		// Measures the titles without constraint and gives each the largest measured width, capped
		// at agenda_property_title_width. Measured widths of 80 and 120 with a cap of 100 give all
		// titles 100. The container must hold these ids, because findViewById returns null
		// otherwise.
		HwTextView attachTitleView = container.findViewById(R.id.account_title);
		HwTextView priorityTitleView = container.findViewById(R.id.priority_title);
		// Outside the target languages, both titles get uniform auto-size from 10 to 14sp in 1sp
		// steps before they are measured.
		if (!HnUtils.isTargetLanguage(context)) {
			attachTitleView.setAutoSizeTextTypeUniformWithConfiguration(10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
			priorityTitleView.setAutoSizeTextTypeUniformWithConfiguration(10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
		}
		// UNSPECIFIED with size 0 lets each view report its natural width with no parent limit.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int widthPixel = context.getResources().getDimensionPixelSize(R.dimen.agenda_property_title_width);
		int maxWidth = widthPixel;
		// When the attendee section is gone, only the account and priority titles are compared and
		// resized. Otherwise the organizer and attendee titles join the comparison, and all four
		// get the same width.
		if (container.findViewById(R.id.attendee_container_Layout).getVisibility() == View.GONE) {
			attachTitleView.measure(spec, spec);
			priorityTitleView.measure(spec, spec);
			maxWidth = Math.max((attachTitleView).getMeasuredWidth(),
					priorityTitleView.getMeasuredWidth());

			maxWidth = Math.min(maxWidth, widthPixel);
			ViewGroup.LayoutParams layoutParams = (attachTitleView).getLayoutParams();
			layoutParams.width = maxWidth;
			(attachTitleView).setLayoutParams(layoutParams);

			ViewGroup.LayoutParams prioritylayoutParams = (priorityTitleView).getLayoutParams();
			prioritylayoutParams.width = maxWidth;
			(priorityTitleView).setLayoutParams(prioritylayoutParams);
		} else {
			final View organizerTitle = container.findViewById(R.id.organizer_title);
			final View attendeeTitle = container.findViewById(R.id.attendee_title);
			organizerTitle.measure(spec, spec);
			attendeeTitle.measure(spec, spec);
			attachTitleView.measure(spec, spec);
			priorityTitleView.measure(spec, spec);
			int maxfourWidth = Math.max(organizerTitle.getMeasuredWidth(), attendeeTitle.getMeasuredWidth());

			maxWidth = Math.max(attachTitleView.getMeasuredWidth(), priorityTitleView.getMeasuredWidth());
			maxWidth = Math.max(maxfourWidth, maxWidth);
			maxWidth = Math.min(maxWidth, widthPixel);

			final ViewGroup.LayoutParams attachTitlelayoutParams = (attachTitleView).getLayoutParams();
			attachTitlelayoutParams.width = maxWidth;
			attachTitleView.setLayoutParams(attachTitlelayoutParams);

			final ViewGroup.LayoutParams priorityTitlelayoutParams = (priorityTitleView).getLayoutParams();
			priorityTitlelayoutParams.width = maxWidth;
			(priorityTitleView).setLayoutParams(priorityTitlelayoutParams);

			final ViewGroup.LayoutParams organizerTitlelayoutParams = (organizerTitle).getLayoutParams();
			organizerTitlelayoutParams.width = maxWidth;
			(organizerTitle).setLayoutParams(organizerTitlelayoutParams);

			final ViewGroup.LayoutParams attendeeTitlelayoutParams = (attendeeTitle).getLayoutParams();
			attendeeTitlelayoutParams.width = maxWidth;
			(attendeeTitle).setLayoutParams(attendeeTitlelayoutParams);
		}
	}

	/**
	 * After this, the next getAppIcon or getAccountBackground call loads again from the context
	 * passed at that time.
	 */
	public static void clearCache() {
		accountBackground = null;
		calendarIcon = null;
		obrevoIcon = null;
		huaweiIcon = null;
		mailIcon = null;
		dingdingIcon = null;
		feishuIcon = null;
		jinshanIcon = null;
	}

	/**
	 * Puts the background and default calendar icon into the cache so that their first lookups
	 * skip loading. Any instances already cached are replaced.
	 */
	public static void initExpandBtnResource(Context context) {
		AppCompatResources.getDrawable(context, R.drawable.ic_expand_arrow_up_normal);
		AppCompatResources.getDrawable(context, R.drawable.ic_expand_arrow_down_normal);
		accountBackground = AppCompatResources.getDrawable(context, R.drawable.account_background);
		calendarIcon = AppCompatResources.getDrawable(context, R.drawable.icsvg_public_calendar_filled);
	}
}
