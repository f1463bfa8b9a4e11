/*
 * Contract for a cipher that encrypts and decrypts byte arrays and signals failure with
 * GeneralSecurityException.
 */
package app.core;

import java.security.GeneralSecurityException;

public interface AeadCipher {
    byte[] encrypt(byte[] data) throws GeneralSecurityException;

    byte[] decrypt(byte[] data) throws GeneralSecurityException;
}
