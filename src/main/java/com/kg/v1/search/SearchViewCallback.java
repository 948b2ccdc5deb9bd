package com.kg.v1.search;

/**
 * Declares one notification for when search is shown and one for when it is hidden.
 */
public interface SearchViewCallback {
	
	public void onSearchShow();
	
	public void onSearchHide();
}
