package com.evretia.appuntinotes;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget2x2 extends NewAppWidget {
}
