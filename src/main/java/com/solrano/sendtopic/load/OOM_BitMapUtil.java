package com.solrano.sendtopic.load;

/**
 * 本模块的图片解码与按页面缓存, 与 com.solrano.common.image.OOM_BitMapUtil 是同一套实现
 */
public class OOM_BitMapUtil extends com.solrano.common.image.OOM_BitMapUtil {
}
