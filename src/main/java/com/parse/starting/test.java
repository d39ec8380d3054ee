/*
 * Declares an empty class with no fields or methods.
 */
package com.parse.starting;

public class test {

}
