/*
 * Holds one shared integer flag constant, LARK_SUPPROT_CUCC, equal to 0x01.
 */
package com.peltebex.larksdkcommon.config;

public class CommonConstants {


    public static final int LARK_SUPPROT_CUCC = 0x01;
}
