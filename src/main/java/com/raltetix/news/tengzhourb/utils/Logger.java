/*
 * Declares an empty public class with no fields or methods.
 */
package com.raltetix.news.tengzhourb.utils;

public class Logger {}
