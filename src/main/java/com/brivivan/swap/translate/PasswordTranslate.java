/*
 * Converts an edited value to its string form and encodes it with a two-character key, so each
 * input character becomes two output characters; a null value stays null.
 */
package com.brivivan.swap.translate;

import com.brivivan.swap.ext.editpane.IValueTranslate;

public class PasswordTranslate implements IValueTranslate{

    /**
     * Only the first two characters are read; a null or one-character key makes every encoding an
     * empty string.
     */
    private char[] encrypt;

    public PasswordTranslate(char[] encrypt) {
        this.encrypt = encrypt;
    }

    public Object translate(Object value) {
        if (value != null) {
            String pwd = value.toString();
            return encodePassword(pwd);
        }
        return null;
    }

    // Splits each character's low byte into its two nibbles, shifts each into the
    // high nibble position and XORs them with the first two key characters.
    private String encodePassword(String inputPwd) {
        StringBuffer pwd = new StringBuffer();
        if ((inputPwd != null) && (encrypt != null) && (encrypt.length >= 2)) {
            char high = encrypt[0];
            char low = encrypt[1];

            char chHigh;
            char chLow;
            char ch;
            for (int i = 0; i < inputPwd.length();i++){
                ch = inputPwd.charAt(i);
                // For 'A' (0x41) with key characters 0x00 and 0x00, chHigh becomes 0x40 and chLow
                // becomes 0x10.
                chHigh = (char) (ch & 0xf0);
                chHigh = (char) (chHigh ^ high);
                chLow = (char) (ch & 0x0f);
                // The shift moves the low nibble into bits 4 to 7, the same range the high nibble
                // keeps.
                chLow = (char) (chLow << 4);
                chLow = (char) (chLow ^ low);
                pwd.append(chHigh);
                pwd.append(chLow);
            }
        }
        return pwd.toString();
    }
}
