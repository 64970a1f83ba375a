/*
 * Stand-in for the crypto library's entry class; the app only declares a field of this type.
 */
package com.facebook.crypto;

public class Crypto {
}
