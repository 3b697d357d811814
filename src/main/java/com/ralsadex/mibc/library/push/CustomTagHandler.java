/*
 * Turns span, ul, ol and li tags that Html hands to this handler into styled spans and list
 * prefixes on the output Editable. Every call first copies the current tag's attributes into a
 * shared map by reflection on the parser's fields. A span's opening call pushes the output length
 * and a snapshot of that map, and its closing call pops both and applies colour, background and
 * size spans over the text in between. ul and ol set a list type that later li calls read to
 * prepend a bullet or a running number. State carries over from call to call and is never reset
 * for a new conversion.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * 　@Description: 处理自定义标签的类
 */
public class CustomTagHandler implements Html.TagHandler {

    /**
     * Log tag; the handleTag parameter named tag hides it, so handleTag reaches it as this.tag.
     */
    private final String tag = "CustomTagHandler";

    /**
     * May be null; sizes are then set to a fixed 16 px instead of converting the given number.
     */
    private Context context;

    /**
     * Start offset read by applySpanStyles; a closing span sets it from the stack, and with an
     * empty stack it keeps whatever the previous span left.
     */
    private int spanStart = 0;//标签开头点位

    /**
     * Output lengths at each unclosed span, innermost on top.
     */
    private final Deque<Integer> spanStarts = new ArrayDeque<>();

    /**
     * Attribute snapshots paired one for one with spanStarts; the two are always pushed and popped
     * together.
     */
    private final Deque<HashMap<String, String>> spanAttributes = new ArrayDeque<>();

    /**
     * Flips on every li call whatever the opening flag says, so the first call of a pair adds the
     * prefix and the second only flips it back.
     */
    private boolean expectOpenTag = true;

    /**
     * Set by both the opening and the closing call of ul and ol and never cleared, so it still
     * names the last list after that list ends; null before any list.
     */
    private String listType = null;

    /**
     * Set to 1 whenever an ol tag opens, so each ordered list numbers from 1.
     */
    private int listIndex =1;

    /**
     * readAttributes adds to this map without clearing it, so it is emptied only after a span
     * closes, and attributes from other tags read in between stay in it.
     */
    private final HashMap<String, String> attributes = new HashMap<>();

    public CustomTagHandler(Context context){
        this.context = context;
    }


    /**
     * Attributes are read on every call, opening or closing, and merged into the map; the span
     * branch records them on its opening call and applies them on its closing call.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Runs before the tag check so the snapshot taken on a span's opening call includes that
        // span's own attributes.
        readAttributes(xmlReader);
        if (tag.equalsIgnoreCase("span")) {//解析span标签
            if (opening) {
                //处理开始标签
                markSpanStart(output);
            } else {
                //处理结束标签
                if (!spanStarts.isEmpty()) {
                    spanStart = spanStarts.pop();
                    attributes.clear();
                    attributes.putAll(spanAttributes.pop());
                }
                applySpanStyles(output);
                // 清空标签属性
                attributes.clear();
            }
        }else if(tag.equalsIgnoreCase("ul")){//无序列表
            listType = "ul";
        }else if(tag.equalsIgnoreCase("ol")){//有序列表
            listType = "ol";
            if (opening) {
                // Only the opening call restarts the count; the closing call leaves listIndex as
                // it is.
                listIndex = 1;
            }
        }
        Log.d(this.tag,"parent ="+listType);
        //处理列表li标签
        if(tag.equals("li")){
            // Anything other than ul, including no list seen yet, is numbered.
            if("ul".equals(listType)){
                if (expectOpenTag) {
                    // The bullet is U+2022 on a new line, with no space after it.
                    output.append("\n"+"\u2022");
                    expectOpenTag = false;
                } else {
                    expectOpenTag = true;
                }
            }else{
                if (expectOpenTag) {
                    // For example, three li pairs inside an ol append "\n1. ", "\n2. " and "\n3.
                    // ", leaving listIndex at 4.
                    output.append("\n").append(String.valueOf(listIndex)).append(". ");
                    expectOpenTag = false;
                    listIndex++;
                } else {
                    expectOpenTag = true;
                }
            }
        }
    }

    /**
     * Records where the span's text begins, with the attributes seen so far; nested spans are kept
     * on a stack so each closing span uses its own start and attributes.
     */
    private void markSpanStart(Editable output) {
        spanStarts.push(output.length());
        spanAttributes.push(new HashMap<>(attributes));
    }

    /**
     * The style attribute is applied first; color, background-color and size then add their own
     * spans over the same range, spanStart to the current output length.
     */
    private void applySpanStyles(Editable output) {
        int spanEnd = output.length();
        String color = attributes.get("color");
        String bgColor = attributes.get("background-color");
        String textSize = attributes.get("size");
        String style = attributes.get("style");
        if(!TextUtils.isEmpty(style)){
            applyInlineStyle(spanStart,spanEnd,output,style);
        }
        if(!TextUtils.isEmpty(textSize)){
            // Keeps the text before the first "px", so "14px" becomes "14"; a value without px
            // passes through unchanged.
            textSize = textSize.split("px")[0];
        }
        if(!TextUtils.isEmpty(color)){
            // "@name" looks the colour up by name among the platform's own android resources, not
            // the app's; an unknown name gives identifier 0 and no span is set.
            if(color.startsWith("@")){
                Resources res = Resources.getSystem();
                String name = color.substring(1);
                int colorRes = res.getIdentifier(name,"color","android");
                if(colorRes != 0){
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(res.getColor(colorRes));
                    output.setSpan(foregroundColorSpan, spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }else{
                try {
                    // Color.parseColor throws IllegalArgumentException for text it cannot read;
                    // the catch means a bad colour only skips this span.
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    output.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(bgColor)){
            if(bgColor.startsWith("@")){
                Resources res = Resources.getSystem();
                String name = bgColor.substring(1);
                int colorRes = res.getIdentifier(name,"color","android");
                if(colorRes != 0){
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(res.getColor(colorRes));
                    output.setSpan(backgroundColorSpan, spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }else{
                try {
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(bgColor));
                    output.setSpan(backgroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Without a context, or with a value that does not parse as a number, the size is a
        // fixed 16 px.
        if(!TextUtils.isEmpty(textSize)){
            int sizePx = 16;
            if(context != null){
                try {
                    float prsize = Float.parseFloat(textSize);
                    // The number is treated as sp; e.g. "14" with scaledDensity 2.0 gives 28 px.
                    sizePx = CustomTagHandler.spToPx(context,prsize);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            // The one-argument AbsoluteSizeSpan takes pixels, hence the conversion above.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizePx);
            output.setSpan(sizeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rounds sp times scaledDensity to the nearest pixel for positive input: 14 × 2.0 + 0.5 =
     * 28.5, cast to 28.
     */
    private static int spToPx(Context context,float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Walks the parser's private fields theNewElement, theAtts, data and length; a missing field
     * or wrong type throws and is swallowed, leaving the map as it was.
     */
    private void readAttributes(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // 通过反射取出当前标签的所有属性（名称和值），存入 attributes
            for (int i = 0; i < len; i++) {
                // The stride matches SAX AttributesImpl's array of five strings per attribute,
                // with the local name in slot 1 and the value in slot 4; e.g. the second attribute
                // is data[6] and data[9]. A repeated name overwrites the earlier value.
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        }catch (Exception e){

        }
    }

    /**
     * Parses a declaration list such as "color: #ff0000; font-size: 12px" into color=#ff0000 and
     * font-size=12px, then handles color, background-color and font-size the same way as the span
     * attributes.
     */
    private void applyInlineStyle(int spanStart, int spanEnd, Editable output, String style) {
        Log.e(tag, "style：" + style);
        String[] styleArray = style.split(";");
        Map<String, String> attrMap = new HashMap<>();
        for (String styleItem : styleArray) {
            String[] itemArray = styleItem.split(":");
            // Items with no colon or with more than one colon are dropped whole.
            if (itemArray.length == 2) {
                attrMap.put(itemArray[0].trim(), itemArray[1].trim());
            }
        }
        Log.e(tag, "attrMap：" + attrMap.toString());
        String color = attrMap.get("color");
        String bgColor = attrMap.get("background-color");
        if(!TextUtils.isEmpty(bgColor)){
            if(bgColor.startsWith("@")){
                Resources res = Resources.getSystem();
                String name = bgColor.substring(1);
                int colorRes = res.getIdentifier(name,"color","android");
                if(colorRes != 0){
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(res.getColor(colorRes));
                    output.setSpan(backgroundColorSpan, spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }else{
                try {
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(bgColor));
                    output.setSpan(backgroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        String textSize = attrMap.get("font-size");
        if(!TextUtils.isEmpty(textSize)){
            textSize = textSize.split("px")[0];
        }
        if(!TextUtils.isEmpty(color)){
            if(color.startsWith("@")){
                Resources res = Resources.getSystem();
                String name = color.substring(1);
                int colorRes = res.getIdentifier(name,"color","android");
                if(colorRes != 0){
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(res.getColor(colorRes));
                    output.setSpan(foregroundColorSpan, spanStart, spanEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }else{
                try {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    output.setSpan(foregroundColorSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(textSize)){
            int sizePx = 16;
            if(context != null){
                try {
                    float prsize = Float.parseFloat(textSize);
                    sizePx = CustomTagHandler.spToPx(context,prsize);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizePx);
            output.setSpan(sizeSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
