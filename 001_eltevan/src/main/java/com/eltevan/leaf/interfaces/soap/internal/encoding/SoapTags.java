/*
 * Tag names and namespace prefixes that SoapWriter inherits by implementing this interface. The
 * "in", para and paralist names serve requests; "out", result and resultset serve responses.
 */
package com.eltevan.leaf.interfaces.soap.internal.encoding;

/**
 * Soap XML标签
 * <p/>
 * 
 */
interface SoapTags {
    String inPrefix = "in";

    String outPrefix = "out";

    String para = "para";

    String result = "result";

    String paraList = "paralist";

    String resultSet = "resultset";

    String row = "row";
}
