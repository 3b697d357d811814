/*
 * Turns marked-up text into a TextView with one or two tappable, non-underlined regions. Callers
 * put each clickable part between LINK_BEGIN and LINK_END in a StringBuilder. The methods strip
 * those markers from the builder in place and show the result as spannable text. Each stripped
 * range gets a ClickableSpan that calls the matching OnClickListener, and LinkMovementMethod is
 * installed so taps reach the spans. When a marker is missing, the partly stripped text is shown
 * without any span and false is returned.
 */
package com.ralsadex.faext;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class LinkifyUtils {
	/**
	 * Markers are found with plain indexOf, so message text that itself contains these words is
	 * treated as markup.
	 */
	private static final String linkBeginMarker = "LINK_BEGIN";
	private static final String linkEndMarker = "LINK_END";
	
	public interface OnClickListener {
		void onLinkClick();
	}
	
	private LinkifyUtils() {
		
	}
	
	/**
	 * 
	 * <p>Apply a span to the string buffer, use special marker: LINK_BEGIN, LINK_END. 
	 * <p> Example:
	 * <p> I LINK_BEGINLOVELINK_END YOU
	 * 
	 * @param textView the view that shows the text
	 * @param buffer the text containing the markers
	 * @param listener for the click event
	 * @return true on success, else false;
	 */
	public static boolean applyLinkSpan(TextView textView, final StringBuilder buffer, final OnClickListener listener) {
		// The do/while(false) acts as a block that break can leave early; result stays true only
		// when every marker was found.
		boolean result = true;
		do {
			int startIndex = buffer.indexOf(linkBeginMarker);
			if (startIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			// The begin marker is removed before the end marker is searched, so endIndex is
			// already an offset in the final text. Example: "I LINK_BEGINLOVELINK_END YOU" gives
			// startIndex 2, then "I LOVELINK_END YOU" gives endIndex 6, and the span 2..6 covers
			// "LOVE".
			buffer.delete(startIndex, startIndex + linkBeginMarker.length());
			
			int endIndex = buffer.indexOf(linkEndMarker);
			// At this point the begin marker is already gone from the buffer, so the text shown
			// here differs from the caller's input.
			if (endIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			
			buffer.delete(endIndex, endIndex + linkEndMarker.length());
			// BufferType.SPANNABLE makes getText return a Spannable that spans can be set on.
			// Without the movement method the span is still drawn but taps are ignored.
			textView.setText(buffer.toString(), TextView.BufferType.SPANNABLE);
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable spannable = (Spannable)textView.getText();
			CharacterStyle linkSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					listener.onLinkClick();
					widget.invalidate();
				}
				
				@Override
				public void updateDrawState(TextPaint textPaint) {    
				    super.updateDrawState(textPaint);
				    // Keeps the link colour applied by ClickableSpan but turns off the underline
				    // it draws by default.
				    textPaint.setUnderlineText(false);
				}

			};
			
			spannable.setSpan(linkSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} while (false);
		return result;
	}
	
	public static boolean applyTwoLinkSpans(TextView textView, final StringBuilder buffer, final OnClickListener listener1, final OnClickListener listener2) {
		boolean result = true;
		do {
			int startIndex = buffer.indexOf(linkBeginMarker);
			if (startIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			buffer.delete(startIndex, startIndex + linkBeginMarker.length());
			
			int endIndex = buffer.indexOf(linkEndMarker);
			if (endIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			
			buffer.delete(endIndex, endIndex + linkEndMarker.length());
			textView.setText(buffer.toString(), TextView.BufferType.SPANNABLE);
			Spannable spannable = (Spannable)textView.getText();
			CharacterStyle linkSpan1 = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					listener1.onLinkClick();
					widget.invalidate();
				}
				
				@Override
				public void updateDrawState(TextPaint textPaint) {    
				    super.updateDrawState(textPaint);
				    textPaint.setUnderlineText(false);
				}

			};
			
			// The second pair is searched only after the first pair's markers are deleted. When it
			// follows the first pair, deleting its markers leaves startIndex and endIndex valid.
			int secondStartIndex = buffer.indexOf(linkBeginMarker);
			if (secondStartIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			buffer.delete(secondStartIndex, secondStartIndex + linkBeginMarker.length());
			int secondEndIndex = buffer.indexOf(linkEndMarker);
			if (secondEndIndex == -1) {
				textView.setText(buffer);
				result = false;
				break;
			}
			
			buffer.delete(secondEndIndex, secondEndIndex + linkEndMarker.length());
			// The text is set again so the view holds the buffer without the second pair's
			// markers. Both spans are attached only now, to this final Spannable, because the
			// earlier one was replaced.
			textView.setText(buffer.toString(), TextView.BufferType.SPANNABLE);
			spannable = (Spannable)textView.getText();
			CharacterStyle linkSpan2 = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					listener2.onLinkClick();
					widget.invalidate();
				}
				
				@Override
				public void updateDrawState(TextPaint textPaint) {    
				    super.updateDrawState(textPaint);
				    textPaint.setUnderlineText(false);
				}

			};
			spannable.setSpan(linkSpan1, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			spannable.setSpan(linkSpan2, secondStartIndex, secondEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			
			
		} while (false);
		return result;
	}
}
