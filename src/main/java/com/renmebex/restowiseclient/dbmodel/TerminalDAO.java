/*
 * Declares an empty TerminalDAO class with no fields or methods.
 */
package com.renmebex.restowiseclient.dbmodel;

public class TerminalDAO {
}
