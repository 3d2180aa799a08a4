/*
 * Declares an empty public class, with no fields or methods.
 */
package fun.brariza.sdk.ad;

public class ZAdVivoImpl {
}
