/*
 * A search result that adds nothing, using the inherited list and paging counts as they are.
 */
package com.torbetra.app.uibean;

public class SearchAppNetResult extends CommonNetResult {

}
