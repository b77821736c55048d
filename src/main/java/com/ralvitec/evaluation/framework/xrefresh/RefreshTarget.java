/*
 * Marker type for views that a RefreshParent attaches; it declares no methods.
 */
package com.ralvitec.evaluation.framework.xrefresh;

public interface RefreshTarget {
}
