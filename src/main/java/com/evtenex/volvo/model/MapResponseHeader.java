/*
 * Declares an empty class with no fields or methods beyond the default constructor.
 */
package com.evtenex.volvo.model;

public class MapResponseHeader 
{
}
