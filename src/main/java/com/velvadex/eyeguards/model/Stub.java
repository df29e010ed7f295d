/*
 * Empty class with no fields or methods, holding no state.
 */
package com.velvadex.eyeguards.model;

public class Stub {

}
