/*
 * Declares an empty class with no fields or methods.
 */
package android.support.v4;

public class EmptyMarker {
}
