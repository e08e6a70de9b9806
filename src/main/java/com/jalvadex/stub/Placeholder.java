/*
 * Empty class with no fields or methods.
 */
package com.jalvadex.stub;

public class Placeholder {
}
