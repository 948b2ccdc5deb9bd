/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.kg.v1.card;

public class EmptyCardHolder {

}
