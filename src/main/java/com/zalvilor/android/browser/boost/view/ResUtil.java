/*
 * Provides static helpers that read strings, colours, colour lists, drawables and dimensions from
 * a Context's resources, and convert dp or sp to pixels. Every helper catches exceptions and
 * returns a fallback instead: "", 0, null, or the unscaled rounded value.
 */
package com.zalvilor.android.browser.boost.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ResUtil {
	public static final String getString(Context context, int resId) {
		// A null context or null resources returns "" at once. A failed lookup, such as an unknown
		// id, is caught and also yields "".
		if (context == null || context.getResources() == null) {
			return "";
		}
		String result = "";
		try {
			result = context.getResources().getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static final String getStringByName(Context context, String resName) {
		if (context == null || context.getResources() == null) {
			return "";
		}
		String result = "";

		try {
			// getIdentifier returns 0 for an unknown name. getString then catches the failed
			// lookup and returns "".
			int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
			result = getString(context, resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static final String getFormattedString(Context context, int resId, Object... formatArgs) {
		if (context == null || context.getResources() == null) {
			return "";
		}
		String result = "";
		try {
			// Any exception here, including a format mismatch with formatArgs, is swallowed
			// without printing, so the result stays "".
			result = context.getResources().getString(resId, formatArgs);
		}
		catch (Exception e) {
		}
		return result;
	}

	public static final int getColor(Context context, int resId) {
		int result = 0;

		try {
			// There is no null check on context; a null context throws inside the try and the
			// method returns 0.
			result = context.getResources().getColor(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static final ColorStateList getColorStateList(Context context, int resId) {
		ColorStateList result = null;

		try {
			result = context.getResources().getColorStateList(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static final Drawable getDrawable(Context context, int resId) {
		Drawable result = null;

		try {
			result = context.getResources().getDrawable(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

    public static int getDimensionOffset(Context context, int resId) {
        int result = 0;

        try {
            result = context.getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int dpToPx(Context context, float dp) {
        // The fallback assumes a density of 1. With density 3, 7 dp gives (int)(21.5) = 21, while
        // the fallback gives (int)(7.5) = 7; adding 0.5 before truncating rounds positive values
        // half up.
        int result = (int) (dp + 0.5f);

        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            result = (int) (displayMetrics.density * dp + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	public static int spToPx(Context context, int sp) {
		int result = (int) (sp + 0.5f);

		try {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			// scaledDensity includes the user's font scale, so the sp result can differ from
			// dpToPx for the same number.
			result = (int) (displayMetrics.scaledDensity * sp + 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
