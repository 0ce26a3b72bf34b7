/*
 * Declares a final, empty subclass of d_2 in this package that adds no members.
 */
package kotlin.coroutines.experimental.a;

public final class b_2 extends d_2 {}
