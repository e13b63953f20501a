/*
 * Builds thumbnail URLs by inserting a size prefix before the file name of an image URL; the
 * picture helper and the head-image helper both use the elarge_ prefix.
 */
package com.talriro.video.scc.tool;

public class WYSccThumbnailUtils {
	
	public static final String PREFIX_SMALL	=	"small_";
	
	public static final String PREFIX_LARGE	=	"large_";
	
	public static final String PREFIX_BIG	=	"big_";
	
	public static final String PREFIX_ADS	=	"ads_";			// 广告
	
	public static final String PREFIX_ALBUM	=	"album_";		// 相册
	
	public static final String PREFIX_HSMALL=	"hsmall_";
	
	public static final String PREFIX_HLARGE=	"hlarge_";
	
	public static final String PREFIX_ELARGE=	"elarge_";

	
	
	/**
	 * 获取缩略图的地址
	 * 
	 * @param url 原图地址
	 */
	public static String getThumbnailUrlForPicture(String url) {

		return getThumbnailUrl(url, PREFIX_ELARGE);
	}
	
	public static String getThumbnailUrlForHeadImage(String url){
	
		return getThumbnailUrl(url, PREFIX_ELARGE);
	}
	
	public static String getThumbnailUrl(String url, String prefix){
		
		// A url that StringUtils.isNull accepts yields an empty string rather than null.
		if (StringUtils.isNull(url)) {
			return "";
		}
		
		// 在最后一个"/"之后的文件名前加上前缀
		final int pos = url.lastIndexOf("/");
		// With no slash the url is returned unchanged and gets no prefix; for example, b.jpg stays
		// b.jpg.
		if (pos < 0) {
			return url;
		}
		
		// Example: a/b.jpg with elarge_ gives a/elarge_b.jpg; a url that ends in a slash gets the
		// bare prefix appended.
		return new StringBuilder(url.substring(0, pos + 1)).append(prefix).append(url.substring(pos + 1)).toString();
	}

}
