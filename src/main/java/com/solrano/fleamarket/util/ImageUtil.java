/*
 * Computes a display size and scale type for a bitmap and returns them in a ZoomImageInfo. One
 * method fixes the height and derives the width; the other fits the image inside a maximum box
 * while keeping its aspect ratio. If reading the bitmap fails, each method returns its preset
 * defaults.
 */
package com.solrano.fleamarket.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solrano.fleamarket.bean.ZoomImageInfo;

public class ImageUtil {



   /*等比缩放图片
    * param:bitmap 图片 maxwidth 最大宽度 height 固定高度
    * */
    public static ZoomImageInfo scaleImageWidth(Bitmap bitmap ,int maxwidth,int height) {

        ZoomImageInfo z = new ZoomImageInfo();
        z.width = maxwidth;
        z.height = height;
        z.scale = ImageView.ScaleType.CENTER_CROP;
        try {
            int imgwidth = bitmap.getWidth();
            int imgheight = bitmap.getHeight();
            // Example: a 400x200 image with height 100 gives scale 0.5 and width 200; a maxwidth
            // of 150 then caps the width at 150.
            double finalheight = height;
            double scale = finalheight / imgheight;
            z.width = (int) (imgwidth * scale);
            if (z.width > maxwidth) {
                z.width = maxwidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return z;
    }

    /*固定宽高等比缩放
     * param:bitmap 图片 maxwidth 最大宽度 maxheight 最大高度
     * */
    public static ZoomImageInfo scaleImageWidthHeight(Bitmap bitmap ,int maxwidth,int maxheight) {

        ZoomImageInfo z = new ZoomImageInfo();
        // These -1 values and FIT_START stay in place only if reading the bitmap fails.
        z.width =-1;
        z.height = -1;
        z.scale = ImageView.ScaleType.FIT_START;
        try {
            int imgwidth = bitmap.getWidth();
            int imgheight = bitmap.getHeight();
            int type = 0;
            // Square images count as tall and start from the full height.
            if (imgwidth > imgheight) {
                //宽图
                type = 1;
            } else {
                //长图
                type = 2;
            }
            int width = -1;
            int height = -1;
            double scale = 0;
            double finalheight = 0;
            if (type == 1) {
                //宽图
                width = maxwidth;
                finalheight = width;
                scale = finalheight / imgwidth;
                height = (int) (imgheight * scale);
                // Example: an 800x400 image in a 400x100 box starts at 400x200. The height then
                // exceeds 100, so the height becomes 100 and the width 800 * 0.25 = 200.
                if (height > maxheight) {
                    height = maxheight;
                    width = (int) (imgwidth * ((double) maxheight / imgheight));
                }
                z.scale = ImageView.ScaleType.FIT_START;
            } else if (type == 2) {
                //长图
                height = maxheight;
                finalheight = height;
                scale = finalheight / imgheight;
                width = (int) (imgwidth * scale);
                // Example: a 300x900 image in a 200x600 box starts at 200x600, which fits, so no
                // cap applies.
                if (width > maxwidth) {
                    width = maxwidth;
                    height = (int) (imgheight * ((double) maxwidth / imgwidth));
                }
                z.scale = ImageView.ScaleType.FIT_START;
            }

            z.height = height;
            z.width = width;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return z;
    }

}
