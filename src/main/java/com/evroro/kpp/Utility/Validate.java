package com.evroro.kpp.Utility;

/** Checks on what the user typed. */
public class Validate {

    public boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    public boolean isAtleastValidLength(String text, int length) {
        return text != null && text.length() >= length;
    }

    /** The email as the office stores it: trimmed and in lower case. */
    public static String convertEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }
}
