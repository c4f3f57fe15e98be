/*
 * Gson sets the private code field straight from the reply's JSON.
 */
package com.torvetec.addfriends.entity;

/** The server's answer to a report: only its code. */
public class Codeentity {

    private int code;
}
