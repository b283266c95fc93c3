/*
 * Exposes the url and pageid used to match AJX pages.
 */
package com.autonavi.business.ajx3;

public interface Ajx3PageInterface {
    String getAjx3Url();

    String getAjxPageId();
}
