/*
 * Declares an empty response-header class with no fields or methods.
 */
package com.evtenex.volvo.model;

public class BingMapResponseHeader {
}
