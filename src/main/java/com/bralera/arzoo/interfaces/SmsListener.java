/*
 * Declares one callback that is handed a received message's text.
 */
package com.bralera.arzoo.interfaces;

public interface SmsListener{
    public void messageReceived(String messageText);
}
