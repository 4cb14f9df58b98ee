/*
 * Declares GHAnalytics as an interface with no methods of its own.
 */
package raldalia.ghbase;

public interface GHAnalytics {
}
