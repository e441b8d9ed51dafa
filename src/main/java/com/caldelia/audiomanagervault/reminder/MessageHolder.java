package com.caldelia.audiomanagervault.reminder;

/**
 * Holds a single message string, which defaults to "message".
 */
public class MessageHolder {
    String message = "message";
}
