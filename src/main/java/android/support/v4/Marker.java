/*
 * Declares an empty public class with no fields or methods.
 */
package android.support.v4;

public class Marker {

}
