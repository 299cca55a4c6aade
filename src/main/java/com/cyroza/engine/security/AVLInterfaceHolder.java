/*
 * Holds the single AVLInterface, which is created on first use of this class.
 */
package com.cyroza.engine.security;

final class AVLInterfaceHolder {

    static final AVLInterface instance = new AVLInterface((byte) 0);

}
