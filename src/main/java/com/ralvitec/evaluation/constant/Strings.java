package com.ralvitec.evaluation.constant;

/**
 * Fixed texts used in code.
 */
public class Strings {
    /** Name of the first option of a filter, the one that filters nothing. */
    public static final String DEFAULT_OPTION_NAME = "全部";
}
