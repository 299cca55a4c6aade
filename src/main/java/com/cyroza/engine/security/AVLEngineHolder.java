/*
 * Holds the single AVLA instance, which is created when this class is first initialized.
 */
package com.cyroza.engine.security;

final class AVLEngineHolder {

    static final AVLA instance = new AVLA();

}
