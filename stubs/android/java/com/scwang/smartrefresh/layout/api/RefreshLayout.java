/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout: the
 * refreshing layout handed to refresh and load-more callbacks. The module calls none of its members.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no members, unlike SmartRefreshLayout's RefreshLayout.
 */
public interface RefreshLayout {
}
