/*
 * Declares an empty class with no fields or methods.
 */
package com.peltebex.larksdkcommon.group.beans;

public class batchedDatapointsResultBean {
}
