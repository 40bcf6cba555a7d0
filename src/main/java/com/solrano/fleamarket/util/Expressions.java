/*
 * Converts between the codes that stand for inline face images in message text (such as "BQ1003")
 * and their image files under the assets "face" folder. The two parallel arrays are matched by
 * index. replaceFaceImg and insertFaceToEditText render a code as an ImageSpan and put it at the
 * cursor of an EditText. getBqTextList does the reverse for display: it splits a message into
 * ordered PartContentBean parts, with type 1 for plain text and type 5 for a recognised code.
 */
package com.solrano.fleamarket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.solrano.sjgslib.bean.PartContentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情 handler
 */
public class Expressions {


    /**
     * Entry i here pairs with entry i of expressionServiceNames. Both arrays hold 32 names and
     * must keep the same length and order, because every lookup below translates by shared index.
     */
    public static String[] expressionAssetsImgs = {"bq1001.png", "bq1002.png",
            "bq1003.png", "bq1004.png", "bq1005.png", "bq1006.png",
            "bq1007.png", "bq1008.png", "bq1009.png", "bq1010.png",
            "bq1011.png", "bq1012.png", "bq1013.png", "bq1014.png",
            "bq1015.png", "bq1016.png", "bq1017.png", "bq1018.png",
            "bq1019.png", "bq1020.png", "bq1021.png", "bq1022.png",
            "bq1023.png", "bq1024.png", "bq1025.png", "bq1026.png",
            "bq1027.png", "bq1028.png", "bq1029.png", "bq1030.png",
            "bq1031.png",
            "bq1035.png"};

    /**
     * These are the codes as they appear in message text. getexpressionNamesMap turns them into
     * the set of codes that getBqTextList accepts as images.
     */
    public static String[] expressionServiceNames = {"BQ1001", "BQ1002",
            "BQ1003", "BQ1004", "BQ1005", "BQ1006", "BQ1007", "BQ1008",
            "BQ1009", "BQ1010", "BQ1011", "BQ1012", "BQ1013", "BQ1014",
            "BQ1015", "BQ1016", "BQ1017", "BQ1018", "BQ1019", "BQ1020",
            "BQ1021", "BQ1022", "BQ1023", "BQ1024", "BQ1025", "BQ1026",
            "BQ1027", "BQ1028", "BQ1029", "BQ1030", "BQ1031",
            "BQ1035"};

    private static Map<String, String> expressionNamesMap = getexpressionNamesMap();


    /**
     * 服务器保存的表情对应assets中的资源名
     **/
    public static String getFaceAssetsName(String BQName) {
        String fileName = null;
        try {

            // Linear scan with an exact, case-sensitive match; an empty or unknown code leaves
            // fileName null. Example: "BQ1003" matches index 2 and returns "bq1003.png".
            if (!TextUtils.isEmpty(BQName)) {
                int len = expressionServiceNames.length;
                for (int i = 0; i < len; i++) {
                    if (BQName.equals(expressionServiceNames[i])) {
                        fileName = expressionAssetsImgs[i];
                        return fileName;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * assets中的名字 对应 服务器保存的表情
     **/
    public static String getFaceBRQName(String drawablename) {
        String BQName = null;
        try {
            // This is the reverse of getFaceAssetsName: "bq1035.png" sits at index 31 and maps to
            // "BQ1035"; anything unmatched returns null.
            if (!TextUtils.isEmpty(drawablename)) {
                int len = expressionAssetsImgs.length;
                for (int i = 0; i < len; i++) {
                    if (drawablename.equals(expressionAssetsImgs[i])) {
                        BQName = expressionServiceNames[i];
                        return BQName;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BQName;
    }


    public static SpannableString replaceFaceImg(Context context, int facePosition) {
        SpannableString ss = null;
        try {
            // Wraps the position into the array range, so 33 with 32 entries gives 1 and loads
            // "bq1002.png". A negative position gives a negative index, whose exception is caught,
            // and null is returned.
            int iPosition = facePosition % expressionAssetsImgs.length;
            String fileName = expressionAssetsImgs[iPosition];
            String sname =   "face" + File.separator + fileName;
            Bitmap b = SystemUtil.getImageFromAssetsFile(context, sname);
            // Returns null when the asset bitmap cannot be loaded, so callers must null-check
            // before inserting the result.
            if (b == null) {
                return null;
            }
            ImageSpan imageSpan = new ImageSpan(context, b);
            Drawable drawable = imageSpan.getDrawable();
            if (drawable != null) {
                // Sizes the drawable to the bitmap's own dimensions so the span draws at its
                // natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            // The span covers the whole code text, so the field shows the image while its text
            // content stays the code (e.g. "BQ1002"), which getBqTextList later recognises.
            String text = expressionServiceNames[iPosition];
            ss = new SpannableString(text);
            //将文本与 imageSpan 进行关联
            ss.setSpan(imageSpan, 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    /**
     * 插入表情
     **/
    public static void insertFaceToEditText(EditText editText, SpannableString ss) {
        try {

            Editable edit_text = editText.getText();
            // getSelectionStart is -1 when the field has no cursor; the insertion point then falls
            // back to the end of the text.
            int po = editText.getSelectionStart();
            if (po < 0) {
                po = editText.getText().length();
                if (po < 0) {
                    po = 0;
                }
            }
            edit_text.insert(po, ss);
            editText.setText(edit_text);
            // Moves the cursor past the whole inserted code: inserting "BQ1002" at position 3
            // leaves the cursor at 9.
            po += ss.length();
            if (po < 0) {
                po = 0;
            }
            editText.setSelection(po);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public static List<PartContentBean> getBqTextList(String msg) {
        List<PartContentBean> list = new ArrayList<PartContentBean>();
        try {
            // A message without any "BQ10" marker, even a null or empty one, comes back as a
            // single text part of type 1.
            if (TextUtils.isEmpty(msg) || !msg.contains("BQ10")) {
                PartContentBean contentbean = new PartContentBean();
                contentbean.parttype = 1;
                contentbean.msg = msg;
                contentbean.height = 0;
                contentbean.width = 0;
                contentbean.size = 0;
                contentbean.img = "";
                list.add(contentbean);
                return list;
            }
            String temps = msg;
            String txt;
            final Map<String, String> expressionNamesMap = getexpressionNamesMap();
            // Anchored to the start, so it only tests the head of the remaining text for "BQ10"
            // plus two digits.
            Pattern pattern = Pattern.compile("^BQ10[0-9][0-9]");
            for (; ; ) {
                // Each pass consumes a prefix of temps: the text before the next marker, a known
                // code, or a bare "BQ10". The loop ends when no marker remains.
                int key = temps.indexOf("BQ10");
                if (key > 0) {
                    String txt1 = temps.substring(0, key);
                    temps = temps.substring(key);
                    PartContentBean contentbean = new PartContentBean();
                    contentbean.parttype = 1;
                    contentbean.msg = txt1;
                    contentbean.height = 0;
                    contentbean.width = 0;
                    contentbean.size = 0;
                    contentbean.img = "";
                    list.add(contentbean);
                    continue;
                } else if (key == 0) {
                    Matcher m = pattern.matcher(temps);
                    if (m.find()) {
                        txt = m.group(0);
                        // Codes that match the pattern but are not in the list, such as "BQ1099",
                        // fall through and are treated as text.
                        if (expressionNamesMap.containsKey(txt)) {//只有在map里面才是表情
                            temps = temps.substring(txt.length());
                            PartContentBean contentbean = new PartContentBean();
                            contentbean.parttype = 5;
                            contentbean.msg = "";
                            contentbean.height = 0;
                            contentbean.width = 0;
                            contentbean.size = 0;
                            contentbean.img = txt;
                            list.add(contentbean);
                            continue;
                        }
                    }
                    // Example: "aBQ1099b" yields the text part "a", then the text part "BQ10",
                    // then the text part "99b".
                    if (temps.length() >= 4) {//不是表情，把开头的 BQ10 当作文本截取
                        txt = temps.substring(0, 4);
                        temps = temps.substring(4);
                        PartContentBean contentbean = new PartContentBean();
                        contentbean.parttype = 1;
                        contentbean.msg = txt;
                        contentbean.height = 0;
                        contentbean.width = 0;
                        contentbean.size = 0;
                        contentbean.img = "";
                        list.add(contentbean);
                        continue;
                    } else {
                        PartContentBean contentbean = new PartContentBean();
                        contentbean.parttype = 1;
                        contentbean.msg = temps;
                        contentbean.height = 0;
                        contentbean.width = 0;
                        contentbean.size = 0;
                        contentbean.img = "";
                        list.add(contentbean);
                        break;
                    }
                } else {
                    // The rest becomes the final text part. When a code ended the message this
                    // part is empty, so "hiBQ1003" gives "hi", the image "BQ1003", then "".
                    PartContentBean contentbean = new PartContentBean();
                    contentbean.parttype = 1;
                    contentbean.msg = temps;
                    contentbean.height = 0;
                    contentbean.width = 0;
                    contentbean.size = 0;
                    contentbean.img = "";
                    list.add(contentbean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static Map<String, String> getexpressionNamesMap() {
        // Builds a fresh map of each code to itself on every call; callers use only its keys, as
        // the set of valid codes.
        final Map<String, String> expressionNamesMap = new HashMap<String, String>();
        for (int i = 0; i < expressionServiceNames.length; i++) {
            expressionNamesMap.put(expressionServiceNames[i],
                    expressionServiceNames[i]);
        }
        return expressionNamesMap;
    }

}
