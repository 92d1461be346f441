/*
 * Declares an empty class that has no fields or methods.
 */
package com.raltetix.news.tengzhourb.utils.share.sina;

public class SinaDataTool {

}
